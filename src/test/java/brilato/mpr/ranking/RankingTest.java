/*
 * Pins the rankings of a 3×3 matrix whose first two alternatives have equal values.
 */
package brilato.mpr.ranking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import brilato.mpr.MPR;
import brilato.structure.ranking.AlternativeRanking;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class RankingTest {

	private static final MPR MATRIX = MPR.parseMPR("1,1,5:1,1,5:0.2,0.2,1");

	@Test
	public void nonDominanceRankingSharesTheBestPositionOfTies() {
		NonDominanceRanking ranking = (NonDominanceRanking) MATRIX.createRanking();
		assertArrayEquals(new Float[]{9f, 9f, 4.2f}, ranking.getAlternativesValues());
		// The tied pair share position 1 and the next alternative is 3, so position 2 is skipped.
		assertArrayEquals(new Integer[]{1, 1, 3}, ranking.getAlternativesOrder());
		assertEquals("[1:9.0,1:9.0,3:4.2]", ranking.toString());
	}

	@Test
	public void dominanceRankingSharesTheLastPositionOfTies() {
		DominanceRanking ranking = new DominanceRanking(MATRIX);
		// Here the tied pair share position 2, the last of the two positions they take.
		assertArrayEquals(new Integer[]{2, 2, 3}, ranking.getAlternativesOrder());
	}

	@Test
	public void computeRankingCountsFromZero() {
		AlternativeRanking[] ranking = MPRDominanceRanking.computeRanking(new Float[]{3f, 5f, 5f});
		// Positions count from 0 and the highest value ranks first: both 5s occupy positions 0 and
		// 1 and share 0, so 3 comes third at index 2.
		assertEquals("[2:3.0, 0:5.0, 0:5.0]", Arrays.toString(ranking));
	}

}
