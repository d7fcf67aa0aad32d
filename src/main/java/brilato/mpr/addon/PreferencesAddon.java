/*
 * Keeps three preference keys naming functions that the ASE service actually knows. At
 * construction and on each workspace-changed event, setFunctions rebuilds functionsFiles, which
 * maps each function's file to the key that names it. For each key it looks up the stored name,
 * falls back to the bundle default when no function has that name, and removes the key when the
 * default is unknown too. A listener on the preference node reruns the same check for any key
 * whose value changes. When a deleted file backs one of the keys, that key is reset to its
 * default.
 */
package brilato.mpr.addon;

import static brilato.mpr.preferences.PreferenceConstants.AGGREGATE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.COMPLETE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.NODEPATH;
import static brilato.mpr.preferences.PreferenceConstants.RANDOM_MPR_FUNCTION_KEY;

import brilato.ase.Function;
import brilato.ase.service.IASEService;
import brilato.mpr.l10n.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.preferences.BundleDefaultsScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Manage preferences values that are functions id. The correctness of the values is verified and if not the 
 * value is replaced with the default one.
 * 
 * All values under the preferences node path must be valid functions!
 */
public class PreferencesAddon {

	
	private Logger logger;
	private Messages messages;
	private IASEService aseService;
	private IEclipsePreferences preferences;
	
	/**
	 * Maps a function's file to the preference key naming it, so a file deletion can be traced
	 * back to its key; if two keys name functions in one file, the later check overwrites the
	 * earlier key.
	 */
	private Map<String, String> functionsFiles;
	
	/**
	 * One listener for the addon's life: adding it again on each setFunctions call has no effect.
	 */
	private IPreferenceChangeListener preferenceChangeListener = event -> setPreferenceValidFunction(event.getKey());
	
	
	@PostConstruct
	private void initialize(@Translation Messages messages, 
							ILoggerProvider loggerProvider,
							IASEService aseService,
							@Preference(nodePath = NODEPATH) IEclipsePreferences preferences){
		this.logger = loggerProvider.getClassLogger(getClass());
		this.messages = messages;
		this.aseService = aseService;
		this.preferences = preferences;
		this.setFunctions();
	}
	
	
	
	/*
	 * Check if all the preferences value are a functions and retrieve its file. Than validate the preferences
	 * functions if needed.
	 */
	private void setFunctions(){
		
		// A fresh map drops entries from a previous run, so a workspace change does not keep files
		// of functions that are no longer set.
		this.functionsFiles = new HashMap<>();
		
		this.setPreferenceValidFunction(RANDOM_MPR_FUNCTION_KEY);
		this.setPreferenceValidFunction(COMPLETE_MPR_FUNCTION_KEY);
		this.setPreferenceValidFunction(AGGREGATE_MPR_FUNCTION_KEY);
		
		// On the first run the listener is attached only after the three checks, so the puts and
		// removes they make do not trigger it.
		this.addPreferenceChangeListener();
	}
	
	
	/**
	 * Records the file of the function whose name is stored under the key, or restores the default
	 * when none matches. An unset key gives null, which equals no function name, so it takes the
	 * fallback path.
	 */
	private void setPreferenceValidFunction(String key){
		
		String functionName = getPreferencesValue(key);
		Optional<Function> optionalFunction = this.getFunction(functionName);
		
		Consumer<? super Function> saveFunctionFile = function -> this.functionsFiles.put(function.getFile(), key);
		optionalFunction.ifPresent(saveFunctionFile);
		
		if(!optionalFunction.isPresent()){
			this.restorePreferenceFunction(key).ifPresent(saveFunctionFile);
		}
		
	}
	
	
	private String getPreferencesValue(String key){
		return this.preferences.get(key, null);
	}
	
	
	/**
	 * Linear scan over every known function; when names repeat, the first one in the map's
	 * iteration order wins.
	 */
	private Optional<Function> getFunction(String name){
		return this.aseService.getFunctions().values().stream()
							  .filter(f -> f.getName().equals(name))
							  .findFirst();
	}
	
	
	/**
	 * Writes the bundle default back when the service knows that function, otherwise deletes the
	 * key; the returned Optional tells the caller whether a function now backs the key.
	 */
	private Optional<Function> restorePreferenceFunction(String key){
		
		String functionName = this.getPreferencesDefaultValue(key);
		Optional<Function> function = this.getFunction(functionName);
		
		if(!function.isPresent()){
			this.removePreference(key);
		}
		else{
			this.putPreference(key, functionName);
		}
		
		return function;
		
	}
	
	
	private String getPreferencesDefaultValue(String key){
		// Reads the bundle defaults scope, so values the user stored under the key are ignored
		// here.
		return BundleDefaultsScope.INSTANCE.getNode(NODEPATH).get(key, null);
	}
	
	
	/**
	 * Flushes at once so the corrected value persists; a flush failure is only logged and the
	 * in-memory change stays.
	 */
	private void putPreference(String key, String value){
		this.preferences.put(key, value);
		try {
			this.preferences.flush();
		} catch (BackingStoreException e) {
			this.logger.error(MessageFormat.format(this.messages.preferences_x_flush_fail, NODEPATH));
		}
	}
	
	/**
	 * Same flush-and-log handling as putPreference.
	 */
	private void removePreference(String key){
		this.preferences.remove(key);
		try {
			this.preferences.flush();
		} catch (BackingStoreException e) {
			this.logger.error(MessageFormat.format(this.messages.preferences_x_flush_fail, NODEPATH));
		}
	}
	
	private void addPreferenceChangeListener(){
		this.preferences.addPreferenceChangeListener(this.preferenceChangeListener);
	}
	
	@Inject
	@org.eclipse.e4.core.di.annotations.Optional
	private void subscribeTopicWorkspaceFunctionDeleted(@EventTopic("WORKSPACE/FUNCTION/DELETED") Map<String, String> event){
		
		String file = event.get("file");
		String key = this.functionsFiles.get(file);
		
		if(key != null){
			
			Consumer<? super Function> saveFunctionFile = function -> this.functionsFiles.put(function.getFile(), key);
			this.restorePreferenceFunction(key).ifPresent(saveFunctionFile);
			
		}
		
	}
	
	/**
	 * Reruns the whole check, rebuilding functionsFiles from scratch against the current set of
	 * functions.
	 */
	@Inject
	@org.eclipse.e4.core.di.annotations.Optional
	private void subscribeTopicWorkspaceChanged(@EventTopic("WORKSPACE/CHANGED") Map<String, String> event){
		this.setFunctions();
	}
	
	
	
}
