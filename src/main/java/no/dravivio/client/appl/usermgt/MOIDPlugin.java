package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;
import no.dravivio.common.IPlugin;
import no.dravivio.mgt.MOID;

/**
 * Base for the user-management plugins: holds the current MOID and the panels built in init, which
 * stay null until init runs.
 */
public abstract class MOIDPlugin implements IPlugin {
   protected MOID moid;
   protected JPanel[] panels;

   /**
    * Initialize the plugin before it is shown to the user.
    * @param appContext application context
    */
   public abstract void init(ApplicationContext appContext);

   /**
    * Get a list of class names of the MOIDs that should be handled by this plugin.
    * @return class names, or null
    */
   public abstract String[] getClassList();

   /**
    * Save all changes to the MOID server.
    * @return true on success, false otherwise
    */
   public abstract boolean save();

   /**
    * Tells whether the plugin has changes it can store through save.
    */
   public abstract boolean canSave();

   public Toolbar getToolbar() {
      return null;
   }

   public void setMOID(MOID moid) {
      this.moid = moid;
   }

   public MOID getMOID() {
      return moid;
   }

   public JPanel[] getPanels() {
      return panels;
   }

   public Class[] getPluginBindings() {
      return null;
   }

   public String getPluginVersion() {
      return "1.0";
   }

   public void initPlugin() {
      // No special things to do
   }

   public void setConfig(Env config) {
      // No config for this one
   }

   public Env getConfig() {
      return null;
   }
}
