/*
 * Builds a strict preference matrix from a Structure's pairwise values and exposes the positions
 * and scores that subclasses store in values and alternativesRanking. The constructor sizes the
 * arrays from getPreferenceSize before filling the matrix, because the fill writes into those
 * arrays. A static helper ranks any score array without needing an instance.
 */
package brilato.mpr.ranking;

import brilato.structure.Structure;
import brilato.structure.ranking.AbstractDominanceRanking;
import brilato.structure.ranking.AlternativeRanking;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the strict preference of every alternative over every other; subclasses fill values and
 * alternativesRanking from it.
 */
public class MPRDominanceRanking extends AbstractDominanceRanking {
    protected Integer numberOfAlternatives;

    /**
     * Holds one score per alternative, indexed like the matrix rows, and stays null until a
     * subclass fills it.
     */
    protected Float[] values;

    protected Float[][] strictPreferenceRelation;

    private MPRDominanceRanking(){

    }

    /**
     * The size is cast to Integer, so the Structure must report it as one. prepareStructures must
     * run first because computeStrictPreferenceRelation writes into the arrays it allocates.
     */
    public MPRDominanceRanking(Structure mpr) {
        this();
        prepareStructures((Integer) mpr.getPreferenceSize());
        computeStrictPreferenceRelation(mpr);
    }

    private void prepareStructures(int numberOfAlternatives){
        this.numberOfAlternatives = numberOfAlternatives;
        strictPreferenceRelation = new Float[numberOfAlternatives][numberOfAlternatives];
        values = new Float[numberOfAlternatives];
        setMinimumValueAtDiagonal();
    }

    private void setMinimumValueAtDiagonal() {
        for(int i = 0; i < numberOfAlternatives; i++){
            strictPreferenceRelation[i][i] = 1f / 9f;
        }
    }

    // Stores how much the preference of i over j exceeds that of j over i, or 0 if it does not
    private void computeStrictPreferenceRelation(Structure mpr) {
        // Both orders of each pair are visited, so at most one of [i][j] and [j][i] ends up
        // positive.
        for (int i = 0; i < numberOfAlternatives; i++) {
            for (int j = 0; j < numberOfAlternatives; j++) {
                // Every pair must hold a Float; a null fails on unboxing. v(0,1)=5 and v(1,0)=2
                // store 3 in [0][1] and 0 in [1][0].
                float preference = (Float)mpr.getValue(i, j);
                float reversePreference = (Float)mpr.getValue(j, i);
                float value = preference - reversePreference;
                if (value > 0f) {
                    strictPreferenceRelation[i][j] = value;
                } else {
                    strictPreferenceRelation[i][j] = 0f;
                }
            }
        }
    }

    /**
     * Reads each alternative's position by index, which relies on subclasses appending one ranking
     * per alternative in index order.
     */
    public Integer[] getAlternativesOrder() {
        Integer[] result = new Integer[numberOfAlternatives];
        for(int i = 0; i < numberOfAlternatives; i++){
            result[i] = ((AlternativeRanking) alternativesRanking.get(i)).getPosition();
        }
        return result;
    }
    /**
     * Returns the field itself, so a caller that changes the array changes this ranking's scores.
     */
    public Float[] getAlternativesValues() {
        return values;
    }

    public AlternativeRanking[] getAlternativesRanking(){
        AlternativeRanking[] result = new AlternativeRanking[numberOfAlternatives];
        for(int i = 0; i < numberOfAlternatives; i++){
            result[i] = (AlternativeRanking) alternativesRanking.get(i);
        }
        return result;
    }

    /**
     * Sorts a copy in descending order and gives each value the index of its first match, so
     * positions start at 0 and tied values share the best one. For example, {5, 7, 7} gives 2, 0,
     * 0. A null entry fails on unboxing.
     */
    public static AlternativeRanking[] computeRanking(Float[] values){
        AlternativeRanking[] result = new AlternativeRanking[values.length];
        List<Float> orderedValues = new ArrayList<Float>();
        for(int i = 0; i < values.length; i++){
            orderedValues.add(values[i]);
        }
        Collections.sort(orderedValues);
        Collections.reverse(orderedValues);
        for(int i = 0; i < values.length; i++){
            int pos = 0;
            boolean find = false;
            do{
                 if(orderedValues.get(pos).floatValue() == values[i].floatValue()){
                     find = true;
                 } else{
                     pos++;
                 }
            } while(!find);
            result[i] = new AlternativeRanking(pos, values[i]);
        }
        return result;
    }

    @Override
    public String toString() {
        // Joins the rankings with commas, each rendered by its own toString, and the format call
        // wraps the result in brackets.
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < numberOfAlternatives; i++){
            if(i > 0){
                result.append(",");
            }
            result.append(alternativesRanking.get(i));
        }
        return MessageFormat.format("[{0}]", result);

    }
}//end MPRDominanceRanking
