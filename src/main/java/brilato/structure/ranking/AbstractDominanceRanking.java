package brilato.structure.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking of the alternatives, one entry an alternative in alternative order.
 */
public abstract class AbstractDominanceRanking {

	protected List<Object> alternativesRanking = new ArrayList<Object>();

}
