/*
 * Plugin for the Roles container object that shows only a fixed information panel about roles. It
 * holds no editable data, so save and canSave both return false. ShowSelectedOp uses canSave to
 * disable the Save action while this plugin is active.
 */
package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;

public class RolesInfoPlugin extends MOIDPlugin
{
  InfoPanel infoPanel;
  private static String[] classList = new String[]{
      "no.dravivio.coreim.usermgt.Roles"
  };

  public void init(ApplicationContext appContext)
  {
    infoPanel = new InfoPanel("ROLES",
        "Create and manage user roles",
        "large/UserGroup.gif",
        "Roles are configured with the access rights that a particular group of users" +
        " should have. These rights are preconfigured per role and not editable. A " +
        "user will belong to one of these defined Roles. The default set of client " +
        "configuration files are also configured for each Role. These configurations " +
        "can also be modified individually for each user.");
    // A single panel; whether it appears directly or as a tab depends on the name InfoPanel gives
    // it.
    panels = new JPanel[]{infoPanel};
  }

  public String[] getClassList()
  {
    return classList;
  }

  public String getPluginId()
  {
    return "Roles";
  }

  public boolean save()
  {
    return false;
  }

  public boolean canSave()
  {
    return false;
  }
}
