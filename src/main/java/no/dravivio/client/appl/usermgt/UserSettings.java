/*
 * Dialog where the logged-in user edits their own User attributes. initUI loads the active user's
 * MOID into an attribute panel, and apply writes the panel's edits back. The dialog's size is
 * fixed at 300 by 400, and setIgnoreSizeConfig(true) is set during initUI.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.client.util.UserMgtUtil;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;

public class UserSettings extends DialogWindow
{
   /**
    * Loaded once per class, when UserSettings is first initialized, and shared by every dialog
    * instance.
    */
   private static ImageIcon dialogIcon = ResourceService.getInstance().getImage("apps/UserManager.gif");
   private static String dialogText =  "Edit your user settings and press OK to save.";
   private AxxAttributePanel infoPanel;

   public UserSettings(DesktopWindow parent)
   {
      super("User Settings", parent, true);
   }

   public void initUI()
   {
      setIcon(dialogIcon);
      setText(dialogText);
      setSize(300, 400);
      setButtons(2);
      setInsets(new Insets(0, 5, 5, 5));

      setLayout(new BorderLayout());

      infoPanel = new AxxAttributePanel();

      // Always edits the currently active user, never a user selected elsewhere.
      MOID userMoid = UserMgtUtil.getInstance().getActiveUser().getUserMoid();
      infoPanel.setSource(userMoid, "User");
      add(infoPanel, BorderLayout.CENTER);

      setIgnoreSizeConfig(true);
   }

   /**
    * Writes the panel's attributes and always returns true, whatever the panel did.
    */
   public boolean apply()
   {
      infoPanel.apply();
      return true;
   }
}
