package brilato.mpr.l10n;

/**
 * Bundle for E4DI localized label
 */
public class Messages {

	public String command_can_executed_result, command_executed, preferences_x_flush_fail;
	
}
