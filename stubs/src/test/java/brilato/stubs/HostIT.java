/*
 * Each run starts a fresh host process, writes all actions and then closes its input so the host
 * stops, requires exit code 0, and drops INFO log lines.
 */
package brilato.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ProcessBuilder.Redirect;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Starts the host stand-in as stubs/run does and reads what each action printed.
 */
public class HostIT {

	private static final String GENERATE = "execute brilato.mpr.command.generate_random_mpr number_of_alternatives=";
	private static final String COMPLETE = "execute brilato.mpr.command.complete_mpr mpr=";

	private static List<String> run(String ... actions) throws Exception {
		Process process = new ProcessBuilder("bash", "run").redirectError(Redirect.INHERIT).start();
		try(Writer input = new OutputStreamWriter(process.getOutputStream())) {
			input.write(String.join("\n", actions) + "\n");
		}
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		return Arrays.stream(output.split("\n")).filter(line -> !line.startsWith("INFO ")).collect(Collectors.toList());
	}

	private static void assertReciprocal(int size, String text) {
		String[] rows = text.split(":");
		assertEquals(size, rows.length);
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < size; j++) {
				float value = Float.parseFloat(rows[i].split(",")[j]);
				// Diagonal cells must be 1 and each opposite pair must multiply to 1, within 1e-5.
				assertEquals(1f, i == j ? value : value * Float.parseFloat(rows[j].split(",")[i]), 1e-5f, text);
			}
		}
	}

	@Test
	public void generateRandomMPR() throws Exception {
		List<String> lines = run(GENERATE + "4", GENERATE + "1");
		assertReciprocal(4, lines.get(0));
		assertEquals("brilato.mpr.command.generate_random_mpr is not enabled", lines.get(1));
	}

	@Test
	public void completeMPR() throws Exception {
		List<String> lines = run(COMPLETE + "1,2,NaN:0.5,1,4:NaN,0.25,1", COMPLETE + "1,2:0.5,1");
		assertEquals(List.of("1.0,2.0,8.0:0.5,1.0,4.0:0.125,0.25,1.0", "brilato.mpr.command.complete_mpr is not enabled"), lines);
	}

	@Test
	public void parseGenerateInstruction() throws Exception {
		List<String> lines = run("parse generate(3)", "parse 1,2");
		assertReciprocal(3, lines.get(0));
		assertEquals("error: \"1,2\" is neither an MPR nor a generate(n) instruction", lines.get(1));
	}

	@Test
	public void random() throws Exception {
		assertReciprocal(5, run("random 5").get(0));
	}

	@Test
	public void groupPreferences() throws Exception {
		assertEquals(List.of("1.0,4.0,NaN:0.25,1.0,NaN:NaN,NaN,1.0"), run("group 1,2,3:0.5,1,2:0.333,0.5,1 1,8,NaN:0.125,1,NaN:NaN,NaN,1"));
	}

	@Test
	public void rank() throws Exception {
		assertEquals(List.of("[1:9.0,2:6.33,3:4.2]"), run("rank 1,3,5:0.333,1,2:0.2,0.5,1"));
	}

	@Test
	public void preferencesAddon() throws Exception {
		List<String> lines = run("preference random.mpr.function unknown", "preference aggregation.mpr.function consistency",
				"delete consistency", "delete aggregate_mpr", "changed");
		assertEquals(List.of("random.mpr.function=random_mpr", "aggregation.mpr.function=consistency",
				"random.mpr.function=random_mpr complete.mpr.function=complete_mpr aggregation.mpr.function=aggregate_mpr",
				"random.mpr.function=random_mpr complete.mpr.function=complete_mpr aggregation.mpr.function=null",
				"random.mpr.function=random_mpr complete.mpr.function=complete_mpr aggregation.mpr.function=null"), lines);
	}

}
