/*
 * Shows an InformationRate as text, both in table cells and as a form component, formatting its
 * value with a DecimalFormat pattern from the "format" config key when one is set.
 */
package no.dravivio.client.gui.renderers;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JTable;

import no.dravivio.client.gui.forms.AxxFormModel;
import no.dravivio.client.gui.forms.AxxFormNode;
import no.dravivio.client.gui.table.AxxTableRenderer;
import no.dravivio.common.Env;
import no.dravivio.im.tech.es.InformationRate;

public class InformationRateRenderer extends AxxTableRenderer {

    /**
     * Stays null until setConfig finds a "format" pattern, and prepareRenderer then falls back to
     * plain text with an " M" suffix.
     */
    private NumberFormat ir_format;

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call runs first, so the text that prepareRenderer sets afterwards is the
        // one shown.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        prepareRenderer(value);

        return this;
    }

    private void prepareRenderer(Object value) {
        // A null value leaves the current text untouched.
        if (value != null) {
            InformationRate v = (InformationRate) value;
            if (ir_format != null) {
                // Only the intValue of the rate is shown, so any fraction is dropped before the
                // pattern is applied.
                setText(ir_format.format((double) v.getValue().intValue()));
            } else {
                setText((double) v.getValue().intValue() + " M");
            }
        }
    }

    public JComponent getFormComponent(Component container, AxxFormModel model, AxxFormNode node, Object value) {
        prepareRenderer(value);
        return this;
    }

    @Override
    public void setConfig(Env config) {
        super.setConfig(config);

        // Without a "format" key the default "12.0 M" text is used.
        String format = config.getString("format");
        ir_format = format == null ? null : new DecimalFormat(format);
    }
}
