/*
 * Plugin for the Sessions object that shows only a fixed information panel. save and canSave
 * return false, so the Save action is disabled while this plugin is active.
 */
package no.dravivio.client.appl.usermgt;

import javax.swing.JPanel;

import no.dravivio.client.gui.ApplicationContext;

public class SessionsInfoPlugin extends MOIDPlugin
{
  InfoPanel infoPanel;
  private static String[] classList = new String[]{
      "no.dravivio.coreim.usermgt.Sessions"
  };

  public void init(ApplicationContext appContext)
  {
    infoPanel = new InfoPanel("SESSIONS",
        "Currently running sessions", "large/Session.gif",
        "These are the currently running sessions on the server you are logged on. Each session can be terminated from this user interface. ");
    panels = new JPanel[]{infoPanel};
  }

  public String[] getClassList()
  {
    return classList;
  }

  public String getPluginId()
  {
    return "Sessions";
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
