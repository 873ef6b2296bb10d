/*
 * Starts the example program and finds its table. On the event thread it reads the rendered text
 * of the CIR and EIR cells in row 1. It then edits the CIR of row 0 through its spinner editor.
 * Reading, editing and committing run in a single invokeAndWait. The rendered texts go into an
 * array because the lambda cannot assign locals.
 */
package no.dravivio.client.gui.editors;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.startup.UiDriver;
import no.dravivio.im.tech.es.InformationRate;

import org.junit.Test;

/**
 * The InformationRate example: the CIR column shows its rates with its format and the EIR column
 * the default text; a rate edited with the spinner is stored as a whole number.
 */
public class InformationRateExampleTest {

	/**
	 * Gets the text as painted: the renderer is prepared as the table would paint it, then cast to
	 * JLabel.
	 */
	static String text(AxxTable t, int row, int col) {
		Component c = t.prepareRenderer(t.getCellRenderer(row, col), row, col);
		return ((JLabel) c).getText();
	}

	@Test
	public void showsAndEditsRates() throws Exception {
		InformationRateExample.main(new String[0]);
		final Window w = UiDriver.window("Information rates");
		final AxxTable t = UiDriver.waitFor("table", () -> {
			for (Component c : UiDriver.all(w)) {
				if (c instanceof AxxTable) {
					return (AxxTable) c;
				}
			}
			return null;
		});
		// The model index is converted to a view index, because the renderer calls and editCellAt
		// take view columns.
		final int cir = t.convertColumnIndexToView(((no.dravivio.client.gui.table.AxxTableModel) t.getModel()).getColumnIndex("CIR"));
		final int eir = t.convertColumnIndexToView(((no.dravivio.client.gui.table.AxxTableModel) t.getModel()).getColumnIndex("EIR"));
		final String[] shown = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = text(t, 1, cir);
			shown[1] = text(t, 1, eir);
			// The editor is a JSpinner. stopCellEditing commits the value 42.5, which must be
			// stored as the whole number 42.
			t.editCellAt(0, cir);
			((JSpinner) t.getEditorComponent()).setValue(new Double(42.5));
			t.getCellEditor().stopCellEditing();
		});
		assertEquals("20.0 Mbit/s", shown[0]);
		assertEquals("40.0 M", shown[1]);
		// The value 42.5 entered in the spinner is read back as 42.
		assertEquals(Integer.valueOf(42), ((InformationRate) t.getValueAt(0, cir)).getValue());
	}
}
