/*
 * Scores each alternative by MPR.MAXIMUM_VALUE minus the strongest strict preference any other
 * alternative holds over it, rounded to two decimals, the same score DominanceRanking computes. It
 * ranks through a descending sorted copy instead, so tied alternatives share the best position
 * they cover rather than the last.
 */
package brilato.mpr.ranking;

import brilato.mpr.MPR;
import brilato.structure.Structure;
import brilato.structure.ranking.AlternativeRanking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonDominanceRanking extends MPRDominanceRanking {

    public NonDominanceRanking(Structure mpr) {
        super(mpr);
        computeMaxNonDominanceValues();
        computeRanking();
    }

    private void computeMaxNonDominanceValues() {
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

    private void computeRanking() {
        List<Float> copy = new ArrayList<Float>();
        for(int i = 0; i < values.length; i++){
            copy.add(values[i]);
        }
        Collections.sort(copy);
        Collections.reverse(copy);
        for(int i = 0; i < copy.size(); i++){
            // indexOf finds the first equal Float in the descending copy, and adding 1 makes
            // positions start at 1: scores 7, 7, 5 give 1, 1, 3.
            AlternativeRanking alternativeRanking = new AlternativeRanking(copy.indexOf(values[i]) + 1, values[i]);
            alternativesRanking.add(alternativeRanking);
        }
    }
}//end NonDominanceRanking
