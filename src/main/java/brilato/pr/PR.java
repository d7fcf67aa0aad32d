/*
 * Base for preference relations held as a square matrix of Object cells together with its size.
 * Subclasses allocate and fill the matrix and supply domains, parsing, grouping, ranking and
 * random generation. Installing a whole matrix fires a "preferences" property change, and getValue
 * reads cells by two Integer indices.
 */
package brilato.pr;

import brilato.domain.Domain;
import brilato.structure.Structure;
import brilato.structure.ranking.AbstractDominanceRanking;
import brilato.valueforcer.ValueForcer;

import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * Preference relation: a square matrix of preferences between numberOfAlternatives.
 */
public abstract class PR implements Structure {

	protected Object[][] preferences;
	protected int numberOfAlternatives;
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Stores the size before calling the subclass allocator, so preparePreferencesStructure can
	 * size its matrix from numberOfAlternatives.
	 */
	public void prepareStructureForNAlternatives(int numberOfAlternatives) {
		this.numberOfAlternatives = numberOfAlternatives;
		preparePreferencesStructure();
	}

	public void prepareStructureForPreferences(Float[][] preferences) {
		// The size comes from the row count only, and rows are not checked to have that length.
		this.numberOfAlternatives = preferences.length;
		// The caller's array is kept as it is, not copied; because it is a Float[][] seen as
		// Object[][], storing a non-Float cell in it later throws ArrayStoreException.
		this.preferences = preferences;
		// With a null old value, PropertyChangeSupport always fires this event.
		changes.firePropertyChange("preferences", null, preferences);
	}

	protected void notInvalidPairOfAlternatives(int i, int j) {
		// Accepts 0 through n-1: with 3 alternatives, 2 passes and 3 throws
		// IllegalArgumentException; with 0 alternatives every index fails.
		ValueForcer.notOutOfRange(i, 0, numberOfAlternatives - 1);
		ValueForcer.notOutOfRange(j, 0, numberOfAlternatives - 1);
	}

	@Override
	public Object getPreferenceSize() {
		return numberOfAlternatives;
	}

	@Override
	public Object getValue(Object ... position) {
		return preferences[(Integer)position[0]][(Integer)position[1]];
	}

	public abstract void preparePreferencesStructure();

	public abstract void setIndifferenceAtDiagonal();

	public abstract boolean isValidForPreferences(Object value);

	public abstract void setValueSymmetrically(int i, int j, Object value);

	public abstract void setValueToPairOfAlternatives(int row, int col, Object value);

	public abstract void initialize();

	public abstract Object createDefaultStructure(Object ... numberOfAlternatives);

	public abstract Object getDomain(Object ... domain);

	public abstract void setDomain(Object ... domain);

	public abstract Structure parseStructure(String readablePreference, String readableDomains, List<Domain> domains);

	public abstract Structure groupPreferences(int experts, int alternatives, int criteria, Structure[] preferences);

	public abstract Object[][] obtainVisualizeValues();

	public abstract String[] executeGenerateRandomCommand();

	public abstract AbstractDominanceRanking createRanking();

	public abstract String[] getRandomKeys();

	public abstract String[] getPreferencesKeys();

	public abstract Structure random(int n);

	public abstract Object getIndifferenceValue();

	public abstract boolean hasDomain();

}
