package brilato.structure.ranking;

/**
 * Position of an alternative in a ranking, with the value that gave it.
 */
public class AlternativeRanking {

	private int position;
	private Float value;

	public AlternativeRanking(int position, Float value) {
		this.position = position;
		this.value = value;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return position + ":" + value;
	}

}
