/*
 * Converts command parameter values between text and MPR objects through MPR.parseMPR and
 * MPR.toString.
 */
package brilato.mpr.command.parameter;

import brilato.mpr.MPR;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * Can convert a {@link MPR} into a {@link String} an viceversa.
 */
public class MPRParameterConverter extends AbstractParameterValueConverter {

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConversionException {
		return MPR.parseMPR(parameterValue);
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConversionException {
		// A value that is not an MPR makes the cast throw ClassCastException.
		return ((MPR) parameterValue).toString();
	}

}
