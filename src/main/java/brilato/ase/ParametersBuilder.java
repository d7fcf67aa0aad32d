package brilato.ase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of a function: each name takes the script code of its value.
 */
public class ParametersBuilder {

	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	private ParametersBuilder(){}

	public static ParametersBuilder aseDefault() {
		return new ParametersBuilder();
	}

	public ParametersBuilder add(String name, String code) {
		parameters.put(name, code);
		return this;
	}

	public Map<String, String> join() {
		return parameters;
	}

}
