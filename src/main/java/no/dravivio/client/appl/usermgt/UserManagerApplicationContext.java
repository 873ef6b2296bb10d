/*
 * Defines the command set for the user-manager window, registered under the "UserManager" name
 * with UserManager as the window class. initialize adds the Save and Close names and instances of
 * the user, resource, settings and tree-navigation commands.
 */
package no.dravivio.client.appl.usermgt;

import no.dravivio.client.appl.mgttree.cmd.Refresh;
import no.dravivio.client.appl.mgttree.cmd.Up;
import no.dravivio.client.appl.usermgt.cmd.AddResourceAction;
import no.dravivio.client.appl.usermgt.cmd.DeleteResourceAction;
import no.dravivio.client.appl.usermgt.cmd.DeleteUserAction;
import no.dravivio.client.appl.usermgt.cmd.EditResourceAction;
import no.dravivio.client.appl.usermgt.cmd.NewUserAction;
import no.dravivio.client.appl.usermgt.cmd.UserSettingsAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class UserManagerApplicationContext extends CommonWindowApplicationContext
{
   /**
    * These same names are handed to UserManager.initUI, so they must stay in step with what
    * addActions registers.
    */
   public static final String[] ACTIONS =
   {
      "Save",
      "Close"};

   public UserManagerApplicationContext()
   {
      super("UserManager", UserManager.class);
   }

   public void initialize()
   {
      addActions(ACTIONS);
      add(new NewUserAction());
      add(new DeleteUserAction());
      add(new EditResourceAction());
      add(new AddResourceAction());
      add(new DeleteResourceAction());
      add(new UserSettingsAction());
      add(new Up());
      add(new Refresh());
   }
}
