package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxStringEnumComboBoxModel;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.table.AxxTableRendererEditor;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.val.AxxStringEnum;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * AxxBandwidthProfileEditor - A table cell editor for handling bandwidth profiles.
 * Selecting the item "private profile" opens a dialog where it is possible to
 * set individual bandwidth settings.
 *
 */
public class AxxBandwidthProfileEditor extends AxxTableRendererEditor {

    private JComboBox combo = new JComboBox();
    private AxxStringEnum sEnum;
    private AxxStringEnumComboBoxModel model;
    private JTable table;
    private BandwidthProfiledialog dlg;
    private ApplicationContext appContext;

    public AxxBandwidthProfileEditor() {
        // Any selection in the combo ends editing at once, so getCellEditorValue runs on each
        // pick.
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commit();
            }
        });
        model = new AxxStringEnumComboBoxModel();
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent()
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        // If the object is an enum set it to the combobox
        if (value instanceof AxxStringEnum) {
            sEnum = (AxxStringEnum) value;
            model.setEnum((AxxStringEnum) value);
            combo.setModel(model);
        }
        return combo;
    }

    /**
     * @see javax.swing.AbstractCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        String value = (String) combo.getSelectedItem();
        if (value != null) {
            // Only the item with exactly this label opens the bandwidth dialog. A new dialog is
            // made for each pick, so it edits the row picked now.
            if (value.equals("private profile")) {
                //Show new Dialog
                DesktopWindow app = DesktopWindow.getDesktopWindow(table);
                ApplicationContext appContext = app.getApplicationContext();
                WFEngine engine = (WFEngine) appContext.get(WFEngine.class);
                dlg = new BandwidthProfiledialog(app, table, engine);
                dlg.setApplicationContext(appContext);
                // Shown later, so that editingStopped, which called this method, finishes before
                // the dialog appears.
                ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {
                    public void run() {
                        dlg.setVisible(true);
                    }
                });
            }
            // The "private profile" pick is also stored in a clone like any other choice. When the
            // label is unchanged, the original enum is returned.
            if (!value.equals(sEnum.getLabel())) {
                AxxStringEnum newEnum = (AxxStringEnum) sEnum.clone();
                newEnum.selectLabel(value);
                return newEnum;
            }
        }
        return sEnum;
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value != null && value instanceof AxxStringEnum) {
            AxxStringEnum en = (AxxStringEnum) value;
            label.setText(en.getLabel());
        }
        return comp;
    }

    /**
     * Commit table stop editing.
     */
    private void commit() {
        table.editingStopped(null);
    }

    public void setApplicationContext(ApplicationContext appCon) {
        appContext = appCon;
    }

}// AxxBandwidthProfileEditor
