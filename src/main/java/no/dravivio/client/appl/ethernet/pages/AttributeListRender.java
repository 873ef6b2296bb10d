package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

/**
 * AttributeListRender - Handles the rendering of labels containing Attributelists.
 * 
 * 
 */
public class AttributeListRender extends GUIMOIDRenderer {

    /**
     * Used only when noInsets is set, in place of the renderer's own border.
     */
    private static final Border NO_INSETS = new EmptyBorder(1, 1, 1, 1);
    private boolean noInsets = false;

    /**
     * Deactivate border
     * @param noInsets
     */
    public void setNoInsets(boolean noInsets) {
        this.noInsets = noInsets;
    }

    /**
     * Get renderer for list
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Any value that is not an AttributeList, including null, shows the placeholder text.
        if (value != null && value instanceof AttributeList) {
            setOpaque(true);
            setBackground(isSelected ? AxxTable.SELECTION_BACKGROUND : AxxTable.BACKGROUND);
            setForeground(isSelected ? AxxTable.SELECTION_FOREGROUND : AxxTable.FOREGROUND);
            createLabel((AttributeList) value);
        } else {
            setIcon(null);
            setText("No items available");
        }
        if (noInsets) setBorder(NO_INSETS);
        return this;
    }

    /**
     * Returns the readable label value of all attribute-objects in an
     * attributelist. The values will be separated by space.
     *
     * @param data AttributeList
     * @return String readable value of the AttributeList
     */
    public static String getLabel(AttributeList data) {
        // MOID labels are prepended and other values appended. MOIDs therefore come first, in
        // reverse list order, followed by the other values in list order. Example: [A, 5, B],
        // where A and B are MOIDs, gives "B A 5".
        int num = data.size();
        StringBuffer buf = new StringBuffer();
        Attribute att;
        Object val;
        int len;
        for (int i = 0; i < num; i++) {
            att = data.getAttribute(i);
            val = att.getValue();
            len = buf.length();
            if (val instanceof MOID) {
                if (len == 0)
                    buf.insert(0, GUIMOID.getInstance((MOID) val).getLabel());
                else
                    buf.insert(0, GUIMOID.getInstance((MOID) val).getLabel() + " ");
            } else {
                if (len != 0) buf.append(" ");
                // Non-MOID values must be non-null, since toString() is called on them.
                buf.append(val.toString());
            }
        }
        return buf.toString();
    }

    /**
     * Returns the readable label value of all MOIDs in an
     * attributelist. The values will be separated by space.
     *
     * @param data AttributeList
     * @return String readable value of the AttributeList
     */
    public static String getMOIDLabel(AttributeList data) {
        // Uses the same ordering as getLabel but skips values that are not MOIDs. A list with no
        // MOIDs gives an empty string.
        int num = data.size();
        StringBuffer buf = new StringBuffer();
        Attribute att;
        Object val;
        int len;
        for (int i = 0; i < num; i++) {
            att = data.getAttribute(i);
            val = att.getValue();
            len = buf.length();
            if (val instanceof MOID) {
                if (len == 0) buf.insert(0, GUIMOID.getInstance((MOID) val).getLabel());
                else
                    buf.insert(0, GUIMOID.getInstance((MOID) val).getLabel() + " ");
            }
        }
        return buf.toString();
    }

    /**
     * Create a readable label from an
     * attributelist. The values will be separated by space.
     *
     * @param data AttributeList to render
     */
    private void createLabel(AttributeList data) {
        int num = data.size();
        StringBuffer buf = new StringBuffer();
        Attribute att;
        MOID moid;
        Object val;
        int len;
        for (int i = 0; i < num; i++) {
            att = data.getAttribute(i);
            val = att.getValue();
            len = buf.length();
            if (val instanceof MOID) {
                moid = (MOID) val;
                // The MOID's text is read back through getText() after setMOID. The setText call
                // at the end replaces it with the full line.
                setMOID(moid);
                if (len == 0)
                    buf.insert(0, getText());
                else
                    buf.insert(0, getText() + " ");
            } else {
                if (len != 0) buf.append(" ");
                buf.append(val.toString());
            }
        }
        setText(buf.toString());
    }

    /**
     * Get renderer for table
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setOpaque(true);
        ((AxxTable) table).setRendererColors(this, row, isSelected);
        if (value != null) {
            // The value is cast without a check, so table cells must hold an AttributeList or
            // null.
            createLabel((AttributeList) value);
        } else {
            setIcon(null);
            setText("No items available");
        }
        if (noInsets) setBorder(NO_INSETS);
        return this;
    }
}
