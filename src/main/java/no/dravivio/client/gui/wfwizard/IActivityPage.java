package no.dravivio.client.gui.wfwizard;

/**
 * A page that an activity wizard shows for the activity of the same id.
 */
public interface IActivityPage {

	/** The id of the activity the page is for. */
	String getId();

	/** Drops the page's values in the workflow so that they are worked out again. */
	void refresh();

	/** Called before the page shows; the page reads its values. */
	void pageWillBecomeVisible();

	/** Called before the wizard leaves the page. */
	void pageWillBecomeInvisible();
}
