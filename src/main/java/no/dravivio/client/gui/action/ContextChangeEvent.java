package no.dravivio.client.gui.action;

/**
 * Tells that an object shared in an ApplicationContext was added, updated or removed.
 */
public class ContextChangeEvent {

    /**
     * Plain int codes; the constructor does not check the type.
     */
    public static final int ADDED = 0;
    public static final int UPDATED = 1;
    public static final int REMOVED = 2;

    private final Object id;
    private final int type;
    private final Object object;

    /**
     * @param id the key the object is shared under
     * @param type ADDED, UPDATED or REMOVED
     */
    public ContextChangeEvent(Object id, int type, Object object) {
        this.id = id;
        this.type = type;
        this.object = object;
    }

    public Object getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The object now shared under the key (the removed one for REMOVED). */
    public Object getObject() {
        return object;
    }
}
