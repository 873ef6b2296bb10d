/*
 * Keeps a group label in step with the selected row of a table. setHeaderText reads the selected
 * row's cell in a named column; when that cell holds an AxxAttributeListEnum, it renders the
 * cell's AttributeList and may add an engine attribute's label in brackets. updateEnd decides
 * whether selectionText goes before or after that text, and with no selection the label shows the
 * no-selection text. Callers must call setHeaderText themselves, because nothing here listens for
 * selection changes.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.util.Map;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.common.val.AxxAttributeListEnum;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.WFEngine;
import no.dravivio.mgt.AttributeList;

public class TableSelectionLabelUpdate {

    private WorkflowTableModel model;
    private AxxTable table;
    private AxxGroupLabel label;
    private String selectionText;
    private String noSelectiontext;
    private String columnName;
    /**
     * True places selectionText before the rendered text; false places it after.
     */
    private boolean updateEnd;

    /**
     * When true, only the MOID part of the AttributeList is rendered.
     */
    private boolean showOnlyMOID = false;

    /**
     * Stays null with the first constructor, so no attribute suffix is ever added in that case.
     */
    private WFEngine engine = null;
    private String attributeName;

    public TableSelectionLabelUpdate(AxxTable table, AxxGroupLabel label,
            String selectionText,
            String noSelectionText,
            String columnName,
            boolean updateEnd) {

        this.table = table;
        // The table's model must be a WorkflowTableModel, or this cast throws ClassCastException.
        this.model = (WorkflowTableModel) table.getModel();
        this.selectionText = selectionText;
        this.noSelectiontext = noSelectionText;
        this.label = label;
        this.columnName = columnName;
        this.updateEnd = updateEnd;
    }

    public TableSelectionLabelUpdate(AxxTable table, AxxGroupLabel label,
            String selectionText,
            String noSelectionText,
            String columnName,
            boolean updateEnd,
            WFEngine engine, String attribute) {

        this.table = table;
        this.model = (WorkflowTableModel) table.getModel();
        this.selectionText = selectionText;
        this.noSelectiontext = noSelectionText;
        this.label = label;
        this.columnName = columnName;
        this.updateEnd = updateEnd;
        this.engine = engine;
        this.attributeName = attribute;
    }

    public void setHeaderText() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex != -1) {

            Map row = model.getRow(rowIndex);

            // A null row, or a cell that is not an AxxAttributeListEnum, leaves the label text
            // unchanged.
            if (row != null) {
                int index = model.getColumnIndex(columnName);
                Object o = model.getValueAt(row, index);

                if (o != null && o instanceof AxxAttributeListEnum) {
                    AxxAttributeListEnum en = (AxxAttributeListEnum) o;
                    // The enum's label is expected to be an AttributeList; any other type fails
                    // this cast.
                    AttributeList value = (AttributeList) en.getLabel();
                    String txt = "";
                    if (showOnlyMOID)
                        txt = AttributeListRender.getMOIDLabel(value);
                    else
                        txt = AttributeListRender.getLabel(value);
                    
                    if (engine != null)
                        txt += getAttributeValue();
                    
                    // Example: selectionText "Selected: " and txt "NE1 (Gold)" give "Selected: NE1
                    // (Gold)" when updateEnd is true, and "NE1 (Gold)Selected: " when it is false.
                    if (updateEnd)
                        label.setText(selectionText + txt);
                    else
                        label.setText(txt + selectionText);
                }
            }
        } else
            label.setText(noSelectiontext);
    }

    public void showOnlyMOID(boolean onlymoid) {
        this.showOnlyMOID = onlymoid;
    }

    /**
     * Yields " (label)" only when both attributeName and engine are set and the engine value is an
     * AxxEnum; otherwise it yields an empty string. For example, a value labelled "Gold" gives "
     * (Gold)".
     */
    public String getAttributeValue() {
        String value = "";
        if (attributeName != null && engine != null) {
            Object o = engine.get(attributeName);
            if (o != null && o instanceof AxxEnum) {
                AxxEnum en = (AxxEnum) o;
                value = " (" + en.getLabel() + ")";
            }
        }
        return value;
    }
}
