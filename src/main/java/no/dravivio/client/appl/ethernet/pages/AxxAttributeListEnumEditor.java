/*
 * Edits AxxAttributeListEnum table cells with a combo box of AttributeList items and renders cells
 * that are not being edited through AttributeListRender. getTableCellEditorComponent loads the
 * combo. A key or selection event calls commit, and the table then asks getCellEditorValue for the
 * result. That result is a relabelled clone, or the original enum when nothing changed.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTable;

import no.dravivio.client.gui.table.AxxTableRendererEditor;
import no.dravivio.common.val.AxxAttributeListEnum;
import no.dravivio.mgt.AttributeList;

/**
 * A table cell editor for no.dravivio.common.val.AxxAttributeListEnum objects.
 * The Object is editted as a combobox, rendered with an AttributeListRender.
 * The renderer will be used when the object is not edited.
 *
 *
 */
public class AxxAttributeListEnumEditor extends AxxTableRendererEditor {

    private AxxAttributeListEnumComboBox combo;
    private AxxAttributeListEnum aEnum;
    private AttributeListRender renderer = new AttributeListRender();
    /**
     * Decides whether a selection event commits. It is false while the combo is being loaded and
     * after any key press other than Enter or Escape. It is true after a key release and once
     * loading ends.
     */
    private boolean userAction = false;
    private JTable table;

    /**
     * Default constructor.
     */
    public AxxAttributeListEnumEditor() {
        combo = new AxxAttributeListEnumComboBox();
        combo.setRenderer(new AttributeListRender());

        combo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                // Escape commits the current selection just as Enter does; it does not cancel.
                // Other keys clear the flag, so an arrow key that moves the selection does not
                // commit.
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE) {
                    commit();
                } else
                    userAction = false;
            }

            public void keyReleased(KeyEvent e) {
                userAction = true;
            }
        });

        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (userAction) commit();
            }
        });
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent()
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component comp = null;
        this.table = table;
        if (value instanceof AxxAttributeListEnum) {
            // Cleared first because setValue selects the enum's label, which fires an action event
            // that would otherwise commit at once.
            userAction = false;
            aEnum = (AxxAttributeListEnum) value;
            combo.setValue((AxxAttributeListEnum) value);
            // If the constraint yields no AttributeList labels, or setValue failed and left an
            // empty model, no editor component is returned.
            if (combo.getModel().getSize() > 0) comp = combo;
            userAction = true;
        }
        return comp;
    }

    /**
     * @see javax.swing.AbstractCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        AttributeList value = (AttributeList) combo.getSelectedItem();
        // An unchanged or empty selection returns the enum that was passed in. Otherwise the new
        // label is set on a clone, not on aEnum.
        if (value != null && !value.equals(aEnum.getLabel())) {
            AxxAttributeListEnum newEnum = (AxxAttributeListEnum) aEnum.clone();
            newEnum.setLabel(value);
            return newEnum;
        }
        return aEnum;
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof AxxAttributeListEnum) {
            AxxAttributeListEnum en = (AxxAttributeListEnum) value;
            if (en != null) {
                Object o = en.getLabel();
                if (o instanceof AttributeList) {
                    AttributeList val = (AttributeList) o;
                    // Returns the renderer itself and copies its text and icon into the inherited
                    // label.
                    comp = renderer.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
                    label.setText(((JLabel) comp).getText());
                    label.setIcon(((JLabel) comp).getIcon());
                }
            }
        }
        return comp;
    }

    /**
     * Commit table stop editing.
     */
    private void commit() {
        // JTable.editingStopped fetches getCellEditorValue, stores it in the cell and removes the
        // editor.
        table.editingStopped(null);
    }

}// AxxAttributeListEnumEditor
