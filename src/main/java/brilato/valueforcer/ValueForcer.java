package brilato.valueforcer;

/**
 * Forces a value to respect a condition.
 */
public class ValueForcer {

	private ValueForcer(){}

	public static void notOutOfRange(float value, float min, float max) {
		if(value < min || value > max) {
			throw new IllegalArgumentException(value + " is out of range [" + min + ", " + max + "]");
		}
	}

}
