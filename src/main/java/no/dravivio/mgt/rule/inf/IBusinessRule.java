package no.dravivio.mgt.rule.inf;

import no.dravivio.mgt.AttributeList;

/**
 * A business rule: from some attributes of an object (a table row) it works out others, or
 * whether an attribute may be edited.
 */
public interface IBusinessRule {

	/**
	 * @param sourceContext the object the attributes belong to
	 * @param list the source attributes
	 * @param callback gives values from outside the attributes, or null
	 * @param userData handed back to the rule's listeners, or null
	 * @return the attributes worked out
	 */
	AttributeList evaluate(Object sourceContext, AttributeList list, IContextProvider callback, Object userData);
}
