/*
 * Plugin page that lists the audit functions of an AuditConfig object as checkboxes and writes
 * back the ones the user toggles. init builds the single-table panel. setMOID follows the
 * "Functions" table reference to its child rows and fills the model. save writes the Enabled flag
 * of each edited row to that row's own MOID, which is why each row keeps the child's Id next to
 * the checkbox.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.renderers.AxxBooleanLabelEditor;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.OrderedMap;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;

public class AuditConfigPlugin extends MOIDPlugin {
   private static Logger log = Logger.getLogger(AuditConfigPlugin.class);
   private AxxTable table = new AxxTable();
   private AxxScrollPane scrollPane = new AxxScrollPane(table);
   private AxxTableModel model = new AxxTableModel();
   /**
    * Class names of the MOIDs this plugin is offered for.
    */
   private static String[] classList = {"no.dravivio.coreim.usermgt.AuditConfig"};
   private static final String COLUMN = "Audit Configuration";
   private static final Filter FILTER = new Filter(0, new String[] {COLUMN});

   public void init(ApplicationContext appContext) {
      JPanel panel = new JPanel();
      //Initialize panel here
      table.setAlternateForeground(true);
      table.setModel(model);
      AxxBooleanLabelEditor r = new AxxBooleanLabelEditor(false);
      table.addRenderer(AxxBooleanLabelEditor.BooleanLabel.class, r);
      r = new AxxBooleanLabelEditor(false);
      table.addEditor(AxxBooleanLabelEditor.BooleanLabel.class, r);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setAlternateBackground(false);
      table.setEditable(true);
      table.setRowSelectionAllowed(false);
      table.setTooltipsEnabled(false);

      ((AxxTableColumnModel)table.getColumnModel()).setFilter(FILTER);

      panel.setLayout(new BorderLayout());
      scrollPane.setBorder(new CompoundBorder(new EmptyBorder(4,4,4,4), scrollPane.getBorder()));
      panel.add(scrollPane, BorderLayout.CENTER);

      // getPanels returns this array, so init must run before the panels are asked for.
      panels = new JPanel[] {panel};
   }

   public void setMOID(MOID moid) {
      super.setMOID(moid);
      try {
         model.setMonitorAdd(false);
         model.removeAll();
         // The Functions attribute is a table reference, and the children of its MOID are the
         // individual function entries.
         TableRef ref = (TableRef)MgtUtil.getInstance().getAttribute(moid, "Functions");
         MOID[] children = MgtUtil.getInstance().getChildren(ref.getMoid());

         for (int i = 0; i<children.length; i++) {
            Map atts = MgtUtil.getInstance().getAttributes(children[i]);
            OrderedMap map = new OrderedMap();

            String name = (String)atts.get("Function");
            // A locked function is shown with its box disabled, so Locked=true with Enabled=false
            // gives an unchecked row that cannot be toggled. A missing Locked or Enabled value
            // throws, which ends the whole load in the catch below.
            boolean enabled = !((Boolean)atts.get("Locked")).booleanValue();
            boolean checked = ((Boolean)atts.get("Enabled")).booleanValue();
            map.put(COLUMN, new AxxBooleanLabelEditor.BooleanLabel(new Boolean(checked), name, enabled));
            map.put("Id", atts.get("Id"));
            model.add(map);
         }

         model.fireTableDataChanged();
         model.setMonitorAdd(true);
      } catch (Exception e) {
         log.error("Unable to get table!",e);
      }
   }

   public String[] getClassList() {
      return classList;
   }

   public boolean save() {
      table.editingStopped(null);
      // Only rows marked as edited are written. Each key is the row map itself, which supplies
      // both the checkbox and the target Id.
      Map edited = model.getEditedRows();
      Iterator i = edited.keySet().iterator();
      while (i.hasNext()) {
         Map data = (Map)i.next();
         AxxBooleanLabelEditor.BooleanLabel bl = (AxxBooleanLabelEditor.BooleanLabel)data.get(COLUMN);
         MOID moid = (MOID)data.get("Id");
         try {
            // A failed write is logged and the loop moves on to the next row, and save still
            // returns true.
            MgtUtil.getInstance().setAttribute(moid, "Enabled", Boolean.valueOf(bl.check));
         } catch (Exception e) {
            log.error("Unable to set audit config data!",e);
         }
      }
      model.clearMarkedRows();
      return true;
   }

   public boolean canSave() {
      return true;
   }

   public String getPluginId() {
      return "AuditConfig";
   }

   public void setConfig(Env config) {
      // No fields
   }

   public Env getConfig() {
      return null;
   }
}
