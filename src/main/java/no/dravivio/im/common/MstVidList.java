package no.dravivio.im.common;

import java.io.Serializable;

/**
 * The VLAN ids of an MSTP instance, written as a comma list of ids and ranges ("1-5,7"), or
 * "- no members -".
 */
public class MstVidList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String list;

    public MstVidList(String list) {
        // Null or blank becomes the "- no members -" text; " 1-5,7 " is stored as "1-5,7".
        this.list = list == null || list.trim().length() == 0 ? "- no members -" : list.trim();
    }

    public String toString() {
        return list;
    }
}
