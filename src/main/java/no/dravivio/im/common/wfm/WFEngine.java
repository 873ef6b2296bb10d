package no.dravivio.im.common.wfm;

import no.dravivio.common.IStatusFeedback;

/**
 * A running workflow on the server: its data items, its activities (steps) and the current one.
 * The client moves through the activities with next and previous, and commit carries out the
 * work the data describes.
 */
public interface WFEngine {

	/** A data item, or null. */
	Object get(String id);

	/** Sets a data item; the workflow may work out others from it. */
	void set(String id, Object value);

	/** A data item within a context (such as a table row), or in the workflow when null. */
	Object get(Object context, String id);

	/**
	 * Sets a data item within a context; with a null context it sets it in the workflow.
	 */
	void set(Object context, String id, Object value);

	/**
	 * The activities, in workflow order, each with its state.
	 */
	Activity[] getActivities();

	/** The name of the current activity. */
	String getCurrentActivity();

	/** Moves to the next activity that applies; gives the new current activity. */
	String next();

	/** Moves back to the activity before; gives the new current activity. */
	String previous();

	/** Carries out the workflow, reporting to the feedback; the last activity's state tells how it went. */
	void commit(IStatusFeedback feedback);
}
