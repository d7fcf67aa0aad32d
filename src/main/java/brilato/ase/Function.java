package brilato.ase;

/**
 * A function of the script engine: its name and the file that holds it.
 */
public interface Function {

	public String getName();

	public String getFile();

}
