/*
 * Scores each alternative by how far the strongest strict preference any other alternative holds
 * over it falls short of MPR.MAXIMUM_VALUE, then ranks the alternatives by descending score. The
 * superclass constructor must first build strictPreferenceRelation and allocate values, and the
 * ranking pass reads the scores, so the constructor calls run in a fixed order.
 */
package brilato.mpr.ranking;

import brilato.mpr.MPR;
import brilato.structure.Structure;
import brilato.structure.ranking.AlternativeRanking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Column i holds how much every other alternative is strictly preferred to i; as max starts at 0,
 * the score never exceeds 9.
 */
public class DominanceRanking extends MPRDominanceRanking {

    public DominanceRanking(Structure mpr) {
        super(mpr);
        computeMaxDominanceValues();
        computeRanking();
    }

    /**
     * Off-diagonal cells are never negative, so when nothing beats i the max stays 0. The result
     * is rounded to two decimals: a difference of 6.544 becomes 654.4, rounds to 654, and is
     * stored as 6.54.
     */
    private void computeMaxDominanceValues() {
        for (int i = 0; i < numberOfAlternatives; i++) {
            float max = 0f;
            for (int j = 0; j < numberOfAlternatives; j++) {
                if (i != j) {
                    float value = strictPreferenceRelation[j][i];
                    if (value > max) {
                        max = value;
                    }
                }
            }
            values[i] = Math.round((MPR.MAXIMUM_VALUE - max) * 100) / 100f;
        }

    }

    /**
     * Each round takes the highest remaining score and removes every alternative tied at it, and
     * pos grows by their count. So a tied group gets the last position it covers: scores 7, 7, 5
     * map 7 to 2 and 5 to 3.
     */
    private void computeRanking() {
        Map<Float, Integer> dominanceValues = new HashMap<Float, Integer>();
        Set<Integer> toSelect = new HashSet<Integer>();
        for (int i = 0; i < numberOfAlternatives; i++) {
            toSelect.add(i);
        }
        int pos = 0;
        while (!toSelect.isEmpty()) {
            float max = 0f;
            for (int alternative : toSelect) {
                if (values[alternative] > max) {
                    max = values[alternative];
                }
            }
            Set<Integer> selected = new HashSet<Integer>();
            for (int alternative : toSelect) {
                if (values[alternative] == max) {
                    selected.add(alternative);
                    pos++;
                }
            }
            for (int alternative : selected) {
                toSelect.remove(alternative);
            }
            dominanceValues.put(max, pos);
        }

        // Rankings are appended in alternative index order, so alternativesRanking.get(i) belongs
        // to alternative i, as getAlternativesOrder expects.
        for (int i = 0; i < numberOfAlternatives; i++) {
            float value = values[i];
            pos = dominanceValues.get(value);
            AlternativeRanking alternativeRanking = new AlternativeRanking(pos, value);
            alternativesRanking.add(alternativeRanking);
        }

    }
}//end DominanceRanking
