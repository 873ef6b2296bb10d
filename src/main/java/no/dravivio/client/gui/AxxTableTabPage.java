package no.dravivio.client.gui;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableHelper;
import no.dravivio.common.Env;

/**
 * A page of an AxxTabScrollBar that holds its own table model and column settings; showing the
 * page puts them into the window's table.
 */
public class AxxTableTabPage {

    private final String name;
    private final String configName;
    private final AxxTableModel model;
    private Env settings;

    /**
     * @param settings the column settings to start with, or null
     * @param configName the name the settings are known by
     */
    public AxxTableTabPage(Env settings, String name, String configName, AxxTableModel model) {
        this.settings = settings;
        this.name = name;
        this.configName = configName;
        this.model = model;
    }

    /** Keeps the table's column settings as the page's. */
    public void storeColumns(AxxTable table) {
        // Call this before another page goes into the same table, or column changes made while
        // this page was shown are lost at its next updateTable.
        settings = TableHelper.getTableSettings(table);
    }

    /** Shows the page's model in the table, with the page's column settings. */
    public void updateTable(AxxTable table) {
        // The model goes in before the settings, so the settings meet the columns of this page's
        // model.
        table.setModel(model);
        TableHelper.setTableSettings(table, settings);
    }

    /** The page's name, shown on its tab. */
    public String toString() {
        return name;
    }
}
