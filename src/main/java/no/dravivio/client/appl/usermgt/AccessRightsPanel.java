/*
 * Shows one checkbox row per Domain object and edits a user's Domains attribute, a comma-separated
 * list of domain ids. setMOID reads that attribute into a set of trimmed ids and passes it to
 * initList, which builds the rows and checks each domain whose id is in the set. apply later joins
 * the labels of the checked rows back into a comma-separated string and writes it to the same
 * MOID, so setMOID must run first to give apply a target.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.renderers.AxxBooleanLabelEditor;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxStringEnum;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;

public class AccessRightsPanel extends JPanel {
   private static final String COLUMN = "Domains";
   private static final String NAME = "Name";
   private static final String ATTR_DOMAINS = "Domains";
   private static final String ATTR_ROLE = "Role";

   private static final String ENABLED = "Enabled";

   private static Logger log = Logger.getLogger(AccessRightsPanel.class);

   private AxxTableModel model = new AxxTableModel();
   private AxxTable table = new AxxTable(model);
   private AxxScrollPane scrollPane = new AxxScrollPane(table);
   private MOID moid;

   public AccessRightsPanel() {
      setName("Access Rights");
      AxxBooleanLabelEditor r = new AxxBooleanLabelEditor(false);
      table.addRenderer(AxxBooleanLabelEditor.BooleanLabel.class, r);
      r = new AxxBooleanLabelEditor(false);
      table.addEditor(AxxBooleanLabelEditor.BooleanLabel.class, r);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setAlternateBackground(false);
      table.setEditable(true);
      table.setRowSelectionAllowed(false);
      setLayout(new BorderLayout());
      scrollPane.setBorder(new CompoundBorder(new EmptyBorder(4,4,4,4), scrollPane.getBorder()));
      add(scrollPane, BorderLayout.CENTER);
   }

   /**
    * Rebuilds all rows from the full list of Domain MOIDs, where rights holds the ids already
    * granted. When the role is neither Operator nor Guest, every row is forced checked and created
    * non-editable, so apply on such a user writes back every domain.
    */
   private void initList(Set rights) {
      model.removeAll();
      model.setMonitorAdd(false);
      MOIDList dlist = MgtUtil.getInstance().getAllMOIDsOfType("no.dravivio.coreim.domain.Domain");

      /*
       * Only Operator and Guest rights are editable; other roles get access to all domains.
       */
      boolean enabled = true;

      // If the role cannot be read, enabled keeps its true default, so the rows follow the stored
      // rights and stay editable.
      try {
         AxxStringEnum role = (AxxStringEnum)MgtUtil.getInstance().getAttribute(moid, ATTR_ROLE);
         enabled = role.value().equals("Operator") || role.value().equals("Guest");
      } catch (Exception e) {
         log.error("Unable to get role!", e);
      }

      if (dlist != null) {
         Iterator i = dlist.iterator();
         while (i.hasNext()) {
            HashMap data = new HashMap();
            MOID domain = (MOID)i.next();
            GUIMOID guiMoid = GUIMOID.getInstance(domain);
            // Membership is tested on the exact id text, so for rights {"3","7"} the domain with
            // id 7 is checked and the one with id 12 is not.
            boolean access = rights.contains(domain.getObjectId().toString());

            if (!enabled)
               access = true;
            // The label holds the id text, which apply later reads back as the value to store.
            data.put(COLUMN, new AxxBooleanLabelEditor.BooleanLabel(new Boolean(access),
                                                                    guiMoid.getObjectId().toString(),
                                                                    enabled));
            model.add(data);
         }
      }
      model.setMonitorAdd(true);
      model.fireTableDataChanged();
   }

   public void setMOID(MOID moid) {
      this.moid = moid;
      model.removeAll();
      try {
         // A null attribute makes the tokenizer throw; the error is logged and the table stays
         // empty. Tokens are split on commas and trimmed, so " 3, 7 ,,9" yields {"3","7","9"},
         // because StringTokenizer skips the empty token between adjacent commas.
         String domains = (String)MgtUtil.getInstance().getAttribute(moid, ATTR_DOMAINS);
         HashSet set = new HashSet();
         StringTokenizer st = new StringTokenizer(domains, ",");
         while (st.hasMoreTokens()) {
            String d = st.nextToken();
            set.add(d.trim());
         }
         initList(set);
      } catch (Exception e) {
         log.error("Unable to get list of domains!", e);
      }
   }

   public void apply() {
      // Ends any cell edit still in progress so the last toggled checkbox is in the model before
      // the rows are read.
      table.editingStopped(null);

      StringBuffer domains = new StringBuffer();

      int colIdx = model.getColumnIndex(COLUMN);
      for (int i = 0; i<model.getRowCount(); i++) {
         AxxBooleanLabelEditor.BooleanLabel access = (AxxBooleanLabelEditor.BooleanLabel)model.getValueAt(i, colIdx);
         // Checked labels are joined with commas and no spaces, so checked rows 3 and 9 give
         // "3,9". With no rows checked, an empty string is written.
         if (access.check) {
            String name = access.label;
            if (domains.length() > 0)
               domains.append(",");
            domains.append(name);
         }
         model.clearMarkedRows();
      }
      try {
         MgtUtil.getInstance().setAttribute(moid, ATTR_DOMAINS, domains.toString());
      } catch (Exception e) {
         log.error("Unable to set domain rights!", e);
      }
   }
}
