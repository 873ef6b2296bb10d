package no.dravivio.client.gui.wfwizard;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * A page of an activity of a workflow wizard; BACKGROUND is the colour those pages, and panels
 * shown in their style, are drawn on.
 */
public class ActivityPage extends JPanel {

	/**
	 * The page panel of ActivityWizard is drawn in this colour.
	 */
	public static final Color BACKGROUND = Color.white;
}
