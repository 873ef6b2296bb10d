/*
 * Shows a window with one text field whose document is an ActionFieldDocument, after main has
 * filled the shared CommandManager with command containers. Containers named ImageViewer and
 * Notepad each get their own Open action and System gets a Run action, then the window is built as
 * a frame and shown.
 */
package no.dravivio.client.appl.test;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JTextField;

import no.dravivio.client.gui.ActionFieldDocument;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.JFrameWrapper;
import no.dravivio.client.gui.action.CommandContainer;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.action.Open;

public class ActionTest extends DesktopWindow {
  /**
   * Initializes the user interface.
   */
  public void initUI() {
    //  Create the UI
    setSize(400, 400);
    setTitle( "Action Test Application" );
    setLayout(new FlowLayout());

    JTextField atf = new JTextField();
    atf.setDocument(new ActionFieldDocument(atf));
    // A fixed 300 by 21 preferred size, because FlowLayout sizes the field by its preferred size.
    atf.setPreferredSize(new Dimension(300, 21));
    add(atf);
  }

  /**
   * The main routine which will be called when frame is invoked as a
   * stand alone application. Used for testing
   * @param args Arguments
   */
  public static void main(String[] args) {
    Client.preInit();
    // The manager is created before getInstance is asked for it and before any container is added.
    CommandManager.create();
    CommandManager cm = CommandManager.getInstance();

    CommandContainer cc = new CommandContainer("ImageViewer");
    cc.add(new Open());
    cm.add(cc);

    cc = new CommandContainer("Notepad");
    cc.add(new Open());
    cm.add(cc);

    cc = new CommandContainer("System");
    Run run = new Run();
    cc.add(run);
    cm.add(cc);

    ActionTest test = new ActionTest();
    test.setFrameType(JFrameWrapper.class);
    test.setVisible(true);
    test.setDefaultCloseOperation(EXIT_ON_CLOSE);
  }
}
