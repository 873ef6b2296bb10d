/*
 * Read-only table listing the same three address ranges with descriptions, built from an
 * AxxTableModel whose rows are maps keyed by the column names. The constructor fills the model
 * once; EthernetServiceEVC uses getFilter and getTable to save and restore the table's column
 * settings.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.Filter;

public class L2CPRangeDescriptionTable extends AxxFormTable {
    private final String COL_RANGE = "MAC Addresses";
    private final String COL_DESCRIPTION = "Description";

    private AxxTableModel model;
    private Filter filter = new Filter(0, new String[] {COL_RANGE, COL_DESCRIPTION});

    public L2CPRangeDescriptionTable() {
        super();
        getTable().setAllowMoveColumn(false);
        getTable().setAllowSorting(false);
        // Keeps the default preferred width and fixes the height at 80 pixels.
        Dimension dim = getPreferredSize();
        setPreferredSize(new Dimension((int) dim.getWidth(), 80));

        initTable();
        setAddVisible(false);
        setDeleteVisible(false);
        // Disabling the table blocks editing as well as selection of the fixed rows.
        getTable().setEnabled(false);
    }

    private void initTable(){
        model = new AxxTableModel();
        model.setFilter(filter);
        initColumns();
        insertRows();

        setModel(model);
    }

    private void initColumns(){
        model.addColumn(COL_RANGE);
        model.addColumn(COL_DESCRIPTION);
    }

    private void insertRows(){
        // Each row gets its own map, so rows do not share one instance.
        Map row = new HashMap();
        row.put(COL_RANGE, "01-80-C2-00-00-00 through 01-80-C2-00-00-0F");
        row.put(COL_DESCRIPTION, "Bridge block of protocols");
        model.add(row);

        row = new HashMap();
        row.put(COL_RANGE, "01-80-C2-00-00-10");
        row.put(COL_DESCRIPTION, "All bridges protocol");
        model.add(row);

        row = new HashMap();
        row.put(COL_RANGE, "01-80-C2-00-00-20 through 01-80-C2-00-00-2F");
        row.put(COL_DESCRIPTION, "GARP block of protocols");
        model.add(row);
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        // The model is updated too, so the filter returned by getFilter stays the one in use.
        this.filter = filter;
        model.setFilter(filter);
    }
}
