package brilato.structure;

/**
 * Preferences of a group decision problem, read cell by cell.
 */
public interface Structure {

	public Object getPreferenceSize();

	public Object getValue(Object ... position);

}
