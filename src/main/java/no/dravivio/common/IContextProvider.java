package no.dravivio.common;

/**
 * Gives the value of a %KEY% context variable used in commands, or null when it has none.
 */
public interface IContextProvider {

	/**
	 * Called with the variable name; null means this provider has no value for it.
	 */
	Object getContext(String key);
}
