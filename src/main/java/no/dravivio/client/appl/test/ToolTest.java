/*
 * Builds a window with a context bar of link lists on the left. On the right are an alarm panel, a
 * one-row table and a text area that the links write into. A toolbar button queues three dialog
 * operations on an OpThread started in initUI. The divider position is saved and restored through
 * getConfig and setConfig under the key Divider. main starts the window through Client.
 */
package no.dravivio.client.appl.test;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import no.dravivio.client.appl.nl.SingleAlarmPanel;
import no.dravivio.client.gui.AxxButton;
import no.dravivio.client.gui.AxxContextBar;
import no.dravivio.client.gui.AxxContextList;
import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.common.Env;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.resource.ResourceService;

public class ToolTest extends CommonWindow {
  private static final ResourceService svc = ResourceService.getInstance();
  SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL_SPLIT);
  AxxContextBar bar = new AxxContextBar();
  private JTextArea textArea = new JTextArea();
  private AxxTable table = new AxxTable();
  private OpThread opThread = new OpThread("Working thread", 2);

  public void initUI() {
    // Places the context's generic actions (Close) and sets up the toolbar the button goes in.
    initUI((String[]) null);
    opThread.start();
    setLocation(200, 200);
    setSize(400, 200);

    JLabel title = new JLabel("This panel lets you select different operations based on the selected object", svc.getImage("large/Properties.gif"), JLabel.LEFT);
    title.setUI(new AxxMultilineLabelUI(true));
    bar.addContext(title);
    AxxContextList list = new AxxContextList("Network Tasks");
    list.add(createLink("Create a new connection", "Open.gif"));
    list.add(createLink("Set up a home or small office network", "Save.gif"));
    bar.addContext(list);

    list = new AxxContextList("See Also");
    list.add(createLink("Network Troubleshooter", "Copy.gif"));
    bar.addContext(list);

    list = new AxxContextList("Other Places");
    list.add(createLink("Control Panel", "Configure.gif"));
    list.add(createLink("My Network Places ", "Filter.gif"));
    list.add(createLink("My Documents", "Document.gif"));
    list.add(createLink("My Computer", "Computer.gif"));
    bar.addContext(list);

    setLayout(new BorderLayout());
    // The links at the left; at the right the alarm panel, the table and the text area that the
    // links write into.
    JPanel right = new JPanel(new BorderLayout());
    right.add(new SingleAlarmPanel(), BorderLayout.NORTH);
    right.add(new AxxScrollPane(table), BorderLayout.CENTER);
    right.add(textArea, BorderLayout.SOUTH);
    splitPane.setLeftComponent(new AxxScrollPane(bar));
    splitPane.setRightComponent(right);
    add(splitPane, BorderLayout.CENTER);

    AxxTableModel model = new AxxTableModel();
    table.setModel(model);

    // One row of two Boolean cells keyed by column name; the constraints below use the same names.
    OrderedMap map = new OrderedMap();
    map.put("Column 1", new Boolean(true));
    map.put("Column 2", new Boolean(false));
    model.add(map);
    table.installDefaultCells();

    OrderedMap constraints = new OrderedMap();
    // Both columns take Boolean values; the two constraints differ only in their last flag, true
    // for Column 1 and false for Column 2.
    constraints.put("Column 1", new PropertyConstraint(Boolean.class, Boolean.class.getName(), false, false, false, true));
    constraints.put("Column 2", new PropertyConstraint(Boolean.class, Boolean.class.getName(), false, false, false, false));
    table.setConstraints(constraints);

    AxxButton button = new AxxButton("Hit me", null);
    // Relies on initUI having run first, since that call sets up this toolbar field.
    toolbar.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each press hands three operations to opThread in this order: an error dialog, a warning
        // dialog, then a yes/no warning whose int result is printed.
        opThread.addOp(new Operation() {
          public Object execute() {
            showErrorDialog("An error occurred");
            return null;
          }
        });
        opThread.addOp(new Operation() {
          public Object execute() {
            showWarningDialog("A warning to you!");
            return null;
          }
        });
        opThread.addOp(new Operation() {
          public Object execute() {
            int result = showWarningDialog("Insane in the membrane?", JOptionPane.YES_NO_OPTION);
            System.out.println("Result: " + result);
            return null;
          }
        });
      }});
  }

  public void setConfig(Env env) {
    // Falls back to 255 when the configuration has no Divider entry.
    splitPane.setDividerLocation(env.getInt("Divider", 255));
  }

  public Env getConfig() {
    Env env = new Env();
    // Stores the current divider position under the key setConfig reads.
    env.set("Divider", new Integer(splitPane.getDividerLocation()));
    return env;
  }

  /**
   * Builds a hyperlink labelled id with the icon from image; its listener reads the pressed link
   * from the event source and writes that link's text into the text area.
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

  public static void main(String[] args) {
    // preInit runs before runApplication, with null for all three arguments; runApplication is
    // then given the class to build rather than an instance.
    Client.preInit(null, null, null);
    Client.runApplication(ToolTest.class, null);
  }
}
