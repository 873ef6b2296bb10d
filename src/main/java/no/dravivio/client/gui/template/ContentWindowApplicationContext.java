package no.dravivio.client.gui.template;

/**
 * The context of a ContentWindow; the window sets the shown content panel as the active object
 * of the operations that panel carries out.
 */
public class ContentWindowApplicationContext extends CommonWindowApplicationContext {

	public ContentWindowApplicationContext(String name, Class windowClass) {
		// Adds nothing to its parent; only the type differs.
		super(name, windowClass);
	}
}
