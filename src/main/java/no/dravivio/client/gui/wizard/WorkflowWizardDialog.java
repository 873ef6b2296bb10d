package no.dravivio.client.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.JDialogWrapper;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowStatus;
import no.dravivio.client.gui.wfwizard.pages.SimpleSummaryPage;
import no.dravivio.client.gui.wfwizard.pages.WelcomePage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.Logger;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.im.common.wfm.WFEngine;
import no.dravivio.mgt.MOID;

/**
 * A wizard dialog driven by a workflow of the server: the workflow engine decides the activities
 * and their order, and each activity is shown by the page (WorkflowPage) of the same id, taken
 * from a package of pages. A welcome page of the package comes first. Finish on the last
 * activity commits the workflow, with the page as feedback, and then calls workflowFinished.
 */
public class WorkflowWizardDialog extends DesktopWindow implements ICleanUp {

	/**
	 * The class name under which the workflow manager is looked up.
	 */
	private static final String WORKFLOW_MANAGER = "no.dravivio.im.common.wfm.WorkflowManager";

	private final String workflowName;

	/** The pages by id. */
	private final Map pages = new HashMap();

	private WFEngine engine;

	private WorkflowPage current;

	private ImageIcon icon;

	private final JLabel titleLabel = new JLabel();

	private final JLabel descLabel = new JLabel();

	private final JLabel iconLabel = new JLabel();

	private final JPanel pagePanel = new JPanel(new BorderLayout());

	private final JButton back = new JButton("< Back");

	private final JButton next = new JButton("Next >");

	private final JButton finish = new JButton("Finish");

	private final JButton cancel = new JButton("Cancel");

	private boolean built;

	/**
	 * @param workflowName the server's workflow
	 * @param pagesPackage the package whose classes (not those of its subpackages) are the pages
	 */
	public WorkflowWizardDialog(String workflowName, String pagesPackage) {
		this.workflowName = workflowName;
		setFrameType(JDialogWrapper.class);
		List classes = classesOf(pagesPackage);
		for (int i = 0; i < classes.size(); i++) {
			Class c = (Class) classes.get(i);
			// Only public, concrete classes are taken, and they need a public no-argument
			// constructor for newInstance.
			if (WorkflowPage.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers())) {
				try {
					WorkflowPage p = (WorkflowPage) c.newInstance();
					if (p.getId() != null) {
						// One instance per id. A later class with the same id replaces an earlier
						// one, and a page with a null id is dropped.
						pages.put(p.getId(), p);
					}
				} catch (Exception e) {
					// A page that cannot be made is logged and left out; the others are still
					// used.
					Logger.getLogger().error("Unable to make the wizard page " + c.getName(), e);
				}
			}
		}
	}

	/** The classes of a package on the class path (a folder or a jar). */
	public static List classesOf(String pkg) {
		List list = new ArrayList();
		String path = pkg.replace('.', '/');
		try {
			// The package may lie in several places on the class path, such as a folder and a jar,
			// and all of them are read.
			for (Enumeration e = WorkflowWizardDialog.class.getClassLoader().getResources(path); e.hasMoreElements();) {
				URL url = (URL) e.nextElement();
				List names = new ArrayList();
				if ("jar".equals(url.getProtocol())) {
					for (Enumeration j = ((JarURLConnection) url.openConnection()).getJarFile().entries(); j.hasMoreElements();) {
						String n = ((JarEntry) j.nextElement()).getName();
						// Keeps only entries directly in the package: for path a/b, a/b/C.class is
						// kept and a/b/c/D.class is not.
						if (n.startsWith(path + "/") && n.indexOf('/', path.length() + 1) < 0) {
							names.add(n.substring(path.length() + 1));
						}
					}
				} else {
					// list returns null when the URL is not a directory; subfolder names are
					// dropped later by the .class test.
					String[] files = new File(url.toURI()).list();
					for (int i = 0; files != null && i < files.length; i++) {
						names.add(files[i]);
					}
				}
				for (Iterator i = names.iterator(); i.hasNext();) {
					String n = (String) i.next();
					// Names with '$' are nested or anonymous classes and are skipped. The last 6
					// characters are ".class", so "SummaryPage.class" gives SummaryPage.
					if (n.endsWith(".class") && n.indexOf('$') < 0) {
						list.add(Class.forName(pkg + "." + n.substring(0, n.length() - 6)));
					}
				}
			}
		} catch (Exception e) {
			// A failure stops the reading of the remaining locations; the classes found so far are
			// still returned.
			Logger.getLogger().error("Unable to read the wizard pages of " + pkg, e);
		}
		return list;
	}

	public void initUI() {
		if (built) {
			return;
		}
		built = true;
		Wizard.layOut(this, titleLabel, descLabel, iconLabel, pagePanel, new JButton[] {back, next, finish, cancel});
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				leave();
				String first = firstActivity();
				// On the first activity that is not skipped, Back goes to the welcome page instead
				// of moving the engine back.
				show(first.equals(getEngine().getCurrentActivity()) ? WelcomePage.ID : getEngine().previous());
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checked before leave, while current is still the page being left.
				boolean welcome = current != null && WelcomePage.ID.equals(current.getId());
				leave();
				show(welcome ? getEngine().getCurrentActivity() : getEngine().next());
			}
		});
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commit();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		setSize(new Dimension(680, 470));
	}

	/** The icon of the wizard, in the header and the title bar. */
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
		iconLabel.setIcon(icon);
		setCaptionIcon(icon);
	}

	/** The engine of this wizard's run of the workflow, started at the first call. */
	public synchronized WFEngine getEngine() {
		// Synchronized so that the event thread and the commit thread create only one workflow
		// between them.
		if (engine == null) {
			MOID wfm = IMLookup.queryOne(new MOID(WORKFLOW_MANAGER, null, null));
			try {
				MOID moid = (MOID) MgtUtil.getInstance().getMgtService().invoke(wfm, "createWorkflow",
						new Object[] {workflowName}, new String[] {String.class.getName()});
				engine = (WFEngine) IMLookup.createProxy(moid);
			} catch (Exception e) {
				throw new AxxRuntimeException("Unable to start the workflow " + workflowName + ": " + e.getMessage());
			}
		}
		return engine;
	}

	public JButton getNextButton() {
		return next;
	}

	public JButton getBackButton() {
		return back;
	}

	/** Shows the welcome page (or the current activity) when first opened. */
	public void setVisible(boolean visible) {
		if (visible && getFrame() == null) {
			initUI();
			// Without a welcome page, the dialog starts at the engine's current activity.
			show(pages.containsKey(WelcomePage.ID) ? WelcomePage.ID : getEngine().getCurrentActivity());
		}
		super.setVisible(visible);
	}

	/**
	 * Called when the commit has ended: Cancel becomes Close, and Finish stays on only when the
	 * commit failed, to try again.
	 */
	protected void workflowFinished(WorkflowStatus status) {
		// Finish is enabled again only after an error, so that the commit can be tried again.
		finish.setEnabled(status.isError());
		back.setEnabled(true);
		next.setEnabled(false);
		cancel.setText("Close");
	}

	public void dispose() {
		super.dispose();
		cleanUp();
	}

	/** Cleans up the pages that need it. */
	public void cleanUp() {
		for (Iterator i = pages.values().iterator(); i.hasNext();) {
			Object p = i.next();
			if (p instanceof ICleanUp) {
				try {
					((ICleanUp) p).cleanUp();
				} catch (RuntimeException e) {
					Logger.getLogger().debug("Clean up of a page failed", e);
				}
			}
		}
	}

	private String firstActivity() {
		Activity[] a = getEngine().getActivities();
		for (int i = 0; i < a.length; i++) {
			if (!"SKIPPED".equalsIgnoreCase(a[i].getState())) {
				return a[i].getName();
			}
		}
		// Empty when every activity is SKIPPED.
		return "";
	}

	private void leave() {
		if (current != null) {
			current.pageWillBecomeInvisible();
		}
	}

	/** Shows the page of an activity, with the buttons that apply to it. */
	private void show(String id) {
		WorkflowPage page = (WorkflowPage) pages.get(id);
		if (page == null) {
			showErrorDialog("The wizard has no page for the step " + id);
			// An unknown id keeps the current page shown.
			page = current;
		}
		current = page;
		// The engine is handed over on every showing of the page.
		page.setEngine(getEngine());
		pagePanel.removeAll();
		pagePanel.add(page.getComponent(), BorderLayout.CENTER);
		titleLabel.setText(page.getName());
		descLabel.setText(page.getDescription());
		iconLabel.setIcon(page.getIcon() != null ? page.getIcon() : icon);
		boolean welcome = WelcomePage.ID.equals(page.getId());
		String state = welcome ? "" : stateOf(page.getId());
		Activity[] a = welcome ? null : getEngine().getActivities();
		int n = a == null ? 0 : a.length;
		// Trailing SKIPPED activities do not count. For example, with A, B and C where C is
		// SKIPPED, B is the last activity and gets Finish.
		while (n > 0 && "SKIPPED".equalsIgnoreCase(a[n - 1].getState())) {
			n--;
		}
		boolean last = n > 0 && a[n - 1].getName().equals(page.getId());
		back.setEnabled(!welcome);
		// Next is disabled on the last activity and on one in the ERROR state.
		next.setEnabled(!last && !"ERROR".equalsIgnoreCase(state));
		finish.setEnabled(last);
		// Restored here because workflowFinished may have renamed the button to Close.
		cancel.setText("Cancel");
		page.pageWillBecomeVisible();
		pagePanel.revalidate();
		pagePanel.repaint();
	}

	private String stateOf(String activity) {
		Activity[] a = getEngine().getActivities();
		for (int i = 0; i < a.length; i++) {
			if (a[i].getName().equals(activity)) {
				return a[i].getState();
			}
		}
		return "";
	}

	/** Commits the workflow off the event thread, the current page (or this window) as feedback. */
	private void commit() {
		leave();
		back.setEnabled(false);
		finish.setEnabled(false);
		// This window reports the status when the current page cannot.
		final IStatusFeedback feedback = current instanceof IStatusFeedback ? (IStatusFeedback) current : this;
		if (current instanceof SimpleSummaryPage) {
			((SimpleSummaryPage) current).showProgressComponent();
		}
		// The commit runs off the event thread so the window stays responsive; workflowFinished
		// goes back to the event thread through invokeLater.
		Thread t = new Thread("Commit " + workflowName) {
			public void run() {
				Throwable error = null;
				try {
					getEngine().commit(feedback);
				} catch (Throwable e) {
					Logger.getLogger().error("The workflow " + workflowName + " failed", e);
					feedback.setStatusText("Failed: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
					error = e;
				}
				// After a successful commit, the status is the state of the engine's current
				// activity.
				final WorkflowStatus status = new WorkflowStatus(error == null ? stateOf(getEngine().getCurrentActivity()) : "ERROR", error);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						workflowFinished(status);
					}
				});
			}
		};
		// A daemon thread, so an unfinished commit does not keep the VM running.
		t.setDaemon(true);
		t.start();
	}
}
