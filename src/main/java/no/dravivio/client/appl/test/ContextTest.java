/*
 * Builds a context window with three link lists and a description panel in its context area. Its
 * main content is two toggle buttons around a split pane of a text area and a table. Each link
 * writes its own text into the text area when pressed. The buttons swap the description between
 * two texts or hide and show it. The divider position is saved and restored through getConfig and
 * setConfig under the key Divider.
 */
package no.dravivio.client.appl.test;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import no.dravivio.client.gui.AxxContextList;
import no.dravivio.client.gui.AxxContextListDescription;
import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.template.ContextWindow;
import no.dravivio.common.Env;
import no.dravivio.common.OpThread;
import no.dravivio.common.resource.ResourceService;

public class ContextTest extends ContextWindow {
  /**
   * Shared resource service that createLink uses to load each link's icon by file name.
   */
  private static final ResourceService svc = ResourceService.getInstance();
  SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL_SPLIT);
  private JTextArea textArea = new JTextArea();
  private AxxTable table = new AxxTable();
  private OpThread opThread = new OpThread("Working thread", 2);

  private AxxContextListDescription description;
  /**
   * The toggle button compares the current text with this string, so shortDesc and longDesc must
   * differ.
   */
  private String shortDesc = "This is a short description";
  private String longDesc = "This is a long description. This is a long " +
      "description. This is a long description. This is a long description. " +
      "This is a long description. This is a long description. This is a " +
      "long description. This is a long description. This is a long " +
      "description. This is a long description. This is a long description. " +
      "This is a long description. This is a long description. This is a long " +
      "description. This is a long description. This is a long description. " +
      "This is a long description. This is a long description. This is a long " +
      "description. This is a long description. ";

  private JPanel panel = new JPanel();

  public void initUI() {
    // Passes the same action names that ContextTestApplicationContext adds in initialize.
    initUI(ContextTestApplicationContext.ACTIONS);

    opThread.start();
    setLocation(200, 200);
    setSize(400, 200);

    panel.setLayout(new BorderLayout());

    AxxContextList list = new AxxContextList("Network Tasks");
    list.add(createLink("Create a new connection", "Open.gif"));
    list.add(createLink("Set up a home or small office network", "Save.gif"));
    addContext(list);

    list = new AxxContextList("See Also");
    list.add(createLink("Network Troubleshooter", "Copy.gif"));
    addContext(list);

    list = new AxxContextList("Other Places");
    list.add(createLink("Control Panel", "Configure.gif"));
    list.add(createLink("My Network Places ", "Filter.gif"));
    list.add(createLink("My Documents", "Document.gif"));
    list.add(createLink("My Computer", "Computer.gif"));
    addContext(list);

    description = new AxxContextListDescription("Description");
    addContext(description);

    // Starts with the long text, so the first press of the toggle button switches to the short
    // one.
    description.setText(longDesc);

    JButton button = new JButton("Toggle description");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Any text other than shortDesc, including the starting long one, is replaced by
        // shortDesc; only shortDesc flips back to longDesc.
        String s = description.getText().equals(shortDesc) ? longDesc : shortDesc;
        description.setText(s);
      }
    });

    panel.add(button, BorderLayout.NORTH);

    button = new JButton("Toggle visible");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        description.setVisible(!description.isVisible());
      }
    });

    panel.add(button, BorderLayout.SOUTH);

    // The pressed links are written into the text area, shown beside the table.
    splitPane.setLeftComponent(new AxxScrollPane(textArea));
    splitPane.setRightComponent(new AxxScrollPane(table));
    panel.add(splitPane, BorderLayout.CENTER);

    addPanel(panel);
  }

  public void setConfig(Env env) {
    // Falls back to 255 when the configuration has no Divider entry.
    splitPane.setDividerLocation(env.getInt("Divider", 255));
  }

  public Env getConfig() {
    Env env = new Env();
    // Boxes the current divider position under the same key setConfig reads.
    env.set("Divider", new Integer(splitPane.getDividerLocation()));
    return env;
  }

  /**
   * Builds a hyperlink labelled id with the icon loaded from image; the listener reads the pressed
   * link from the event source rather than capturing it.
   */
  public AxxHyperlink createLink(String id, String image) {
    AxxHyperlink link = new AxxHyperlink(id, svc.getImage(image));
    link.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AxxHyperlink link = (AxxHyperlink) e.getSource();
        textArea.setText("The following link was pressed:\n" + link.getText());
      }});
    return link;
  }


}
