package no.dravivio.client.gui.template;

/**
 * Navigation through the visited places: the Back and Forward actions call them.
 */
public interface INavigationOperations {

	/**
	 * BackAction binds this to alt LEFT, and ForwardAction binds forward to alt RIGHT.
	 */
	void back();

	void forward();
}
