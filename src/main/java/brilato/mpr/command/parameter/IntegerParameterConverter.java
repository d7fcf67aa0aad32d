/*
 * Converts command parameter values between decimal strings and Integer objects.
 */
package brilato.mpr.command.parameter;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * Can convert a {@link Integer} into a {@link String} an viceversa.
 */
public class IntegerParameterConverter extends AbstractParameterValueConverter {

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConversionException {
		// Non-numeric text such as "abc" throws NumberFormatException rather than the declared
		// conversion exception.
		return Integer.parseInt(parameterValue);
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConversionException {
		// A value that is not an Integer makes the cast throw ClassCastException.
		return ((Integer) parameterValue).toString();
	}

}
