package brilato.ase.service;

import brilato.ase.Function;
import brilato.ase.RunnableScript;

import java.util.Map;

/**
 * Script engine service: runs the functions of its workspace and fragments of code.
 */
public interface IASEService {

	/**
	 * Runs the function, each parameter being evaluated from its code into a variable of its name.
	 */
	public RunnableScript executeFunction(String function, Map<String, String> parameters);

	public ExecutionBuilder createExecutionBuilder();

	public FragmentBuilder createFragmentBuilder();

	/**
	 * The functions of the workspace, by file.
	 */
	public Map<String, Function> getFunctions();

	public interface ExecutionBuilder {

		public ExecutionBuilder setFunction(String function);

		public ExecutionBuilder putVariable(String name, Object value);

		public Object execute();

	}

	public interface FragmentBuilder {

		public FragmentBuilder putVariable(String name, Object value);

		public FragmentBuilder setCode(String code);

		public FragmentBuilder setOutputType(String outputType);

		public RunnableScript eval();

	}

}
