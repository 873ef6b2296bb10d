package no.dravivio.mgt.deploy;

import java.util.Set;

/**
 * The components deployed with the client (for example the network element types it supports),
 * each with named properties.
 */
public interface ComponentList {

	/**
	 * The ids of the components of a kind whose property matches the value.
	 * @param match 1: the property is a list that holds the value; otherwise it equals the value
	 */
	Set getComponentNames(String kind, String property, int match, String value);

	/**
	 * @return the property of the component with that id, or null
	 */
	String getProperty(String id, String property);

	/**
	 * The array follows the set's iteration order, so a TreeSet from getComponentNames gives
	 * sorted ids.
	 */
	String[] setToArray(Set ids);
}
