package no.dravivio.client.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A text followed by a line that fills the rest of the width, to head a section of a form.
 */
public class AxxLabelSeparator extends JPanel {

	public AxxLabelSeparator(String text) {
		super(new GridBagLayout());
		setOpaque(false);
		// Weight 0 keeps the label at its own width, with 5 pixels before the line.
		add(new JLabel(text), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Weight 1 and horizontal fill give the line all remaining width.
		add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
}
