/*
 * Adapts the summary page for Ethernet services by saving and restoring the progress table's
 * column settings under a fixed id. While the page is visible, the "Network Element" column's
 * header reads "Tasks".
 */
package no.dravivio.client.appl.ethernet.pages;

import javax.swing.table.TableColumn;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;

public class SummaryPage extends MultiStatusFeedbackSummaryPage {

        private static final String TABLE_ID = "EthernetServices_Summary_Progress";
        private static final String COL_NAME = "Tasks";

        public void pageWillBecomeInvisible() {
                AxxTable mod = (AxxTable) getTable();
                // AxxTable identifies a column by its model name, whatever its header shows
                TableColumn c = mod.getColumn("Network Element");
                // The header is put back before saving, so the stored settings carry the column's
                // own name rather than the displayed label.
                c.setHeaderValue("Network Element");
                TableManager.getInstance().storeTableSettings(TABLE_ID, getTable(), true);
                super.pageWillBecomeInvisible();
        }

        public void pageWillBecomeVisible() {
                getApplicationContext().getAction(RefreshAction.class).setEnabled(false);
                super.pageWillBecomeVisible();
                // Settings are read after super.pageWillBecomeVisible, and the header is renamed
                // after reading, so the saved settings cannot override the displayed label.
                TableManager.getInstance().readTableSettings(TABLE_ID, null, getTable(), false);
                AxxTable mod = (AxxTable) getTable();
                TableColumn c = mod.getColumn("Network Element");
                c.setHeaderValue(COL_NAME);
        }

}
