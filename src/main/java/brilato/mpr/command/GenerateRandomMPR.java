/*
 * Handles a command that generates a random MPR with n alternatives by running, through the ASE
 * service, the function named in the random-MPR preference, with n passed as a decimal string. The
 * command is enabled only for a count of at least two. Each enablement result is logged only when
 * it differs from the previous one.
 */
package brilato.mpr.command;

import static brilato.mpr.preferences.PreferenceConstants.NODEPATH;
import static brilato.mpr.preferences.PreferenceConstants.RANDOM_MPR_FUNCTION_KEY;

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
 * Generates a random MPR with the given number of alternatives.
 */
public class GenerateRandomMPR {

	public static final String ID = "brilato.mpr.command.generate_random_mpr";
	/**
	 * Name under which the alternative count is injected into both execute and canExecute.
	 */
	public static final String NUMBER_OF_ALTERNATIVES = "number_of_alternatives";
	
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
	public MPR execute(@Named(NUMBER_OF_ALTERNATIVES) Integer numberOfAlternatives,
					   IASEService aseService,
					   @Preference(nodePath = NODEPATH, value = RANDOM_MPR_FUNCTION_KEY) String function){
		
		this.logger.info(this.messages.command_executed, ID);
		// The Integer is unboxed into an int, which would throw on null; canExecute rejects null,
		// and the command is only executed once it is enabled.
		return this.generateRandomMPR(aseService, function, numberOfAlternatives);
		
	}
	
	
	/*
	 * Use ASE service lib to call the correct function
	 */
	private static MPR generateRandomMPR(IASEService aseService, String function, int n){
		// For n = 5 the function gets parameter "n" with value "5"; a result that is not an MPR
		// makes the cast throw ClassCastException.
		return (MPR) aseService.executeFunction(function, 
										  ParametersBuilder.aseDefault()
														   .add("n", Integer.toString(n))
														   .join())
						.getResult();
	}
	
	
	@CanExecute
	public boolean canExecute(@Optional @Named(NUMBER_OF_ALTERNATIVES) Integer numberOfAlternatives){
		
		boolean can = this.checkCanCondition(numberOfAlternatives);
		tryToLogCanExecute(can);
	
		return can;
	
	}
	
	
	private boolean checkCanCondition(Integer numberOfAlternatives){
		// A count of 1, 0, a negative number or null disables the command; 2 is the smallest count
		// accepted.
		return (numberOfAlternatives != null && numberOfAlternatives >= 2);
	}
	
	
	private void tryToLogCanExecute(boolean can){
		
		// XOR is true only on a change: previous false and now true logs, previous false and now
		// false does not.
		boolean log = this.lastCheckCanExecute != null ? (this.lastCheckCanExecute ^ can) : true;
		this.lastCheckCanExecute = can;
		
		if(log){
			this.logger.info(this.messages.command_can_executed_result, ID, can);
		}
		
	}
	
	
}
