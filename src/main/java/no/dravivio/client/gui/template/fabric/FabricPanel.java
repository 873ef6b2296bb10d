/*
 * Lists fabric entities in a table and lets the user fill port and NE columns from tree nodes
 * selected in the window. load runs a fabric query using the columns from getSelect plus Id and
 * the filter from getWhere, and adds result rows to the model in batches while the window shows a
 * wait state. setSelectedRows and setItems take nodes such as those from getSelectedFreeObjects.
 * For each node they write its MOID and its parent's MOID into two named columns of the selected
 * rows. save hands the window to the persistence model's save.
 */
package no.dravivio.client.gui.template.fabric;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Map;

import no.dravivio.client.gui.AxxViewport;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.model.AxxPersistenceTableModel;
import no.dravivio.client.gui.table.model.FabricTableModel;
import no.dravivio.client.gui.template.TablePanel;
import no.dravivio.client.gui.template.cmd.StopAction;
import no.dravivio.client.gui.tree.MOIDTreeNode;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.common.AxxIterator;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

public class FabricPanel extends TablePanel implements IFabricPanel {

    /**
     * Entity kind passed to the fabric query that load runs.
     */
    private final static int KIND_UNKNOWN = 4;

    public FabricPanel() {
        super();
        table.installDefaultCells();
        table.setShowCellFocus(true);
        updateOperations();
    }

    public void load(Object source) {
        DesktopWindow app = DesktopWindow.getDesktopWindow(getComponent());
        IEntityDomainManager fabric = ((FabricTableModel) model).getFabric();
        ArrayList tmp = getSelect();
        tmp.add("Id");
        String[] select = ConvUtil.toStringArray(tmp);
        AttributeList where = getWhere();

        this.source = source;

        ((AxxViewport) table.getParent()).setText(AxxViewport.WAITTEXT);
        app.setStatusProgress(-2);
        app.setCursor(Cursor.WAIT_CURSOR);
        app.getApplicationContext().getAction(StopAction.class).setEnabled(true);

        // Add monitoring stays off for the whole bulk add and is turned back on once rows stop
        // arriving.
        model.setMonitorAdd(false);
        // The flag is checked before each batch and each row, so clearing it elsewhere ends
        // loading after the current row; it is reset once the loop ends.
        queryInProgress = true;
        AxxIterator iter = fabric.query(KIND_UNKNOWN, select, where);

        while (iter.hasNext() && queryInProgress) {
            // Results are pulled at most ten at a time.
            Object[] items = iter.next_n(10);
            for (int i = 0; i < items.length && queryInProgress; i++) {
                ((FabricTableModel) model).add((AttributeList) items[i]);
            }
        }
        queryInProgress = false;

        model.setMonitorAdd(true);
        app.setStatusProgress(100);
        app.setCursor(null);
        ((AxxViewport) table.getParent()).setText(null);
        app.getApplicationContext().getAction(StopAction.class).setEnabled(false);
    }

    public void save() {
        if (model != null) {
            ((AxxPersistenceTableModel) model).save(DesktopWindow.getDesktopWindow(getComponent()));
        }
    }

    /**
     * Called when the page is about to become visible in the client frame.
     */
    @Override
    public void pageWillBecomeVisible(Object source) {
        super.pageWillBecomeVisible(source);
        // Registers this panel as the active IFabricPanel in the application context, the same key
        // SetAAction and SetZAction look up.
        appContext.setActive(IFabricPanel.class, this);
    }

    // --------------------------------------------------------------------------
    // IFabricPanel
    // --------------------------------------------------------------------------

    public ArrayList getSelect() {
        return null;
    }

    public AttributeList getWhere() {
        return new AttributeList();
    }

    /**
     * Walks the selected rows in selection order and returns the first whose value for col is
     * null, or null when all are filled or nothing is selected.
     */
    protected java.util.Map getFirstFreeCellInColumn(String col) {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            java.util.Map row = model.getRow(rows[i]);
            if (row.get(col) == null) {
                return row;
            }
        }
        return null;
    }

    // actions

    protected Object[] getSelectedFreeObjects() {
        // The desktop window must implement IFabricPanel's companion IFabricWindow, or the cast
        // throws ClassCastException.
        DesktopWindow app = DesktopWindow.getDesktopWindow(getComponent());
        return ((IFabricWindow) app).getSelectedFreeObjects();
    }

    public void setA() {
    }

    public void setZ() {
    }

    /**
     * Pairs the i-th selected row with the i-th item up to the shorter count, so three selected
     * rows and two items touch only the first two rows. Each item must be a MOIDTreeNode whose
     * parent is also one.
     */
    protected void setSelectedRows(String portColumn, String neColumn, Object[] items) {
        java.util.Map row = null;
        int[] rows = table.getSelectedRows();
        int num = Math.min(rows.length, items.length);
        for (int i = 0; i < num; i++) {
            row = model.getRow(rows[i]);

            // only set selected ports/bitpipes for newly added rows
            if (model.isRowAdded(rows[i])) {
                MOID moid = ((MOIDTreeNode) items[i]).getMOID();
                MOID neMOID = ((MOIDTreeNode) ((MOIDTreeNode) items[i]).
                        getParent()).getMOID();
                row.put(portColumn, moid);
                row.put(neColumn, neMOID);
            }
        }
        table.repaint();
    }

    // puts the given tree items into the first free cells of the port column
    // among the selected rows

    protected void setItems(String portColumn, String neColumn, Object[] items) {
        java.util.Map row = null;
        int[] rows = table.getSelectedRows();
        int num = Math.min(rows.length, items.length);
        for (int i = 0; i < num; i++) {
            row = getFirstFreeCellInColumn(portColumn);
            if (row == null) {
                break;
            }

            MOID moid = ((MOIDTreeNode) items[i]).getMOID();
            MOID neMOID = ((MOIDTreeNode) ((MOIDTreeNode) items[i]).getParent()).getMOID();
            row.put(portColumn, moid);
            row.put(neColumn, neMOID);
        }
        table.repaint();
    }

    @Override
    public void setModel(AxxTableModel model) {
        // Constraints from the incoming model are set on the table before the superclass attaches
        // the model.
        table.setConstraints(model.getConstraints());

        super.setModel(model);
    }

}
