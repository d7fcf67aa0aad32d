/*
 * Turns text into an MPR in one of four ways, with each enum constant supplying its own parse.
 * discover picks the constant: empty text gives an empty matrix, and "generate(n)" asks the
 * configured random script for an n-alternative matrix. A square grid of ':'-separated rows of
 * ','-separated numbers is rebuilt cell by cell, and anything else maps to a constant whose parse
 * throws IllegalArgumentException. Callers call discover and then parse on the same string, and
 * the static helpers rely on the format discover already checked.
 */
package brilato.mpr;

import static brilato.mpr.preferences.PreferenceConstants.RANDOM_MPR_FUNCTION_KEY;

import brilato.ase.ParametersBuilder;
import brilato.mpr.addon.E4DIAddon;
import brilato.mpr.i18n.Messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;

public enum MPRParser {
	empty {
		@Override public MPR parse(String value) {
			return new MPR();
		}
	},
	generateMPRInstruction {
		@Override public MPR parse(String value) {
			return buildMPRUsingMPRInstruction(value);
		}
	},
	toStringValue {
		@Override public MPR parse(String value) {
			return buildMPRUsingToStringValue(value);
		}
	},
	invalid {
		@Override public MPR parse(String value) {
			// The message is filled with the rejected text.
			throw new IllegalArgumentException(NLS.bind(Messages.invalid_value_for_generation, value));
		}
	};

	final static String GENERATE_MPR_INSTRUCTION = "generate";
	final static String INTEGER_NUMBER_REGEX = "\\d+";
	final static String FLOAT_NUMBER_REGEX = "(^0\\.\\d+$|^1$|^2$|^3$|^4$|^5$|^6$|^7$|^8$|^9$|NaN)";
	/**
	 * Must match the whole text, e.g. "generate(5)"; spaces, signs and decimals do not match.
	 */
	final static String GENERATE_MPR_REGEX = GENERATE_MPR_INSTRUCTION + "\\(" + INTEGER_NUMBER_REGEX + "\\)";
	
	public abstract MPR parse(String value);

	/**
	 * Null input throws NullPointerException at isEmpty. Checks run in order and the first match
	 * wins: "generate(3)" hits the second branch, "1,2:0.5,1" the third, and "1,2" (one row of two
	 * cells) falls through to invalid.
	 */
	public static MPRParser discover(String value) {
		MPRParser result = null;
		if(value.isEmpty()) {
			result = empty;
		} else if(isValidMPRInstruction(value)) {
			result = generateMPRInstruction;
		} else if(isValidToString(value)){
			result = toStringValue;
		} else {
			result = invalid;
		}
		return result;
	}

	static MPR buildMPRUsingMPRInstruction(String value) {
		int numberOfAlternatives = extractNumberOfAlternativesFromMPRInstruction(value);
		return generateRandomMPR(numberOfAlternatives);
	}

	static int extractNumberOfAlternativesFromMPRInstruction(String value) {
		Matcher matcher = generateMPRInstructionMatcher(value); 
		// Reads the first run of digits, e.g. "generate(12)" gives 12. A run too large for int
		// makes parseInt throw NumberFormatException.
		return obtainIntegerMatcherNextValue(matcher);
	}

	static Matcher generateMPRInstructionMatcher(String value) {
		Pattern pattern = Pattern.compile(INTEGER_NUMBER_REGEX);
		return pattern.matcher(value);
	}
	
	static Integer obtainIntegerMatcherNextValue(Matcher matcher) {
		// find() is expected to succeed; with no digits in the text, group() throws
		// IllegalStateException.
		matcher.find();
		return Integer.parseInt(matcher.group());
	}
	
	static MPR generateRandomMPR(int n) {
		return (MPR)E4DIAddon.aseService.executeFunction(
				InstanceScope.INSTANCE.getNode(MPR.ID).get(RANDOM_MPR_FUNCTION_KEY, null), 
				ParametersBuilder.aseDefault()
					.add("n", Integer.toString(n))
					.join())
				.getResult();
	}
	
	static MPR buildMPRUsingToStringValue(String value) {
		Float[][] preferences = extractPreferencesFromToStringValue(value);
		// The outer array length sets the alternative count, so the grid must be square, as
		// discover checked.
		MPR mpr = new MPR(preferences.length);
		mpr.prepareStructureForPreferences(preferences);
		return mpr;
	}

	static Float[][] extractPreferencesFromToStringValue(String value) {
		String[][] matrix = extractStringValues(value);
		Float[][] preferences = new Float[matrix.length][];
		for(int i = 0; i < matrix.length; i++) {
			preferences[i] = parseRowOfPreferences(matrix[i]);
		}
		return preferences;
	}

	static String[][] extractStringValues(String value) {
		String[] rows = extractRowsFromToStringValue(value);
		return extractValuesFromRows(rows);
	}

	static String[] extractRowsFromToStringValue(String value) {
		// String.split drops trailing empty strings, so "1:" gives one row and a lone ":" gives no
		// rows at all.
		return value.split(String.valueOf(':'));
	}
	
	static String[][] extractValuesFromRows(String[] rows) {
		String[][] result = new String[rows.length][];
		for(int i = 0; i < rows.length; i++) {
			result[i] = rows[i].split(String.valueOf(','));
		}
		return result;
	}

	static Float[] parseRowOfPreferences(String[] values) {
		Float[] result = new Float[values.length];
		for(int i = 0; i < values.length; i++) {
			// parseFloat accepts "NaN" and forms such as "1.0" or "0.33333334" that MPR.toString
			// prints.
			result[i] = Float.parseFloat(values[i]);
		}
		return result;
	}
	
	static boolean isValidMPRInstruction(String value) {
		return value.matches(GENERATE_MPR_REGEX);
	}
	
	static boolean isValidToString(String value) {
		return isASquareMatrixOfFloatValues(value);
	}

	static boolean isASquareMatrixOfFloatValues(String value) {
		String[][] matrix = extractStringValues(value);
		if(isASquareMatrix(matrix) && isMatrixOfFloatValues(matrix)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * "1,2:3" has two rows but the second holds one cell, so it is not square. A grid with no rows
	 * passes this check.
	 */
	static boolean isASquareMatrix(String[][] matrix) {
		int rows = matrix.length;
		for(int i = 0; i < rows; i++) {
			if(matrix[i].length != rows) {
				return false;
			}
		}
		return true;
	}
	
	static boolean isMatrixOfFloatValues(String[][] matrix) {
		if(containsValues(matrix)) {
			for(String[] line : matrix) {
				if(containsNotFloatValues(line)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The text ":" splits into no rows, which the square check passes vacuously; this check
	 * rejects it.
	 */
	static boolean containsValues(String[][] matrix) {
		if(matrix.length > 0) {
			for(String[] line : matrix) {
				if(line.length > 0) {
					return true;
				} 
			}
			return false;
		} else {
			return false;
		}
	}

	static boolean containsNotFloatValues(String[] values) {
		for(String value : values) {
			// A cell that is not a number makes parseFloat throw NumberFormatException, so it is not
			// a float value.
			try {
				// A number that parses but lies outside [0, 9], such as "10" or "Infinity", also
				// counts as not a valid value.
				if(!validValue(Float.parseFloat(value))) {
					return true;
				}
			} catch(NumberFormatException e) {
				return true;
			}
		}
		return false;
	}
	
	static boolean validValue(Float value) {
		// NaN is allowed as an unknown cell; any other value must lie in [0, 9] inclusive, so 0
		// and 9 pass and -0.1 fails.
		if(!value.isNaN()) {
			if(
				Float.compare(MPR.MINIMUM_VALUE, value) > 0 ||
				Float.compare(MPR.MAXIMUM_VALUE, value) < 0
			) {
				return false;
			}
		}
		return true;
	}
}
