package no.dravivio.client.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.JDialogWrapper;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IContextProvider;

import org.apache.log4j.Category;

/**
 * A dialog that leads the user through pages (WizardPage) with Back, Next, Finish and Cancel:
 * an optional welcome page first (step 0), then the pages, and on Finish the progress page when
 * there is one. The pages share the wizard's environment (setEnv/getEnv).
 */
public class Wizard extends DesktopWindow implements ICleanUp, IContextProvider {

	/**
	 * The logger is named after the runtime class, so subclasses log under their own name.
	 */
	protected Category log = Category.getInstance(getClass().getName());

	private final boolean modal;

	private final ArrayList pages = new ArrayList();

	private WizardPage welcome;

	private WizardPage progressPage;

	private WizardPage current;

	private int previousStep = -1;

	private final Map env = new HashMap();

	private ImageIcon image;

	private final JLabel titleLabel = new JLabel();

	private final JLabel descLabel = new JLabel();

	private final JLabel imageLabel = new JLabel();

	private final JPanel pagePanel = new JPanel(new BorderLayout());

	private final JButton back = new JButton("< Back");

	private final JButton next = new JButton("Next >");

	private final JButton finish = new JButton("Finish");

	private final JButton cancel = new JButton("Cancel");

	private boolean built;

	private boolean cleaned;

	private boolean loadConfig;

	private boolean saveConfig;

	public Wizard(String title, DesktopWindow parent, boolean modal) {
		this.modal = modal;
		setTitle(title);
		setFrameType(JDialogWrapper.class);
		if (parent != null) {
			setApplicationContext(parent.getApplicationContext());
		}
	}

	/**
	 * Lays out a wizard window: the header with title, description and image, the page area, and
	 * the buttons at the bottom right.
	 */
	static void layOut(DesktopWindow w, JLabel title, JLabel desc, JLabel image, JPanel pages, JButton[] list) {
		// Shared with WorkflowWizardDialog so that both kinds of wizard look the same.
		w.setLayout(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(10, 4));
		header.setBackground(Color.white);
		header.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		desc.setUI(new AxxMultilineLabelUI(true));
		header.add(title, BorderLayout.NORTH);
		header.add(desc, BorderLayout.CENTER);
		header.add(image, BorderLayout.EAST);
		w.add(header, BorderLayout.NORTH);
		pages.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		w.add(pages, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray));
		for (int i = 0; i < list.length; i++) {
			buttons.add(list[i]);
		}
		w.add(buttons, BorderLayout.SOUTH);
	}

	/** Lays out the header, the page area and the buttons; the first page shows when opened. */
	public void initUI() {
		// Guards against adding the button listeners a second time.
		if (built) {
			return;
		}
		built = true;
		layOut(this, titleLabel, descLabel, imageLabel, pagePanel, new JButton[] {back, next, finish, cancel});
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// show ignores a step with no page, so Back on step 0 and Next on the last page do
				// nothing.
				show(getStep(current) - 1);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show(getStep(current) + 1);
			}
		});
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (current != null) {
					// The current page is told that it is being left before finish replaces it.
					current.pageWillBecomeInvisible(getStep(current));
				}
				finish();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		setSize(new Dimension(680, 470));
	}

	/** Shows a welcome page with this title and text before the pages. */
	public void setWelcomeText(String title, String text) {
		// The label is component 0 and the image is component 1; setImage relies on that order. A
		// welcome page shifts every page's step by one.
		welcome = new WizardPage(title, null);
		welcome.setLayout(new BorderLayout(10, 0));
		JLabel label = new JLabel(text);
		label.setUI(new AxxMultilineLabelUI());
		label.setVerticalAlignment(SwingConstants.TOP);
		welcome.add(label, BorderLayout.CENTER);
		// image may still be null here; a later setImage fills it in.
		welcome.add(new JLabel(image), BorderLayout.WEST);
		welcome.setWizard(this);
	}

	/** The picture of the wizard, beside the welcome text and in the header. */
	public void setImage(ImageIcon icon) {
		image = icon;
		imageLabel.setIcon(icon);
		// Updates the welcome page's image if the welcome text was set before the image.
		if (welcome != null) {
			((JLabel) welcome.getComponent(1)).setIcon(icon);
		}
	}

	/** Sets the pages (null for none); they show after the welcome page. */
	public void setPages(WizardPage[] list) {
		// Detaches the old pages so that their env calls no longer go to this wizard.
		for (int i = 0; i < pages.size(); i++) {
			((WizardPage) pages.get(i)).setWizard(null);
		}
		pages.clear();
		for (int i = 0; list != null && i < list.length; i++) {
			// Each page is appended in order; a page that occurs twice in list is added only once.
			addPage(list[i], pages.size());
		}
	}

	/**
	 * Inserts a page at an index of the pages, or with -1 right after the current page; a page
	 * already in the wizard stays where it is.
	 */
	public void addPage(WizardPage page, int index) {
		if (pages.contains(page)) {
			return;
		}
		if (index < 0) {
			// For example, with the current page at index 2 the new page goes to index 3; with
			// nothing shown yet, or on the welcome page, it goes first.
			index = current == null || current == welcome ? 0 : pages.indexOf(current) + 1;
		}
		// An index past the end appends the page.
		pages.add(Math.min(index, pages.size()), page);
		page.setWizard(this);
		// Next and Finish depend on which page comes after the current one, so they are
		// recomputed.
		updateButtons();
	}

	/** Takes a page out; nothing happens when it is not in the wizard. */
	public void removePage(WizardPage page) {
		if (pages.remove(page)) {
			page.setWizard(null);
			updateButtons();
		}
	}

	/** The page that Finish shows, which then reports the work done. */
	public void setProgressPage(WizardPage page) {
		progressPage = page;
		// page must not be null.
		page.setWizard(this);
	}

	public WizardPage getProgressPage() {
		return progressPage;
	}

	public void setEnv(String key, Object value) {
		env.put(key, value);
	}

	public Object getEnv(String key) {
		return env.get(key);
	}

	/**
	 * Whether the wizard takes window settings (setConfig) and gives them (getConfig): 1 for
	 * yes; a wizard does neither unless set.
	 */
	public void setConfigMode(int load, int save) {
		// Any value other than 1 means no.
		loadConfig = load == 1;
		saveConfig = save == 1;
	}

	public void setConfig(Env env) {
		if (loadConfig) {
			super.setConfig(env);
		}
	}

	/** Reads the settings kept for this wizard's id when it takes settings (setConfigMode). */
	public void initConfig() {
		if (loadConfig) {
			// The settings file is named after the wizard's id, the same name dispose saves to.
			setConfig(new Env(getId() + ".config.xml", true));
		}
	}

	/** The window settings to keep, or null when the wizard keeps none. */
	public Env getConfig() {
		return saveConfig ? super.getConfig() : null;
	}

	/** Resolves %key% in page texts from the client's settings. */
	public String getContext(String key) {
		Object o = Env.getInstance().getObject(key);
		// Null when the client has no such setting.
		return o == null ? null : o.toString();
	}

	/** The step shown before the current one (the welcome page is step 0), -1 at first. */
	public int getPreviousStep() {
		return previousStep;
	}

	public JButton getBackButton() {
		return back;
	}

	public JButton getNextButton() {
		return next;
	}

	public JButton getFinishButton() {
		return finish;
	}

	public JButton getCancelButton() {
		return cancel;
	}

	public void showWarningDialog(String msg) {
		JOptionPane.showMessageDialog(getContentPane(), msg, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/** Shows the first page when first opened; a modal wizard then waits until it is closed. */
	public void setVisible(boolean visible) {
		// True only on the first showing, before the frame exists.
		boolean first = visible && getFrame() == null;
		if (first) {
			if (!built) {
				initUI();
			}
			// The first page is put in place before the window appears.
			show(0);
		}
		super.setVisible(visible);
		if (first && modal && getFrame() instanceof JDialog) {
			JDialog d = (JDialog) getFrame();
			// A dialog becomes modal only when it is shown, so it is hidden and shown again; this
			// last setVisible blocks until the dialog is closed.
			d.setVisible(false);
			d.setModal(true);
			d.setVisible(true);
		}
	}

	/**
	 * Ends the wizard: shows the progress page when there is one (Back, Next and Finish are
	 * then off), otherwise closes it.
	 */
	protected void finish() {
		if (progressPage == null) {
			dispose();
			return;
		}
		// Records the step left so that the progress page can read it through getPreviousStep.
		previousStep = getStep(current);
		setPage(progressPage);
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		// The progress page gets the step after the last page. For example, a welcome page and 3
		// pages give step 4.
		progressPage.pageWillBecomeVisible(pages.size() + (welcome == null ? 0 : 1));
		pagePanel.revalidate();
		pagePanel.repaint();
	}

	/** Closes the wizard without finishing. */
	protected void cancel() {
		dispose();
	}

	/** Closes the wizard, keeping its settings when it gives them (getConfig). */
	public void dispose() {
		// Settings are saved only before cleanUp has run, so a second dispose does not save again.
		Env config = cleaned ? null : getConfig();
		if (config != null) {
			config.saveLocal(getId() + ".config.xml");
		}
		super.dispose();
		cleanUp();
	}

	/** Cleans up the pages that need it, once. */
	public void cleanUp() {
		if (cleaned) {
			return;
		}
		cleaned = true;
		ArrayList all = new ArrayList(pages);
		// progressPage may be null; instanceof is false for null, so it is skipped.
		all.add(progressPage);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof ICleanUp) {
				((ICleanUp) all.get(i)).cleanUp();
			}
		}
	}

	boolean isLastPage(WizardPage page) {
		// Only the pages count, never the welcome or progress page.
		return !pages.isEmpty() && pages.get(pages.size() - 1) == page;
	}

	void updateHeader(WizardPage page) {
		// A page that is not shown does not change the header.
		if (page == current) {
			titleLabel.setText(page.getTitle());
			descLabel.setText(page.getDescription());
		}
	}

	private int getStep(WizardPage page) {
		if (welcome != null) {
			// With a welcome page, page i of the list is step i + 1. A page that is not in the
			// wizard gives -1, or 0 when there is a welcome page.
			return page == welcome ? 0 : pages.indexOf(page) + 1;
		}
		return pages.indexOf(page);
	}

	private WizardPage getPage(int step) {
		if (welcome != null) {
			if (step == 0) {
				return welcome;
			}
			step--;
		}
		// Null for a step outside the pages.
		return step >= 0 && step < pages.size() ? (WizardPage) pages.get(step) : null;
	}

	/** Leaves the current page and shows the page of a step. */
	private void show(int step) {
		WizardPage page = getPage(step);
		// An unknown step leaves everything as it is.
		if (page == null) {
			return;
		}
		if (current != null) {
			previousStep = getStep(current);
			current.pageWillBecomeInvisible(previousStep);
		}
		setPage(page);
		// The buttons are set before pageWillBecomeVisible, so the page may override them there.
		updateButtons();
		page.pageWillBecomeVisible(step);
		pagePanel.revalidate();
		pagePanel.repaint();
	}

	private void setPage(WizardPage page) {
		current = page;
		pagePanel.removeAll();
		pagePanel.add(page, BorderLayout.CENTER);
		updateHeader(page);
	}

	private void updateButtons() {
		// On the progress page the buttons stay as finish left them.
		if (current == null || current == progressPage) {
			return;
		}
		int step = getStep(current);
		back.setEnabled(step > 0);
		// Next needs a page after this one and the page's consent.
		next.setEnabled(getPage(step + 1) != null && current.isNextEnabled());
		finish.setEnabled(current.isFinishEnabled());
	}
}
