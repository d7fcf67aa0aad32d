package brilato.mpr.preferences;

/**
 * Constants keys for preferences values.
 * 
 * Only values that are IDs of a function are manage by {@link brilato.mpr.addon.PreferencesAddon}.
 */
public interface PreferenceConstants {

	public static final String NODEPATH = "brilato.mpr";

	// Always a valid function ID
	public static final String RANDOM_MPR_FUNCTION_KEY = "random.mpr.function";
	public static final String COMPLETE_MPR_FUNCTION_KEY = "complete.mpr.function";
	public static final String AGGREGATE_MPR_FUNCTION_KEY = "aggregation.mpr.function";

	/**
	 * Same node as the function keys, so editing these also triggers the addon's function check,
	 * which may reset them.
	 */
	public static final String CHART_FUNCTION_KEY = "gdmp.chart.functions.mpr";
	public static final String MODULE_BINDINGS_KEY = "module.bindings.mpr";
	
}
