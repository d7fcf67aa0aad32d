/*
 * Exercises setValueSymmetrically, which also writes the reciprocal cell, together with the text
 * form: rows joined by ':' and cells by ','. parseMPR reads that text back to an equal hash.
 */
package brilato.mpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class MPRTest {

	@Test
	public void setValueSymmetricallyWritesTheReciprocal() {
		MPR mpr = new MPR(3);
		mpr.setValueSymmetrically(0, 1, 4f);
		// A Double is accepted as well as a Float: writing 0.5 at (2,1) puts 2.0 at (1,2).
		mpr.setValueSymmetrically(2, 1, 0.5d);
		assertEquals("1.0,4.0,1.0:0.25,1.0,2.0:1.0,0.5,1.0", mpr.toString());
	}

	@Test
	public void nanMarksAMissingPairButNotTheDiagonal() {
		MPR mpr = new MPR(2);
		mpr.setValueSymmetrically(0, 1, Float.NaN);
		// NaN on the diagonal is ignored, so the diagonal keeps 1.0 while the off-diagonal pair
		// becomes NaN.
		mpr.setValueSymmetrically(1, 1, Float.NaN);
		assertEquals("1.0,NaN:NaN,1.0", mpr.toString());
	}

	@Test
	public void valuesAndAlternativesOutOfRangeAreRefused() {
		MPR mpr = new MPR(2);
		assertThrows(IllegalArgumentException.class, () -> mpr.setValueSymmetrically(0, 1, 9.5f));
		assertThrows(IllegalArgumentException.class, () -> mpr.setValueSymmetrically(0, 1, 0f));
		assertThrows(IllegalArgumentException.class, () -> mpr.setValueSymmetrically(0, 2, 2f));
		// Each refused write leaves the matrix all 1.0, including a value of 0.
		assertEquals("1.0,1.0:1.0,1.0", mpr.toString());
	}

	@Test
	public void cloneIsIndependent() throws CloneNotSupportedException {
		MPR mpr = MPR.parseMPR("1,2:0.5,1");
		MPR clone = (MPR) mpr.clone();
		clone.setValueSymmetrically(0, 1, 3f);
		assertEquals("1.0,2.0:0.5,1.0", mpr.toString());
		// The reciprocal of 3 printed as a float is 0.33333334.
		assertEquals("1.0,3.0:0.33333334,1.0", clone.toString());
	}

	@Test
	public void toStringParsesBack() {
		MPR mpr = new MPR(3);
		mpr.setValueSymmetrically(0, 2, 0.25f);
		mpr.setValueSymmetrically(1, 2, Float.NaN);
		MPR parsed = MPR.parseMPR(mpr.toString());
		assertEquals(mpr.toString(), parsed.toString());
		assertEquals(mpr.hashCode(), parsed.hashCode());
	}

}
