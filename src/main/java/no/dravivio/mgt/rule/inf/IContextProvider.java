package no.dravivio.mgt.rule.inf;

/**
 * Gives a business rule values from outside the attributes it evaluates, by key.
 */
public interface IContextProvider {

	/** The value of a key, or null. */
	Object getContext(String key);
}
