package no.dravivio.client.gui.wfwizard.pages;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.wfwizard.WorkflowPage;

/**
 * The first page of a workflow wizard: a text that tells what the wizard does. It comes before
 * the workflow's activities (its id, WELCOME, is no activity of theirs).
 */
public abstract class WelcomePage extends WorkflowPage {

	/**
	 * The dialog looks this id up to show the page first; Next from it shows the engine's current
	 * activity without advancing the engine.
	 */
	public static final String ID = "WELCOME";

	private final String text;

	public WelcomePage(String text) {
		this.text = text;
	}

	public Component getComponent() {
		if (panel == null) {
			super.getComponent();
			JLabel label = new JLabel(text);
			// The multiline UI lets a long text wrap in the label.
			label.setUI(new AxxMultilineLabelUI(true));
			// Keeps the text at the top when the page is taller than the text.
			label.setVerticalAlignment(SwingConstants.TOP);
			addCenter(label);
		}
		return panel;
	}

	public String getId() {
		return ID;
	}

	public Icon getIcon() {
		return null;
	}

	public Icon getSmallIcon() {
		return null;
	}
}
