/*
 * Handles a command that turns a given MPR into a complete one by running, through the ASE
 * service, the function named in the complete-MPR preference. Enablement is decided by having the
 * service evaluate two consistency predicates on the MPR. Each enablement result is logged only
 * when it differs from the previous one.
 */
package brilato.mpr.command;

import static brilato.mpr.preferences.PreferenceConstants.COMPLETE_MPR_FUNCTION_KEY;
import static brilato.mpr.preferences.PreferenceConstants.NODEPATH;

import brilato.ase.ParametersBuilder;
import brilato.ase.service.IASEService;
import brilato.mpr.MPR;
import brilato.mpr.l10n.Messages;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

/**
 * Calculate a complete MPR from the given one.
 */
public class CompleteMPR {

	
	/**
	 * ID tags this command's log lines; FIELD_MPR is the name the MPR argument is injected under.
	 */
	public static final String ID = "brilato.mpr.command.complete_mpr";
	public static final String FIELD_MPR = "mpr";
	
	private Logger logger;
	/**
	 * Result of the previous enablement check; null until the first check, so the first result is
	 * always logged.
	 */
	private Boolean lastCheckCanExecute;
	
	@Inject
	@Translation
	private Messages messages;
	
	
	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider){
		this.logger = loggerProvider.getClassLogger(this.getClass());
	}
	
	
	@Execute
	public MPR execute(@Named(FIELD_MPR) MPR mpr,
					   IASEService aseService,
					   @Preference(nodePath = NODEPATH, value = COMPLETE_MPR_FUNCTION_KEY) String function){
		
		this.logger.info(this.messages.command_executed, ID);
		return this.completeMPR(aseService, function, mpr);
		
	}
	
	
	/*
	 * Use ASE for complete the MPR.
	 */
	private static MPR completeMPR(IASEService aseService, String function, MPR mpr){
		// The MPR travels as source text, a parseMPR call wrapping its toString form, e.g.
		// toString "X" gives MPR.parseMPR("X"). A result that is not an MPR makes the cast throw
		// ClassCastException.
		return (MPR) aseService.executeFunction(function, 
				ParametersBuilder.aseDefault()
								 .add("preference", new StringBuilder("MPR.parseMPR(\"")
							    						 .append(mpr.toString())
							    						 .append("\")")
							    						 .toString())
								 .join())
						.getResult();
	}
	
	
	
	@CanExecute
	public boolean canExecute(@Optional @Named(FIELD_MPR) MPR mpr, IASEService aseService){
	
		boolean can = this.checkCanCondition(mpr, aseService);
		tryToLogCanExecute(can);
		
		return can;
		
	}
	

	private boolean checkCanCondition(MPR mpr, IASEService aseService){
		
		// The MPR is optional here, so a missing one disables the command without calling the
		// service.
		if(mpr == null){
			return false;
		}
		
		// Both predicates must hold: the MPR contains missing values and a spanning set exists for
		// it.
		return (Boolean) aseService.createFragmentBuilder()
						 .putVariable("preference", mpr)
						 .setCode("consistency.containsMissingValues(preference) && consistency.spanningSetExists(preference)")
						 .setOutputType(Boolean.class.getName())
						 .eval()
						 .getResult();
		
	}
	
	
	private void tryToLogCanExecute(boolean can){
		
		// XOR is true only on a change: previous true and now false logs, previous true and now
		// true does not.
		boolean log = this.lastCheckCanExecute != null ? (this.lastCheckCanExecute ^ can) : true;
		this.lastCheckCanExecute = can;
		
		if(log){
			this.logger.info(this.messages.command_can_executed_result, ID, can);
		}
		
	}

	
}
