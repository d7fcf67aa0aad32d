/*
 * Holds a square matrix of multiplicative preferences between alternatives, stored as Floats. Each
 * off-diagonal pair is kept reciprocal (x and 1/x) and the diagonal holds the indifference value
 * 1. Writers go through setValueSymmetrically or setValueToPairOfAlternatives, which fill both
 * mirrored cells and fire a "preferences" change event, and NaN marks an unknown pair. toString
 * writes the matrix as rows joined by ':' and cells by ',', and parseMPR hands such text to
 * MPRParser to rebuild it. Aggregating several experts' matrices and random generation are
 * delegated to script functions whose source is read from the Eclipse instance-scope preference
 * node named by ID.
 */
package brilato.mpr;

import static brilato.mpr.preferences.PreferenceConstants.AGGREGATE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.CHART_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.MODULE_BINDINGS_KEY;
import static brilato.mpr.preferences.PreferenceConstants.RANDOM_MPR_FUNCTION_KEY;

import brilato.ase.ParametersBuilder;
import brilato.ase.RunnableScript;
import brilato.domain.Domain;
import brilato.mpr.addon.E4DIAddon;
import brilato.mpr.command.GenerateRandomMPR;
import brilato.mpr.ranking.NonDominanceRanking;
import brilato.pr.PR;
import brilato.structure.Structure;
import brilato.structure.ranking.AbstractDominanceRanking;
import brilato.valueforcer.ValueForcer;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;

public class MPR extends PR {
	public static final String ID = "brilato.mpr";
	
	/**
	 * MISSING_VALUE equals INDIFFERENCE_VALUE, so an unfilled cell reads the same as indifference;
	 * an unknown pair can only be told apart when it holds NaN.
	 */
	public static final float MISSING_VALUE = 1;
	/**
	 * MINIMUM_VALUE and MAXIMUM_VALUE bound what isValidForPreferences and the parser accept, [0,
	 * 9] inclusive, with NaN allowed besides.
	 */
	public static final float MAXIMUM_VALUE = 9;
	public static final float MINIMUM_VALUE = 0;
	public static final float INDIFFERENCE_VALUE = 1;
	
	/**
	 * Matrix with zero alternatives; clone starts from this and then replaces both the array and
	 * the count.
	 */
	public MPR() {
		prepareStructureForNAlternatives(0);
	}

	public MPR(int numberOfAlternatives) {
		prepareStructureForNAlternatives(numberOfAlternatives);
		setIndifferenceAtDiagonal();
	}

	@Override
	public void preparePreferencesStructure() {
		// Replaces any previous matrix, sized by numberOfAlternatives, which must already be set.
		preferences = new Object[numberOfAlternatives][numberOfAlternatives];
		for (int i=0;i<numberOfAlternatives;i++) {
			for (int j=0;j<numberOfAlternatives;j++) {
				preferences[i][j] = MISSING_VALUE;
			}
		}
	}
	
	@Override
	public void setIndifferenceAtDiagonal() {
		for (int i=0;i<numberOfAlternatives;i++ ) {
			preferences[i][i] = INDIFFERENCE_VALUE; 
		}
	}

	@Override
	public boolean isValidForPreferences(Object value) {
		if(value == null) {
			return false;
		}
		return ((Float)value).isNaN()
			||
			(	Float.compare(MINIMUM_VALUE, (Float)value) <= 0 && 
				Float.compare(MAXIMUM_VALUE, (Float)value) >= 0
			);
	}
	
	@Override
	public void setValueSymmetrically(int i, int j, Object value) {
		notInvalidPairOfAlternatives(i, j);
		// The code below casts to Float, so a Double is narrowed first.
		if(value instanceof Double) {
			value = ((Double)value).floatValue();
		}
		// NaN takes its own path, which writes NaN to both cells instead of a reciprocal and skips
		// the range check.
		if(Float.isNaN((Float)value))  {
			setNaNValueToPairOfAlternatives(i, j);
		} else {
	    	setValueToPairOfAlternatives(i, j, value);
		}
	}
	
	private void setNaNValueToPairOfAlternatives(int i, int j) {
		// A NaN aimed at the diagonal is ignored and fires no event, so the diagonal keeps
		// indifference.
		if (i != j) {
			preferences[i][j] = Float.NaN;
			preferences[j][i] = Float.NaN;
			changes.firePropertyChange("preferences", null, preferences);
		}
	}
	
	@Override
	public void setValueToPairOfAlternatives(int row, int col, Object value) {
		if(value instanceof Double) {
			value = ((Double)value).floatValue();
		}
		ValueForcer.notOutOfRange((Float)value, INDIFFERENCE_VALUE / MAXIMUM_VALUE, MAXIMUM_VALUE);
		// Writes to the diagonal are ignored, though the range is still checked first.
		if (row != col) {
			preferences[row][col] = (Float)value;
			// The mirrored cell gets the reciprocal, e.g. 4 gives 0.25 and 0.5 gives 2. The range
			// check keeps it within [1/9, 9].
			preferences[col][row] = INDIFFERENCE_VALUE / (Float)value;
			// Listeners receive the whole matrix as the new value, with null as the old value.
			changes.firePropertyChange("preferences", null, preferences);
		}
	}

	@Override
	public void initialize() {
		for (int row=0;row<numberOfAlternatives;row++) {
			for (int col=0;col<numberOfAlternatives;col++) {
				// Since MISSING_VALUE and INDIFFERENCE_VALUE are both 1, every cell ends up as 1;
				// the size is kept.
				preferences[row][col] = (row == col ? INDIFFERENCE_VALUE:MISSING_VALUE);
			}
		}
		changes.firePropertyChange("preferences", null, preferences);
	}
	
	@Override
	public Object createDefaultStructure(Object ... numberOfAlternatives) {
		// Only the first argument is read and it must be an Integer, e.g. 4 gives a 4 x 4 matrix
		// with a diagonal of 1.
		return new MPR((Integer)numberOfAlternatives[0]);
	}	
	
	@Override
	public Object getDomain(Object ... domain) {
		return null;
	}

	@Override
	public void setDomain(Object ... domain) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		MPR result = new MPR();
		// Deep copy: each cell becomes a new Float, so edits to the clone leave this matrix
		// untouched; null cells stay null.
		result.preferences = clonePreferences();
		result.numberOfAlternatives = this.numberOfAlternatives;
		return result;
	}

	private Float[][] clonePreferences() {
		Float[][] result = new Float[preferences.length][];
		for(int i = 0; i < preferences.length; i++) {
			result[i] = clonePreferencesRow(i);
		}
		return result;
	}

	private Float[] clonePreferencesRow(int row) {
		Float[] result = new Float[preferences[row].length];
		for(int i = 0; i< preferences[row].length; i++) {
			result[i] = preferences[row][i] == null ? null : Float.valueOf((Float)preferences[row][i]);
		}
		return result;
	}

	@Override
	public Structure parseStructure(String readablePreference, String readableDomains, List<Domain> domains) {
		// The domain arguments are ignored; only the preference text is parsed.
		return parseMPR(readablePreference);
	}

	public static MPR parseMPR(String readablePreference) {
		MPRParser parser = MPRParser.discover(readablePreference);
		return parser.parse(readablePreference);
	}
	
	@Override
	public Structure groupPreferences(int experts, int alternatives, int criteria, Structure[] preferences) {
		// The aggregation script source comes from the instance preference node and is null when
		// not configured.
		String function = InstanceScope.INSTANCE.getNode(ID).get(AGGREGATE_MPR_FUNCTION_KEY, null);

		// The script gets the experts' matrices and the counts, and its result is cast to MPR. The
		// "alternatives" variable is taken from this instance, not from the argument.
		MPR result = (MPR)((RunnableScript)E4DIAddon.aseService.createExecutionBuilder()
			.setFunction(function)
			.putVariable("preferences", preferences)
			.putVariable("criteria", criteria)
			.putVariable("alternatives", this.numberOfAlternatives)
			.putVariable("experts", experts)
			.execute())
			.getResult();

		if(result != null) {
			return result;
		} else {
			// Without a result, the fallback is a fresh matrix of the requested size with
			// indifference on the diagonal.
			return new MPR(alternatives);
		}
	}

	@Override
	public Float[][] obtainVisualizeValues() {
		Float[][] pref = new Float[numberOfAlternatives][numberOfAlternatives];
		for (int i=0;i<numberOfAlternatives;i++) {
			for(int j=0;j<numberOfAlternatives; j++) {
				if(i != j) {
					pref[i][j] = (Float)preferences[i][j];    			
				} else {
					// The diagonal is shown as 0.5 rather than the stored 1. Off-diagonal cells
					// are cast to Float, so they must hold Floats.
					pref[i][j] = 0.5f;
				} 
			}
		}
		return pref;
	}

	@Override
	public String[] executeGenerateRandomCommand() {
		// Parameter name and command ID of the random-generation command, the same pair
		// getRandomKeys returns.
		return new String[]{GenerateRandomMPR.NUMBER_OF_ALTERNATIVES, GenerateRandomMPR.ID};
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// A 2 x 2 matrix with 3 above the diagonal prints "1.0,3.0:0.33333334,1.0", which
		// MPRParser reads back. An empty matrix prints "", which parses to an empty MPR.
		for(int i = 0; i < preferences.length; i++) {
			result.append(rowToString(i));
			if(i < preferences.length - 1) {
				result.append(':');
			}
		}
		return result.toString();
	}
	
	private StringBuilder rowToString(int row) {
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < preferences[row].length; i++) {
			result.append(preferences[row][i]);
			if(i < preferences[row].length - 1) {
				result.append(',');
			}
		}
		return result;
	}

	@Override
	public AbstractDominanceRanking createRanking() {
		return new NonDominanceRanking(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + numberOfAlternatives;
		// deepHashCode hashes the cell values, so matrices of equal size and contents hash alike.
		result = prime * result + Arrays.deepHashCode(preferences);
		return result;
	}

	@Override
	public String[] getRandomKeys() {
		return new String[]{GenerateRandomMPR.NUMBER_OF_ALTERNATIVES, GenerateRandomMPR.ID};
	}

	@Override
	public String[] getPreferencesKeys() {
		return new String[]{CHART_FUNCTION_KEY, MODULE_BINDINGS_KEY};
	}

	@Override
	public Structure random(int n) {
		// Runs the random-generation script with n passed as a string parameter and casts its
		// result to MPR, the same as MPRParser.generateRandomMPR.
		return (MPR)E4DIAddon.aseService.executeFunction(
				InstanceScope.INSTANCE.getNode(ID).get(RANDOM_MPR_FUNCTION_KEY, null), 
				ParametersBuilder.aseDefault()
					.add("n", Integer.toString(n))
					.join())
				.getResult();
	}

	@Override
	public Object getIndifferenceValue() {
		// Returned boxed as a Float of 1.
		return INDIFFERENCE_VALUE;
	}

	@Override
	public boolean hasDomain() {
		return false;
	}
	
}
