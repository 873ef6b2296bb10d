/*
 * Property page holding one editable tree table with columns A and B and a single row. The
 * constructor reads the table's saved column settings through TableManager under a fixed key.
 * apply stores them back under the same key, so the two keys must match.
 */
package no.dravivio.client.appl.test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.PropertyPage;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.treetable.AxxTreeTable;
import no.dravivio.client.gui.treetable.DefaultTreeTableModel;
import no.dravivio.client.gui.treetable.TreeTableModelAdapter;
import no.dravivio.client.gui.treetable.TreeTableRow;

/**
 * Property page showing an editable tree table whose column settings
 * are read from and stored through the TableManager.
 */
public class TreeTestPage extends PropertyPage {
  private AxxTreeTable table = new AxxTreeTable("A");

  public TreeTestPage() {
    DefaultTreeTableModel model = new DefaultTreeTableModel();
    // The adapter wraps the model together with the table's own tree, and is what the table
    // displays.
    TreeTableModelAdapter wrapper = new TreeTableModelAdapter(model, table.getTree());
    ArrayList list = new ArrayList();
    list.add("A");
    list.add("B");
    table.setModel(wrapper);
    TreeTableRow row = new TreeTableRow();
    row.put("A", "Jalla 9999");
    row.put("B", "Banan 9999");
    model.add(row);
    // Read after the model and row are in place; the list names the columns the settings cover.
    TableManager.getInstance().readTableSettings("Fitta", list, table, true);

    table.setEditable(true);

    setLayout(new BorderLayout());
    AxxScrollPane scrollPane = new AxxScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(800, 800));
    add(scrollPane, BorderLayout.CENTER);
  }

  public boolean apply(Object object) {
    TableManager.getInstance().storeTableSettings("Fitta", table, true);
    return true;
  }

  public void updateGUI(Object object) {
  }
}
