/*
 * Checks how MPRParser classifies text and reads the count of a generate(n) instruction, and that
 * MPR.parseMPR gives a zero-size matrix for empty text and rejects malformed text with a single
 * message.
 */
package brilato.mpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class MPRParserTest {

	@Test
	public void discoverPicksTheFormOfTheText() {
		assertEquals(MPRParser.empty, MPRParser.discover(""));
		assertEquals(MPRParser.generateMPRInstruction, MPRParser.discover("generate(3)"));
		assertEquals(MPRParser.toStringValue, MPRParser.discover("1,0.5:2,1"));
		// One row of two values cannot be square, so it is classed invalid.
		assertEquals(MPRParser.invalid, MPRParser.discover("1,2"));
		assertEquals(0, MPR.parseMPR("").getPreferenceSize());
	}

	@Test
	public void theCountOfAGenerateInstructionIsRead() {
		assertEquals(12, MPRParser.extractNumberOfAlternativesFromMPRInstruction("generate(12)"));
	}

	@Test
	public void invalidTextGivesTheLocalizedMessage() {
		// A ragged matrix and one holding 10 are both reported with the same message.
		for(String text : new String[]{"1,2:0.5", "1,10:0.1,1"}) {
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> MPR.parseMPR(text));
			assertEquals("\"" + text + "\" is neither an MPR nor a generate(n) instruction", e.getMessage());
		}
	}

}
