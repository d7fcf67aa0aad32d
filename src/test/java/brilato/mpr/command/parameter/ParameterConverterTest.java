/*
 * Checks that both command parameter converters round-trip between text and objects: integers
 * through integer parsing, and MPRs through parseMPR and toString. Malformed text raises
 * NumberFormatException or IllegalArgumentException rather than ParameterValueConversionException.
 */
package brilato.mpr.command.parameter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brilato.mpr.MPR;

import org.eclipse.core.commands.ParameterValueConversionException;
import org.junit.jupiter.api.Test;

public class ParameterConverterTest {

	@Test
	public void integerConverter() throws ParameterValueConversionException {
		IntegerParameterConverter converter = new IntegerParameterConverter();
		assertEquals(5, converter.convertToObject("5"));
		assertEquals("5", converter.convertToString(5));
		assertThrows(NumberFormatException.class, () -> converter.convertToObject("five"));
	}

	@Test
	public void mprConverter() throws ParameterValueConversionException {
		MPRParameterConverter converter = new MPRParameterConverter();
		MPR mpr = (MPR) converter.convertToObject("1,2:0.5,1");
		// Printing normalises the cells to float text, so "2" comes back as "2.0".
		assertEquals("1.0,2.0:0.5,1.0", converter.convertToString(mpr));
		// "1,2" is one row of two values, not a square matrix.
		assertThrows(IllegalArgumentException.class, () -> converter.convertToObject("1,2"));
	}

}
