/*
 * Plugin for Role objects that shows a single ResourcePanel for the role's configuration files.
 * init builds the panel and registers it in the application context, and setMOID registers it
 * again before passing the object on. Toolbar and table settings are taken from the panel. save
 * and canSave return true, and save does no work, because the panel writes each change to the bean
 * as it is made.
 */
package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;
import no.dravivio.mgt.MOID;

public class RolePlugin extends MOIDPlugin
{
  private ResourcePanel resourcePanel;
  private static String[] classList = new String[]{
      "no.dravivio.coreim.usermgt.Role"
  };
  private ApplicationContext appContext;

  public void init(ApplicationContext appContext)
  {
    this.appContext = appContext;
    resourcePanel = new ResourcePanel();
    resourcePanel.setApplicationContext(appContext);
    // Registered under its class so actions can find the panel.
    appContext.add(ResourcePanel.class, resourcePanel);
    // The panel has a name, so ShowSelectedOp shows it as a tab, not directly in the split pane.
    panels = new JPanel[]{resourcePanel};
  }

  public void setMOID(MOID moid)
  {
    super.setMOID(moid);
    // Registered again on every selection, since other plugins may have replaced the
    // ResourcePanel entry.
    appContext.add(ResourcePanel.class, resourcePanel);
    resourcePanel.setMOID(moid);
  }

  public String[] getClassList()
  {
    return classList;
  }

  public String getPluginId()
  {
    return "Role";
  }

  public boolean save()
  {
    // Nothing to do: resources are stored when they are added, deleted or saved in the editor.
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

  public void setConfig(Env config)
  {
    resourcePanel.setConfig(config);
  }

  public Env getConfig()
  {
    return resourcePanel.getConfig();
  }
}
