package no.dravivio.im.common.xc;

import no.dravivio.mgt.AttributeList;

/**
 * The conditions of a query for termination points (free TPs, TP contexts): their layer, and
 * further attributes that are added.
 */
public class TpWhere extends AttributeList {

    private static final long serialVersionUID = 1L;

    public TpWhere(Object layer) {
        // "Layer" is always the first condition; callers add more with add.
        add("Layer", layer);
    }
}
