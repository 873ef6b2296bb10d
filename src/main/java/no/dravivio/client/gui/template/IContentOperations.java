package no.dravivio.client.gui.template;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.IContentObject;
import no.dravivio.common.IPlugin;

/**
 * A content plug-in of a ContentWindow: a panel shown from the content bar, that opens, commits,
 * prints and clears its data and is told its application context.
 */
public interface IContentOperations extends IContentObject, IContentPanel, IDbOperations, IPlugin {

	/**
	 * Opens the given source; the buffered flag goes to the implementation as given.
	 */
	void open(Object source, boolean buffered);

	void commit();

	void print();

	/**
	 * Through this context the plug-in reaches its window's actions and active objects.
	 */
	void setApplicationContext(ApplicationContext context);
}
