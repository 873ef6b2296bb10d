package no.dravivio.client.gui.renderers;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.AxxTableRenderer;

/**
 * Renders the rows of a flattened tree: each value is indented by its level, the index of the
 * first of the level classes it is an instance of (0 when none).
 */
public class AxxLevelRenderer extends AxxTableRenderer {

	private static final long serialVersionUID = 1L;

	private static final int INDENT = 16;

	/** The classes of the levels, top level first. */
	protected Class[] levels;

	/** @param model the model whose rows are drawn */
	public AxxLevelRenderer(AxxTableModel model, Class[] levels) {
		this.levels = levels;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Null values sit at level 0.
		int level = value == null ? 0 : getLevel(value);
		// The indent is added inside the border set by the super call; level 2 gives 32 pixels.
		setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(0, level * INDENT, 0, 0)));
		return this;
	}

	/** The level of a value. */
	protected int getLevel(Object value) {
		for (int i = 0; i < levels.length; i++) {
			// The first class that matches wins, so a subclass listed after its superclass gets
			// the superclass's level.
			if (levels[i].isInstance(value)) {
				return i;
			}
		}
		return 0;
	}
}
