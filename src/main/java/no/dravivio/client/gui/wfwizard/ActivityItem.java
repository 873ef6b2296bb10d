package no.dravivio.client.gui.wfwizard;

import no.dravivio.im.common.wfm.Activity;

/**
 * A step of an activity wizard: an activity of the workflow (as last read) and the page that
 * shows it.
 */
public class ActivityItem {

	/**
	 * Replaced by setActivity each time the model reads the activity again; the page stays the
	 * same.
	 */
	private Activity activity;

	private final IActivityPage page;

	ActivityItem(Activity activity, IActivityPage page) {
		this.activity = activity;
		this.page = page;
	}

	/** The activity as the model last read it. */
	Activity getActivity() {
		return activity;
	}

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** The page of the activity, or null when the wizard has none. */
	public IActivityPage getPage() {
		return page;
	}
}
