package no.dravivio.client.gui.renderers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A label drawn as a hyperlink: its text underlined. With allowHover the underline shows only
 * while the mouse is over the cell being drawn. A click on a table cell drawn by it, whose
 * editor is a HyperlinkRenderer, prepares that editor for the cell and tells its action
 * listeners (the link is followed without an edit).
 */
public class HyperlinkRenderer extends JLabel {

	private static final long serialVersionUID = 1L;

	/** Underline only under the mouse. */
	protected boolean allowHover;

	/** Tables already listening for link clicks. */
	private static final Map TABLES = new WeakHashMap();

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Table cells are painted through a CellRendererPane whose parent is the table, hence the
		// grandparent.
		Component owner = getParent() == null ? null : getParent().getParent();
		// One mouse listener per table. Weak keys let a table that is no longer used be collected.
		if (owner instanceof JTable && !TABLES.containsKey(owner)) {
			TABLES.put(owner, null);
			owner.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTable t = (JTable) e.getSource();
					int row = t.rowAtPoint(e.getPoint());
					int col = t.columnAtPoint(e.getPoint());
					TableCellEditor ed = row < 0 || col < 0 ? null : t.getCellEditor(row, col);
					if (ed instanceof HyperlinkRenderer) {
						// The editor is prepared with the clicked cell's value so its listeners
						// can read it; no edit is started.
						ed.getTableCellEditorComponent(t, t.getValueAt(row, col), true, row, col);
						ActionListener[] ls = ((HyperlinkRenderer) ed).listenerList.getListeners(ActionListener.class);
						for (int i = 0; i < ls.length; i++) {
							ls[i].actionPerformed(new ActionEvent(ed, ActionEvent.ACTION_PERFORMED, "link"));
						}
					}
				}
			});
		}
		String text = getText();
		// In hover mode the text is drawn but the underline is left off.
		if (text == null || text.length() == 0 || allowHover && !isHovered()) {
			return;
		}
		Insets in = getInsets();
		int x = in.left + (getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap());
		// Roughly the baseline of vertically centred text. Example: height 20 and ascent 12 give y
		// 16, and the line is drawn at 17.
		int y = (getHeight() + g.getFontMetrics().getAscent()) / 2;
		g.setColor(getForeground());
		g.drawLine(x, y + 1, x + g.getFontMetrics().stringWidth(text), y + 1);
	}

	/** Whether the mouse is over this renderer's place in the component it is drawn in. */
	private boolean isHovered() {
		Component pane = getParent();
		Component owner = pane == null ? null : pane.getParent();
		Point p = owner == null || !owner.isShowing() ? null : owner.getMousePosition();
		// During painting the bounds are the cell's rectangle in the owner's coordinates, the same
		// space as the mouse position.
		return p != null && getBounds().contains(p);
	}
}
