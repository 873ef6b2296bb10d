/*
 * Shows a single User MOID across three panels: attributes, access rights and resources. init must
 * run before setMOID, because setMOID uses the panels that init creates. Saving applies the
 * attribute and access-rights panels, while the resource panel supplies the toolbar and the plugin
 * settings.
 */
package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.common.Env;
import no.dravivio.mgt.MOID;

public class UserPlugin extends MOIDPlugin
{
   private AxxAttributePanel infoPanel;
   private ResourcePanel resourcePanel;
   private AccessRightsPanel accessRightsPanel;
   /**
    * The one MOID class this plugin is mapped to in UserManager's plugin map.
    */
   private static String[] classList = {"no.dravivio.coreim.usermgt.User"};

   private ApplicationContext appContext;

   public void init(ApplicationContext appContext)
   {
      this.appContext = appContext;

      infoPanel = new AxxAttributePanel();
      resourcePanel = new ResourcePanel();
      resourcePanel.setApplicationContext(appContext);

      accessRightsPanel = new AccessRightsPanel();

      // The order in which the panels are exposed through the inherited panels field.
      panels = new JPanel[]
         {
         infoPanel,
         accessRightsPanel,
         resourcePanel};

      infoPanel.setName("User information");
   }

   public void setMOID(MOID moid)
   {
      super.setMOID(moid);
      infoPanel.setSource(moid, "User");

      // Re-registered on every MOID change, so the context always holds the resource panel showing
      // the current user.
      appContext.add(ResourcePanel.class, resourcePanel);
      resourcePanel.setMOID(moid);

      accessRightsPanel.setMOID(moid);
   }

   public String[] getClassList()
   {
      return classList;
   }

   public String getPluginId()
   {
      return "User";
   }

   /**
    * Applies only the attribute and access-rights panels and always reports success; resource
    * edits are not applied here.
    */
   public boolean save()
   {
      infoPanel.apply();
      accessRightsPanel.apply();
      return true;
   }

   public boolean canSave()
   {
      return true;
   }

   public Toolbar getToolbar()
   {
      return resourcePanel.getToolbar();
   }

   /**
    * Plugin settings are delegated entirely to the resource panel, in both directions.
    */
   public void setConfig(Env config)
   {
      resourcePanel.setConfig(config);
   }

   public Env getConfig()
   {
      return resourcePanel.getConfig();
   }

}
