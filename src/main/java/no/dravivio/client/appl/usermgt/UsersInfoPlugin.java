/*
 * Plugin for the Users container class that shows only a descriptive information panel with a
 * title, subtitle, icon and help text. It holds no editable data, so save and canSave both return
 * false. The application context passed to init is not kept.
 */
package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;

public class UsersInfoPlugin extends MOIDPlugin
{
   InfoPanel infoPanel;
   private static String[] classList = {"no.dravivio.coreim.usermgt.Users"};

   public void init(ApplicationContext appContext)
   {
      infoPanel = new InfoPanel("USERS", "Create and manage user accounts", "large/User2.gif",
         "Each user has a username and password and is assigned to a role. " +
         "Additional information about the user can also set here. " +
         "Access rights can be given to a " +
         "user here to, specifically which Domains a user is allowed to see. " +
         "A set of configuration files can be assigned to " +
         "a user. Usually it wont be necessary to edit these as they are automatically created by the " +
         "applications or they are inherited from their role. " +
         "But you can delete these for a user to revert to the role " +
         "defaults if that becomes necessary. Press New User to create a new user.");

      // A single panel, so this node shows one view.
      panels = new JPanel[] {infoPanel};
   }

   public String[] getClassList()
   {
      return classList;
   }

   public String getPluginId()
   {
      return "Users";
   }

   /**
    * Nothing is written, and false is returned in every case.
    */
   public boolean save()
   {
      return false;
   }

   public boolean canSave()
   {
      return false;
   }
}
