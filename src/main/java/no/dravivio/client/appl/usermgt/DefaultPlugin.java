/*
 * Fallback plugin that shows any MOID's attributes in one scrollable attribute panel and saves
 * them by applying that panel.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.mgt.MOID;

public class DefaultPlugin extends MOIDPlugin {
   private AxxAttributePanel infoPanel;

   public void init(ApplicationContext appContext) {
      JPanel panel = new JPanel();
      //Initialize panel here
      panel.setLayout(new BorderLayout());
      infoPanel = new AxxAttributePanel();
      AxxScrollPane scrollPane = new AxxScrollPane(infoPanel);
      panel.add(scrollPane, BorderLayout.CENTER);

      panels = new JPanel[] {panel};
   }

   public String[] getClassList() {
      return null;
   }

   /**
    * The panel is given the class name without its package, so "a.b.User" becomes "User", and a
    * name without dots is used whole.
    */
   public void setMOID(MOID moid) {
      super.setMOID(moid);
      String cls = moid.getClassname();
      int idx = cls.lastIndexOf('.');
      if (idx != -1)
         cls = cls.substring(idx+1);
      infoPanel.setSource(moid, cls);
   }

   /**
    * init must have run first, since infoPanel is created there.
    */
   public boolean save() {
      infoPanel.apply();
      return true;
   }

   /**
    * Save applies the attribute panel.
    */
   public boolean canSave() {
      return true;
   }

   public String getPluginId() {
      return "Default";
   }
}
