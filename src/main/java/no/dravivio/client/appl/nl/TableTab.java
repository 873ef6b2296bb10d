package no.dravivio.client.appl.nl;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.TableHelper;
import no.dravivio.common.Env;

/**
 * A page of a notification window: the container of its notifications, its column settings (kept
 * in the window configuration under its configuration name), its filter toolbar settings and its
 * row limit (setting "maxrows", 0 for none).
 */
public class TableTab {

    private final String name;
    /**
     * Not final: setConfig moves the settings to another name.
     */
    private String configName;
    private final NotificationContainer container;
    private Env config;
    private Env filterData;
    private String lastSelectedFilter;

    /**
     * @param type the notification type of the page (see Notification)
     */
    public TableTab(String name, String configName, int type) {
        this.name = name;
        this.configName = configName;
        container = new NotificationContainer(type);
    }

    /** Takes the window configuration that holds the page's settings (may be null). */
    public void initConfig(Env config) {
        this.config = config;
    }

    /** Keeps the page's settings under another configuration name from now on. */
    public void setConfig(String configName) {
        this.configName = configName;
    }

    private Env settings() {
        // Null when there is no configuration or nothing is kept under the name.
        return config == null ? null : config.getEnv(configName);
    }

    /** Shows the page in the table: its rows and its column settings. */
    public void set(AxxTable table) {
        // Adds columns only if the model has none.
        container.addColumns();
        table.setModel(container.getModel());
        TableHelper.setTableSettings(table, settings());
    }

    /** Keeps the table's column settings as the page's. */
    public void update(AxxTable table) {
        // Only while the table shows this page's model, so another page's columns are not kept
        // under this name.
        if (config != null && table.getModel() == container.getModel()) {
            config.set(configName, TableHelper.getTableSettings(table));
        }
    }

    public NotificationContainer getContainer() {
        return container;
    }

    public int getMaxRows() {
        Env s = settings();
        // 0 when there are no settings or no "maxrows".
        return s == null ? 0 : s.getInt("maxrows", 0);
    }

    /** The filter toolbar settings of the page, or null. */
    public Env getFilterData() {
        return filterData;
    }

    public void setFilterData(Env filterData) {
        this.filterData = filterData;
    }

    public String getLastSelectedFilter() {
        return lastSelectedFilter;
    }

    public void setLastSelectedFilter(String name) {
        lastSelectedFilter = name;
    }

    public String toString() {
        return name;
    }
}
