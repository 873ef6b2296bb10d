package no.dravivio.client.gui.text;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.resource.ResourceService;

/**
 * A text field, marked with a filter icon, that filters the rows of a table as the user types:
 * only rows whose filter column (AxxTableModel.setRowFilterColumn) contains the text are shown
 * ('*' matches any text).
 */
public class FilterTextfield extends JTextField {

	private static final long serialVersionUID = 1L;

	private final AxxTable table;
	private final ImageIcon icon = ResourceService.getInstance().getImage("16x16/Filter.gif");

	public FilterTextfield(AxxTable table) {
		this.table = table;
		// The wide left inset leaves room for the filter icon that paintComponent draws.
		setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 1));
		// All three kinds of change filter again, so typing, deleting and setFilterExpression all
		// apply at once.
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				apply();
			}

			public void removeUpdate(DocumentEvent e) {
				apply();
			}

			public void changedUpdate(DocumentEvent e) {
				apply();
			}
		});
	}

	/** The filter icon. */
	public ImageIcon getIcon() {
		return icon;
	}

	public String getFilterExpression() {
		return getText();
	}

	public void setFilterExpression(String expression) {
		setText(expression);
	}

	private void apply() {
		// A table with any other kind of model is left unfiltered.
		if (table.getModel() instanceof AxxTableModel) {
			((AxxTableModel) table.getModel()).setRowFilter(getText());
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		// The icon is drawn only when it fits in the left inset: 2 pixels from the text, centred
		// in height; for example, inset 20 and width 16 give x = 2.
		if (icon != null && in.left > icon.getIconWidth()) {
			icon.paintIcon(this, g, in.left - icon.getIconWidth() - 2, (getHeight() - icon.getIconHeight()) / 2);
		}
	}
}
