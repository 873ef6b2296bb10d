/*
 * Event value pairing an ADD or REMOVE type with the element concerned and optional user data. The
 * type is stored as given, without checking it against the two constants.
 */
package no.dravivio.client.gui.template.fabric;

public class ItemEvent {

    public final static int ADD = 1;

    public final static int REMOVE = 2;

    private int type;

    private Object element;

    private Object userData;

    /**
     * userData stays null with this constructor.
     */
    public ItemEvent(int type, Object element) {
        this.type = type;
        this.element = element;
    }

    public ItemEvent(int type, Object element, Object userData) {
        this.type = type;
        this.element = element;
        this.userData = userData;
    }

    public int getType() {
        return type;
    }

    public Object getElement() {
        return element;
    }

    public Object getUserData() {
        return userData;
    }
}
