package no.dravivio.mgt.notification;

import no.dravivio.mgt.MOID;

/**
 * Tells that a row of a table object was added, removed or changed.
 */
public class TableAlteredNotification extends Notification {

    private static final long serialVersionUID = 1L;

    public static final int ROW_ADDED = 0;
    public static final int ROW_REMOVED = 1;
    public static final int ROW_CHANGED = 2;

    private final MOID row;

    private final int event;

    /**
     * @param event ROW_ADDED, ROW_REMOVED or ROW_CHANGED
     */
    public TableAlteredNotification(MOID table, MOID row, int event) {
        // The table is the source, so getTable casts it back and filters see a MOID.
        super(TABLE_ALTERED, table);
        this.row = row;
        // The event is not checked against ROW_ADDED, ROW_REMOVED or ROW_CHANGED.
        this.event = event;
    }

    public MOID getTable() {
        return (MOID) getSource();
    }

    public MOID getRow() {
        return row;
    }

    public int getEvent() {
        return event;
    }
}
