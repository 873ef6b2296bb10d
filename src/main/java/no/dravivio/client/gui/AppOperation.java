package no.dravivio.client.gui;

import no.dravivio.common.Operation;

import org.apache.log4j.Category;

/**
 * An operation of an application, run on the application context's operation thread.
 */
public abstract class AppOperation extends Operation {

	protected Category log = Category.getInstance(getClass().getName());

	protected ApplicationContext appContext;

	public void setApplicationContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}
}
