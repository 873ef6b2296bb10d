package no.dravivio.im.common.xc;

import no.dravivio.mgt.AttributeList;

/**
 * The conditions of a cross-connect query: the attributes the cross-connects must have, such as
 * those of a port (PortInfo) and a layer group.
 */
public class XcWhere extends AttributeList {

    private static final long serialVersionUID = 1L;

    /** Conditions from the attributes of a list (a copy). */
    public XcWhere(AttributeList conditions) {
        // A new list with the same attributes, so adding to it later leaves the given list
        // unchanged. Conditions must not be null.
        for (int i = 0; i < conditions.size(); i++) {
            add(conditions.getAttribute(i));
        }
    }
}
