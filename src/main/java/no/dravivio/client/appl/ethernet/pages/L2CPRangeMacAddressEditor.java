/*
 * Renders and edits one address byte as two-digit hex after a fixed prefix text. The renderer
 * shows the prefix plus the hex in upper case; the editor shows the prefix in a label beside a
 * text field holding only the hex digits. getTableCellEditorComponent records whether the incoming
 * value was a plain Integer or an L2CPRangeMacAddress. getCellEditorValue reads that flag to
 * return the same type, so the two must be called in that order for each edit.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import no.dravivio.client.gui.GUIConstants;
import no.dravivio.client.gui.LineBorderInset;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableRendererEditor;
import no.dravivio.client.gui.text.MaskCharDocument;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.im.tech.es.L2CPRangeMacAddress;

public class L2CPRangeMacAddressEditor extends AxxTableRendererEditor {
    protected JTextField textField = new JTextField();
    protected JLabel preLabel;
    protected String preText;
    /**
     * Set on every non-null edit start and read when the edit ends.
     */
    private boolean valueIsInteger = true;

    /**
     * Run later, after the editor panel is shown, so the whole value is selected and the first
     * keystroke replaces it.
     */
    protected Runnable selectAll = new Runnable() {
        public void run() {
            textField.requestFocus();
            textField.selectAll();
        }
    };

    protected JPanel panel = new JPanel(new BorderLayout());

    public L2CPRangeMacAddressEditor() {
        this("01:80:c2:00:00:".toUpperCase());
    }

    public L2CPRangeMacAddressEditor(String preText) {
        this.preText = preText;
        preLabel = new JLabel(" " + preText);
        preLabel.setOpaque(false);
        textField.setBorder(new LineBorderInset(Color.black, new Insets(1, 2, 1, 1)));
        MaskCharDocument doc = new MaskCharDocument(7, 2);
        textField.setDocument(doc);
        panel.add(preLabel, BorderLayout.WEST);
        panel.add(textField, BorderLayout.CENTER);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null value yields no editor component and leaves valueIsInteger as it was.
        if (value != null) {
            if (value instanceof L2CPRangeMacAddress) {
                value = ((L2CPRangeMacAddress) value).getValue();
                valueIsInteger=false;
            } else
            {
                valueIsInteger=true;
            }
            // The value must be an Integer once unwrapped, or the cast fails. A value of 5 gives
            // "5", padded to "05"; 26 gives "1a". Values above 255 keep three or more digits.
            String hex = Integer.toHexString((Integer) value);
            if (hex.length() == 1)
                hex = "0" + hex;
            textField.setText(hex);
            ApplicationRunner.getInvokeLaterProcessor().invokeLater(selectAll);
            return panel;
        }
        else
            return null;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        if (!hasFocus)
            label.setBorder(GUIConstants.NO_CELL_BORDER);
        else if (isSelected && ((AxxTable)table).isShowCellFocus())
            label.setBorder(GUIConstants.FOCUS_CELL_BORDER);
        label.setOpaque(true);

        ((AxxTable)table).setRendererColors(label, row, isSelected);
        if (value != null) {
            if (value instanceof L2CPRangeMacAddress) {
                value = ((L2CPRangeMacAddress) value).getValue();
            }
            String hex = Integer.toHexString((Integer) value);
            if (hex.length() == 1)
                hex = "0" + hex;
            label.setText((preText + hex).toUpperCase());
        }
        else
        {
            label.setText("");
        }
        // Validity is judged on the unwrapped Integer, or on null.
        label.setValid(isValid(value));

        return label;
    }

    /**
     * Parses the text as base 16, so "1a" gives 26; empty text gives 0, wrapped in an
     * L2CPRangeMacAddress when the edit began with one.
     */
    public Object getCellEditorValue() {
        String t = textField.getText();
        if (valueIsInteger){
            if (t.length() > 0) {
                return Integer.valueOf(t, 16);
            }
            return new Integer(0);
        }else{
            if (t.length() > 0) {
                return new L2CPRangeMacAddress(Integer.valueOf(t, 16));
            }
            return new L2CPRangeMacAddress(new Integer(0));
        }
    }
}
