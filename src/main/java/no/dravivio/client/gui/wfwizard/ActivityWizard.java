package no.dravivio.client.gui.wfwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wizard.WorkflowWizardDialog;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.Logger;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.wfm.WFEngine;
import no.dravivio.mgt.MOID;

/**
 * A window that leads the user through a run of a workflow of the server: the model
 * (getModel) holds the steps, and each step shows the page (WorkflowPage) whose id is the
 * activity's, taken from a package of pages; a WELCOME page of the package comes first. The
 * buttons Back, Next, Finish and Close move through the steps, commit the workflow and close the
 * window; the context gets the wizard (ActivityWizard.class) and its engine (WFEngine.class).
 */
public abstract class ActivityWizard extends CommonWindow {

	private static final String WORKFLOW_MANAGER = "no.dravivio.im.common.wfm.WorkflowManager";

	protected JButton previous = new JButton("< Back");

	protected JButton next = new JButton("Next >");

	protected JButton finish = new JButton("Finish");

	protected JButton stop = new JButton("Stop");

	protected JButton rollback = new JButton("Rollback");

	protected JButton close = new JButton("Cancel");

	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private final String workflowName;

	private final Map pages = new HashMap();

	private WorkflowWizardModel model;

	private IActivityPage shown;

	private boolean left;

	private final JLabel titleLabel = new JLabel();

	private final JLabel descLabel = new JLabel();

	private final JLabel iconLabel = new JLabel();

	private final JPanel pagePanel = new JPanel(new BorderLayout());

	/**
	 * @param workflowName the server's workflow; the pages are the public classes of the package
	 *        "pages" beside the wizard's class
	 */
	public ActivityWizard(String workflowName) {
		this.workflowName = workflowName;
		// Pages come from the package "pages" under the wizard's package; for example, a wizard in
		// a.b uses a.b.pages.
		List classes = WorkflowWizardDialog.classesOf(getClass().getPackage().getName() + ".pages");
		for (int i = 0; i < classes.size(); i++) {
			Class c = (Class) classes.get(i);
			// Only public, concrete WorkflowPage classes; newInstance needs a public constructor
			// with no arguments.
			if (WorkflowPage.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers())) {
				try {
					WorkflowPage p = (WorkflowPage) c.newInstance();
					// a subclass of another page takes the place of its superclass
					if (!pages.containsKey(p.getId()) || pages.get(p.getId()).getClass().isAssignableFrom(c)) {
						// Of two unrelated classes with one id, the first one found stays.
						pages.put(p.getId(), p);
					}
				} catch (Exception e) {
					// A page that cannot be made is logged and skipped; its step then has no page,
					// which show reports.
					Logger.getLogger().error("Unable to make the wizard page " + c.getName(), e);
				}
			}
		}
		// Stop starts disabled and Rollback hidden; subclasses show Rollback after a failed
		// commit.
		stop.setEnabled(false);
		rollback.setVisible(false);
	}

	/**
	 * Starts the run of the workflow, builds the window with the context's actions of these ids
	 * and shows the first step.
	 */
	public void initUI(String[] actions) {
		super.initUI(actions);
		// Starts the run on the server; if that fails, an AxxRuntimeException ends initUI before
		// any part of the window is built.
		model = new WorkflowWizardModel(startWorkflow(), pages);
		// Pages and actions find the wizard and its engine in the context by these keys.
		appContext.add(ActivityWizard.class, this);
		appContext.add(WFEngine.class, model.getWorflowEngine());
		setLayout(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(10, 4));
		header.setBackground(Color.white);
		header.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		descLabel.setUI(new AxxMultilineLabelUI(true));
		header.add(titleLabel, BorderLayout.NORTH);
		header.add(descLabel, BorderLayout.CENTER);
		header.add(iconLabel, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		pagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pagePanel.setBackground(ActivityPage.BACKGROUND);
		add(pagePanel, BorderLayout.CENTER);
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray));
		JButton[] b = {previous, next, finish, stop, rollback, close};
		for (int i = 0; i < b.length; i++) {
			buttons.add(b[i]);
		}
		add(buttons, BorderLayout.SOUTH);
		// Refresh is offered only when the context has the action.
		if (appContext.getAction(RefreshAction.class) != null) {
			viewMenu.add(appContext.getAction(RefreshAction.class));
		}
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The shown page is told it is left before the commit starts.
				leave();
				finish();
			}
		});
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		// Moving to a step shows its page; a change of an activity or of the workflow state sets
		// the buttons again.
		model.addModelListener(new WizardModelAdapter() {
			public void currentChanged(ActivityItem item) {
				show(item.getPage());
			}

			public void activityChanged(no.dravivio.im.common.wfm.Activity a) {
				updateButtons();
			}

			public void workflowStateChanged(String state) {
				updateButtons();
			}
		});
		// The first step is shown here, since the listener only hears of later moves.
		show(model.getCurrent().getPage());
	}

	public WizardModel getModel() {
		return model;
	}

	/** Shows or hides the choices the user has after the commit failed on an element. */
	public abstract void setEnableOptionalHyperlinks(boolean enable);

	/** Moves to the next step. */
	public void next() {
		leave();
		model.next();
	}

	/** Moves to the step before. */
	public void previous() {
		leave();
		model.previous();
	}

	/**
	 * Commits the workflow off the event thread with the current page as feedback when it is
	 * one; subclasses may commit otherwise.
	 */
	protected void finish() {
		// Finish and Back stay off during the commit, so it is not started twice and the user
		// cannot move back.
		finish.setEnabled(false);
		previous.setEnabled(false);
		// The shown page gets the commit's status when it is an IStatusFeedback; otherwise the
		// wizard gets it.
		final IStatusFeedback feedback = shown instanceof IStatusFeedback ? (IStatusFeedback) shown : this;
		// The commit runs off the event thread, so feedback is called from this thread. A failure
		// is logged and shown as status text. As a daemon thread it does not keep the JVM alive.
		Thread t = new Thread("Commit " + workflowName) {
			public void run() {
				try {
					model.getWorflowEngine().commit(feedback);
				} catch (Throwable e) {
					Logger.getLogger().error("The workflow " + workflowName + " failed", e);
					feedback.setStatusText("Failed: " + e.getMessage());
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The Close (Cancel) button: closes the window. */
	public void close() {
		cancel();
	}

	/** Closes the window without committing. */
	public void cancel() {
		windowClosing();
	}

	/** Enables the buttons after the model (called after each change of it). */
	protected void updateButtons() {
		next.setEnabled(model.isNextEnabled());
		previous.setEnabled(model.isPreviousEnabled());
		// Finish is enabled only on the last step; for example, with 4 steps only on step 3.
		finish.setEnabled(model.getCurrentStep() == model.getActivityCount() - 1);
	}

	public void dispose() {
		// Done the same way as leave, so the shown page is told it is left at most once.
		if (shown != null && !left) {
			left = true;
			shown.pageWillBecomeInvisible();
		}
		super.dispose();
		if (appContext != null) {
			appContext.cleanUp();
		}
	}

	/** Cleans up the pages that need it. */
	public void cleanUp() {
		for (java.util.Iterator i = pages.values().iterator(); i.hasNext();) {
			Object p = i.next();
			if (p instanceof no.dravivio.common.ICleanUp) {
				try {
					((no.dravivio.common.ICleanUp) p).cleanUp();
				} catch (RuntimeException e) {
					Logger.getLogger().debug("Clean up of a page failed", e);
				}
			}
		}
	}

	/** Starts a run of the workflow on the server: its engine. */
	private WFEngine startWorkflow() {
		// The workflow manager is found by class name; createWorkflow with the workflow's name
		// gives the MOID of a new run, which is used through a WFEngine proxy.
		MOID wfm = IMLookup.queryOne(new MOID(WORKFLOW_MANAGER, null, null));
		try {
			MOID moid = (MOID) MgtUtil.getInstance().getMgtService().invoke(wfm, "createWorkflow",
					new Object[] {workflowName}, new String[] {String.class.getName()});
			return (WFEngine) IMLookup.createProxy(moid);
		} catch (Exception e) {
			// Any failure here becomes an AxxRuntimeException that carries the cause's message.
			throw new AxxRuntimeException("Unable to start the workflow " + workflowName + ": " + e.getMessage());
		}
	}

	private void leave() {
		// left makes sure the page is told only once per showing.
		if (shown != null && !left) {
			left = true;
			shown.pageWillBecomeInvisible();
		}
	}

	/** Shows a page (the one of the current step), leaving the one shown before. */
	private void show(IActivityPage page) {
		if (page == null) {
			// With no page for the step, the error is shown and the page shown before stays.
			showErrorDialog("The wizard has no page for the step " + model.getCurrent().getActivity().getName());
			page = shown;
		}
		// Showing the same page again does not leave it, but it is still told it becomes visible.
		if (shown != page) {
			leave();
		}
		shown = page;
		// The new page has not been left yet, so the next leave tells it.
		left = false;
		WorkflowPage p = (WorkflowPage) page;
		p.setWizard(this);
		p.setEngine(model.getWorflowEngine());
		pagePanel.removeAll();
		pagePanel.add(p.getComponent(), BorderLayout.CENTER);
		titleLabel.setText(p.getName());
		descLabel.setText(p.getDescription());
		iconLabel.setIcon(p.getIcon());
		// Told once it is in the panel and the header is set; the buttons then follow the model.
		p.pageWillBecomeVisible();
		updateButtons();
		// Needed because the panel's children changed while it was on screen.
		pagePanel.revalidate();
		pagePanel.repaint();
	}
}
