package no.dravivio.client.gui.newxc.preview;

/**
 * A termination point label of a preview image: the key of its text in the model's map (such as
 * "A") and where it is drawn, as an offset from the image centre.
 */
public class TP {

    /**
     * id is a key into the model's text map, not the text that is drawn.
     */
    public final String id;
    public final int x;
    public final int y;

    public TP(String id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
