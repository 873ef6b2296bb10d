package no.dravivio.client.gui.wfwizard;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.SwingUtilities;

import no.dravivio.common.IStatusFeedback;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * The model of an activity wizard over a run of a workflow on the server: a welcome step when
 * there is a WELCOME page, then one step per activity of the workflow. The pages read and write
 * the workflow through getWorflowEngine, which reads the activities again after every change
 * (set, commit) and tells the listeners, on the event thread.
 */
public class WorkflowWizardModel implements WizardModel {

	/** The id of the welcome page, a step that is no activity of the workflow. */
	public static final String WELCOME = "WELCOME";

	private final WFEngine engine;

	/**
	 * The pages get this wrapper, so every write they make through it also runs update.
	 */
	private final WFEngine pageEngine = new PageEngine();

	private final ArrayList items = new ArrayList();

	private final ArrayList listeners = new ArrayList();

	private int current;

	/**
	 * While true, an update from another thread is already queued, so further calls add none.
	 */
	private boolean updatePending;

	/**
	 * @param engine the workflow's engine on the server
	 * @param pages the pages (IActivityPage) by activity id
	 */
	public WorkflowWizardModel(WFEngine engine, Map pages) {
		this.engine = engine;
		if (pages.get(WELCOME) != null) {
			// The welcome step always has state ACTIVE and is never read from the engine. It is
			// always item 0.
			items.add(new ActivityItem(new Activity(WELCOME, "ACTIVE"), (IActivityPage) pages.get(WELCOME)));
		}
		Activity[] a = engine.getActivities();
		for (int i = 0; i < a.length; i++) {
			// An activity with no page gets an item whose page is null.
			items.add(new ActivityItem(a[i], (IActivityPage) pages.get(a[i].getName())));
		}
		// With a welcome step the wizard starts there. Otherwise it starts at the engine's current
		// activity, which is -1 when that name is not an item.
		current = items.isEmpty() || getItem(0).getActivity().getName().equals(WELCOME) ? 0 : indexOf(engine.getCurrentActivity());
	}

	/** The engine the pages use: the workflow's, telling this model of each change. */
	public WFEngine getWorflowEngine() {
		return pageEngine;
	}

	/** The activity of that name as the engine has it now, or null. */
	public Activity getActivity(String name) {
		Activity[] a = engine.getActivities();
		for (int i = 0; i < a.length; i++) {
			if (a[i].getName().equals(name)) {
				return a[i];
			}
		}
		return null;
	}

	public ActivityItem getCurrent() {
		return getItem(current);
	}

	public int getActivityCount() {
		return items.size();
	}

	public int getCurrentStep() {
		return current;
	}

	public boolean isNextEnabled() {
		Activity a = getCurrent().getActivity();
		// Next is off on the last step and on an activity in state ERROR. The welcome step's own
		// state never blocks it.
		return current < items.size() - 1 && (WELCOME.equals(a.getName()) || !"ERROR".equalsIgnoreCase(a.getState()));
	}

	public boolean isPreviousEnabled() {
		return current > 0;
	}

	public void addModelListener(WizardModelListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeModelListener(WizardModelListener l) {
		listeners.remove(l);
	}

	/** Moves on: from the welcome step to the workflow's current activity, else to the engine's next one. */
	void next() {
		boolean welcome = WELCOME.equals(getCurrent().getActivity().getName());
		// Leaving the welcome step does not advance the engine. It shows the activity the engine
		// is already at.
		moveTo(welcome ? engine.getCurrentActivity() : engine.next());
	}

	/** Moves back to the activity before, or from the first activity to the welcome step. */
	void previous() {
		String name = getCurrent().getActivity().getName();
		String back = engine.previous();
		// When the engine cannot go back (it returns the same name) and there is a welcome step,
		// the wizard goes back to it.
		moveTo(back.equals(name) && indexOf(WELCOME) == 0 ? WELCOME : back);
	}

	/** Reads the activities again and tells the listeners what changed (on the event thread). */
	void update() {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Pages may write from worker threads, so the flag is guarded, and the work itself
			// moves to the event thread.
			synchronized (this) {
				if (updatePending) {
					return;
				}
				updatePending = true;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized (WorkflowWizardModel.this) {
						// The flag is cleared before updating, so a change made during the update
						// queues another one.
						updatePending = false;
					}
					update();
				}
			});
			return;
		}
		Activity[] a = engine.getActivities();
		for (int i = 0; i < a.length; i++) {
			// The engine's activity names must be those read in the constructor. An unknown name
			// gives index -1, and getItem throws.
			ActivityItem item = getItem(indexOf(a[i].getName()));
			String old = item.getActivity().getState();
			item.setActivity(a[i]);
			// A state change of the current item is not announced here. It is announced once below
			// or by moveTo.
			if (!old.equals(a[i].getState()) && item != getCurrent()) {
				fire(0, a[i]);
			}
		}
		String cur = engine.getCurrentActivity();
		// When the engine has moved on to another activity the wizard follows it. On the welcome
		// step it stays put.
		if (!WELCOME.equals(getCurrent().getActivity().getName()) && !cur.equals(getCurrent().getActivity().getName())) {
			moveTo(cur);
		} else {
			fire(0, getCurrent().getActivity());
		}
	}

	private void moveTo(String name) {
		int i = indexOf(name);
		// An unknown name keeps the current step, but currentChanged is still fired.
		if (i >= 0) {
			current = i;
		}
		// The welcome step is not an engine activity, so nothing is read for it.
		if (!WELCOME.equals(name)) {
			Activity[] a = engine.getActivities();
			for (int j = 0; j < a.length; j++) {
				getItem(indexOf(a[j].getName())).setActivity(a[j]);
			}
		}
		fire(1, getCurrent());
	}

	/** Tells the listeners: 0 activityChanged, 1 currentChanged, 2 workflowStateChanged. */
	private void fire(int what, Object o) {
		// A copy, so listeners may add or remove listeners while being told.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			WizardModelListener l = (WizardModelListener) ls[i];
			if (what == 0) {
				l.activityChanged((Activity) o);
			} else if (what == 1) {
				l.currentChanged((ActivityItem) o);
			} else {
				l.workflowStateChanged((String) o);
			}
		}
	}

	private ActivityItem getItem(int i) {
		return (ActivityItem) items.get(i);
	}

	private int indexOf(String name) {
		for (int i = 0; i < items.size(); i++) {
			if (getItem(i).getActivity().getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The workflow's engine; a change through it makes the model read the activities again. */
	private class PageEngine implements WFEngine {

		public Object get(String id) {
			return engine.get(id);
		}

		public void set(String id, Object value) {
			engine.set(id, value);
			update();
		}

		public Object get(Object context, String id) {
			return engine.get(context, id);
		}

		public void set(Object context, String id, Object value) {
			engine.set(context, id, value);
			update();
		}

		public Activity[] getActivities() {
			return engine.getActivities();
		}

		public String getCurrentActivity() {
			return engine.getCurrentActivity();
		}

		public String next() {
			return engine.next();
		}

		public String previous() {
			return engine.previous();
		}

		/** Commits; then the listeners learn the state the current activity ended in. */
		public void commit(IStatusFeedback feedback) {
			try {
				engine.commit(feedback);
			} finally {
				// This is in finally, so the listeners learn the state also when the commit
				// throws. It runs later on the event thread, after update has read the states
				// anew.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						update();
						fire(2, getCurrent().getActivity().getState());
					}
				});
			}
		}
	}
}
