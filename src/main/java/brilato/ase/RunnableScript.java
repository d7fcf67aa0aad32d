package brilato.ase;

/**
 * A script run by the script engine, holding what it returned.
 */
public interface RunnableScript {

	public Object getResult();

}
