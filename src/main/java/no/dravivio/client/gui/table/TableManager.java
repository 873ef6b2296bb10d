package no.dravivio.client.gui.table;

import java.util.ArrayList;

import javax.swing.JTable;

import no.dravivio.common.Env;

/**
 * Keeps the column settings of tables by table id (see TableHelper) in the user's local settings
 * file TableSettings.xml, so that a table opens with the columns, widths and sorting the user
 * left it with.
 */
public class TableManager {

	private static final String FILE = "TableSettings.xml";

	private static TableManager instance;

	private Env settings = new Env(FILE, true);

	private TableManager() {
	}

	/**
	 * Synchronized, so only one manager is made even when called from several threads.
	 */
	public static synchronized TableManager getInstance() {
		if (instance == null) {
			instance = new TableManager();
		}
		return instance;
	}

	/**
	 * Keeps the table's current column settings under id; a table without columns (not loaded
	 * yet) leaves the kept ones.
	 * @param save also write the settings file now
	 */
	public synchronized void storeTableSettings(String id, JTable table, boolean save) {
		// A table with no columns would overwrite the kept settings with empty ones.
		if (id == null || table == null || table.getColumnCount() == 0) {
			return;
		}
		settings.set(id, TableHelper.getTableSettings(table));
		if (save) {
			// Without save, the settings stay in memory until a later call writes the file.
			settings.saveLocal(FILE);
		}
	}

	/**
	 * Applies the settings kept under id to the table.
	 * @param columns the columns that may be shown, in their default order (shown when nothing
	 *        is kept), or null for the table's own
	 * @param stored use the kept settings; false shows just the given columns
	 */
	public synchronized void readTableSettings(String id, ArrayList columns, JTable table, boolean stored) {
		if (table == null) {
			return;
		}
		// When stored is false or there is no id, env is null: nothing kept is applied, and only
		// the given columns limit what shows.
		Env env = stored && id != null ? settings.getEnv(id) : null;
		TableHelper.setTableSettings(table, env, columns);
	}
}
