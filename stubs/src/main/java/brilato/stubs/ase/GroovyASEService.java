package brilato.stubs.ase;

import brilato.ase.Function;
import brilato.ase.RunnableScript;
import brilato.ase.service.IASEService;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.ImportCustomizer;

/**
 * Stand-in for the script engine service (ASE) that the application hands to the bundle. A function
 * is a Groovy script of the workspace folder, named by the file's base name. Every script runs with
 * the brilato types imported and each function of the workspace bound by its name to its script, so
 * that the methods a script defines can be called on it.
 */
public class GroovyASEService implements IASEService {

	public static final String EXTENSION = ".groovy";

	private File workspace;

	public GroovyASEService(File workspace) {
		this.workspace = workspace;
	}

	@Override
	public Map<String, Function> getFunctions() {
		Map<String, Function> result = new TreeMap<String, Function>();
		for(File file : workspace.listFiles((folder, name) -> name.endsWith(EXTENSION))) {
			String name = file.getName().substring(0, file.getName().length() - EXTENSION.length());
			result.put(file.getPath(), new Function() {
				@Override public String getName() {
					return name;
				}
				@Override public String getFile() {
					return file.getPath();
				}
			});
		}
		return result;
	}

	@Override
	public RunnableScript executeFunction(String function, Map<String, String> parameters) {
		GroovyShell shell = shell();
		parameters.forEach((name, code) -> shell.setVariable(name, shell.evaluate(code)));
		Object result = run(shell, function);
		return () -> result;
	}

	@Override
	public ExecutionBuilder createExecutionBuilder() {
		GroovyShell shell = shell();
		return new ExecutionBuilder() {
			private String function;
			@Override public ExecutionBuilder setFunction(String function) {
				this.function = function;
				return this;
			}
			@Override public ExecutionBuilder putVariable(String name, Object value) {
				shell.setVariable(name, value);
				return this;
			}
			@Override public Object execute() {
				Object result = run(shell, function);
				return (RunnableScript) () -> result;
			}
		};
	}

	@Override
	public FragmentBuilder createFragmentBuilder() {
		GroovyShell shell = shell();
		return new FragmentBuilder() {
			private String code, outputType;
			@Override public FragmentBuilder putVariable(String name, Object value) {
				shell.setVariable(name, value);
				return this;
			}
			@Override public FragmentBuilder setCode(String code) {
				this.code = code;
				return this;
			}
			@Override public FragmentBuilder setOutputType(String outputType) {
				this.outputType = outputType;
				return this;
			}
			@Override public RunnableScript eval() {
				Object result = shell.evaluate("(" + code + ") as " + outputType);
				return () -> result;
			}
		};
	}

	/*
	 * A shell whose binding holds each function of the workspace under its name.
	 */
	private GroovyShell shell() {
		CompilerConfiguration configuration = new CompilerConfiguration();
		configuration.addCompilationCustomizers(new ImportCustomizer().addStarImports(
				"brilato.mpr", "brilato.mpr.ranking", "brilato.pr", "brilato.structure", "brilato.structure.ranking"));
		GroovyShell shell = new GroovyShell(getClass().getClassLoader(), new Binding(), configuration);
		for(Function function : getFunctions().values()) {
			try {
				shell.setVariable(function.getName(), shell.parse(new File(function.getFile())));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return shell;
	}

	private static Object run(GroovyShell shell, String function) {
		return ((Script) shell.getVariable(function)).run();
	}

}
