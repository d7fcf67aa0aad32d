package brilato.domain;

/**
 * Domain of the values that an alternative may take.
 */
public interface Domain {

}
