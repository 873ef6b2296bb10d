package no.dravivio.client.gui.wizard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A step of a Wizard: a panel with a title and a description. Pages share the wizard's
 * environment (setEnv/getEnv); values set before the page is in a wizard are kept and handed to
 * the wizard when the page is added.
 */
public class WizardPage extends JPanel {

	private static final long serialVersionUID = 1L;

	private String title;

	private String description;

	private Wizard wizard;

	/** Values set while the page is in no wizard. */
	private Map env = new HashMap();

	public WizardPage() {
		this(null, null);
	}

	public WizardPage(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Changes the header only while this page is the one shown.
		if (wizard != null) {
			wizard.updateHeader(this);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		if (wizard != null) {
			wizard.updateHeader(this);
		}
	}

	/** The wizard the page is in, or null. */
	public Wizard getWizard() {
		return wizard;
	}

	/** Puts the page in a wizard (null takes it out); kept values go to the wizard. */
	void setWizard(Wizard w) {
		wizard = w;
		if (w != null) {
			// Hands the values kept locally to the wizard, then clears them so they are not
			// applied twice. Values set while in the wizard stay with the wizard when the page is
			// taken out.
			for (Iterator i = env.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				w.setEnv((String) e.getKey(), e.getValue());
			}
			env.clear();
		}
	}

	public void setEnv(String key, Object value) {
		if (wizard != null) {
			wizard.setEnv(key, value);
		} else {
			env.put(key, value);
		}
	}

	public Object getEnv(String key) {
		return wizard != null ? wizard.getEnv(key) : env.get(key);
	}

	public JButton getNextButton() {
		// Valid only while the page is in a wizard.
		return wizard.getNextButton();
	}

	public JButton getBackButton() {
		return wizard.getBackButton();
	}

	public JButton getFinishButton() {
		return wizard.getFinishButton();
	}

	/** Whether Next is enabled when the page is shown. */
	public boolean isNextEnabled() {
		return true;
	}

	/** Whether Finish is enabled when the page is shown; by default on the last page. */
	public boolean isFinishEnabled() {
		// False for a page that is in no wizard.
		return wizard != null && wizard.isLastPage(this);
	}

	/**
	 * Called before the page is shown.
	 * @param step the page's step (the welcome page is step 0)
	 */
	protected void pageWillBecomeVisible(int step) {
	}

	/** Called before the page is left. */
	protected void pageWillBecomeInvisible(int step) {
	}
}
