/*
 * Shows, on the last wizard page, what pressing Finish will do. pageWillBecomeVisible builds a
 * one-line summary from the template choice and the root point. For custom structuring it also
 * lists the sub-elements. It then queues two operations on opThread that fetch the cross connects
 * and non-intrusive monitors that the manager reports as affected and fill two read-only tables.
 * Each table first shows a "Loading..." row, which is replaced by results or a "nothing affected"
 * message. Hiding the page cancels the current fetch and clears both tables.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.OrderedMap;
import no.dravivio.im.common.StructureManagerMBean;
import no.dravivio.im.common.XcInfo;
import no.dravivio.im.common.struct.AUG1Point;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.CommonAbstractStructurePoint;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.im.common.struct.StructurePoint;
import no.dravivio.im.common.struct.TUG3Point;
import no.dravivio.mgt.MOID;

/**
 * Wizard page that prints a summary of the operations that will be carried out
 */
public class SDHSummaryPage
  extends WizardPage
  implements ICleanUp
{
  /**
   * MARGIN is the empty border around the panel in pixels; SEPARATOR goes between a point's
   * display hint and its structure label in the sub-list.
   */
  private static final int          MARGIN        = 10;
  private static final String       SEPARATOR     = "  ";

  /**
   * These strings are both the column keys of each row map and the texts of the header row, so
   * changing one renames a column and its header together.
   */
  private static final String       A             = "A";
  private static final String       B             = "B";
  private static final String       PROT          = "Protection";
  private static final String       REASON        = "Affected";

  private JPanel                    panel         = new JPanel();
  private JLabel                    opLabel       = new JLabel();
  private AxxGroupLabel             subTitle      = new AxxGroupLabel("Detailed Structuring");
  private JList                     subList       = new JList();
  private AxxGroupLabel             xcTitle       = new AxxGroupLabel("Cross Connects That Will Be Deleted");
  private AxxTable                  xcTable       = new AxxTable();
  private AxxGroupLabel             nimTitle      = new AxxGroupLabel("Non-Intrusive Monitors That Will Be Deleted");
  private AxxTable                  nimTable      = new AxxTable();
  /**
   * Background worker for the two table fetches; pageWillBecomeInvisible cancels its current
   * operation and cleanUp ends it.
   */
  private OpThread                  opThread      = new OpThread("SDHSummaryPage", 100);

  /**
   * Creates an instance of this wizard page
   */
  public SDHSummaryPage()
  {
    super("Completing the SDH Structuring Wizard", "This step lists all the changes that will be performed when you press Finish.");

    setLayout(new BorderLayout());
    panel.setLayout(new GridBagLayout());
    add(new AxxScrollPane(panel));
    panel.setBackground(Color.white);
    panel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

    AxxGroupLabel title = new AxxGroupLabel("Operation Summary");

    // The components are stacked in rows 0 to 7 of one column, and each group title after the
    // first gets 20 pixels of space above it.
    panel.add(title, new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
    panel.add(opLabel, new GridBagConstraints(0,1, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
    panel.add(subTitle, new GridBagConstraints(0,2, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0,0));
    panel.add(subList, new GridBagConstraints(0,3, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
    panel.add(xcTitle, new GridBagConstraints(0,4, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0,0));
    panel.add(xcTable, new GridBagConstraints(0,5, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
    panel.add(nimTitle, new GridBagConstraints(0,6, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0,0));
    panel.add(nimTable, new GridBagConstraints(0,7, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
    // The filler at row 10 has weighty 1.0, so it takes all extra height and keeps the content at
    // the top of the panel.
    panel.add(new AxxSpace(), new GridBagConstraints(0,10, 1,1, 1.0,1.0,  GridBagConstraints.NORTHWEST, 0, new Insets(0,0,0,0), 0,0));

    // A single selection model instance is shared by the sub-list and both tables.
    NoSelectionModel m = new NoSelectionModel();
    subList.setSelectionModel(m);
    xcTable.setSelectionModel(m);
    xcTable.installDefaultCells();
    xcTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    xcTable.setModel(new AxxTableModel());
    xcTable.setAlternateBackground(false);
    xcTable.setEditable(false);


    nimTable.setSelectionModel(m);
    // Only the nimTable A column gets a GUIMOID renderer, because its rows hold GUIMOID objects,
    // while xcTable rows hold plain strings built by labels.
    nimTable.addRenderer(A, new GUIMOIDRenderer());
    nimTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    nimTable.setModel(new AxxTableModel());
    nimTable.setAlternateBackground(false);
    nimTable.setEditable(false);

    opThread.start();
  }

  /**
   * Initializes this wizard page before it becomes visible
   * 
   * @param step the step
   */
  public void pageWillBecomeVisible(int step)
  {
    // These values come from the wizard environment. "template" is read under a literal key, and
    // when it is missing, type stays -1.
    StructureManagerMBean mgr       = (StructureManagerMBean)getEnv(SDHStructuringWizard.MANAGER);
    MOID                  moid      = (MOID)getEnv(SDHStructuringWizard.SELECTED_MOID);
    Structure             struct    = (Structure)getEnv(SDHStructuringWizard.STRUCTURE);
    StructurePoint        point     = (StructurePoint)struct.getStructurePointList().get(0);
    String                root      = (String)getEnv(SDHStructuringWizard.SELECTED_LABEL);
    String                rootStructure = (String)getEnv(SDHStructuringWizard.ROOT_STRUCTURE);
    Integer               template  = (Integer)getEnv("template");
    int                   type      = -1;

    if (template != null)
      type = template.intValue();

    // A type of -1 or 4 falls through to the last three branches. For example, a port root gives
    // "Custom structuring will be applied to <root>", and another root with rootStructure
    // "Unstructured" in any letter case gives "<root> will be unstructured".
    String msg;

    // Template types: 1 = unstructured, 2 = down to TU3, 3 = down to TU12, 4 = custom, 5 to 7 =
    // AU4, AU4-4c and AUG1, which the root's value now names
    if (type == 1)
      msg = root+" and all sub-elements will be unstructured";
    else if (type == 2)
      msg = root+" and all sub-elements will be structured down to TU3 level";
    else if (type == 3)
      msg = root+" and all sub-elements will be structured down to TU12 level";
    else if (type > 4)
      msg = root+" and all sub-elements will be structured to "+((CommonAbstractStructurePoint)point).getStructureValue().getLabel();
    else if (point instanceof PortPoint)
      msg = "Custom structuring will be applied to "+root;
    else if (rootStructure.toLowerCase().equals("unstructured"))
      msg = root+" will be unstructured";
    else
      msg = root+" will be structured to "+rootStructure;

    opLabel.setText(msg);
    // These settings are provisional: buildSubList hides the list again when it produces no lines.
    subTitle.setVisible(type == 4);
    subList.setVisible(type == 4);

    if (type == 4)
      buildSubList(moid, struct);

    // Both fetches are queued every time the page is shown, and each one clears its own table
    // before loading.
    buildXcList(mgr, moid, struct);
    buildNimList(mgr, moid, struct);
  }

  /**
   * Uninitializes this wizard page before it hides
   * 
   * @param step the step
   */
  public void pageWillBecomeInvisible(int step)
  {
    // Cancels the running fetch and empties both tables, so a later visit does not start with
    // stale rows, then clears the wait cursor that the fetch set.
    opThread.cancelCurrent(false);
    ((AxxTableModel)xcTable.getModel()).removeAll();
    ((AxxTableModel)nimTable.getModel()).removeAll();
    getWizard().setCursor(null);
  }

  private void buildXcList(final StructureManagerMBean  mgr,
                           final MOID                   moid,
                           final Structure              struct)
  {
    opThread.addOp(new Operation()
    {
      public Object execute()
      {
        // The placeholder row stays until the first result arrives or the fetch finds none.
        AxxTableModel model   = (AxxTableModel)xcTable.getModel();
        model.removeAll();
        OrderedMap m = new OrderedMap();
        m.put(A, "Loading...");
        model.add(m);

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            getWizard().setCursor(Cursor.WAIT_CURSOR);
          }
        });

        // Results come from the manager five at a time, and cancellation is checked before each
        // batch and before each item.
        AxxIterator iter = mgr.getAffectedXCs(moid, struct);

        boolean first = true;
        while (iter.hasNext() && !isCancelled())
        {
          Object[] items = iter.next_n(5);
          for (int i = 0; i < items.length && !isCancelled(); i++)
          {
            XcInfo info = (XcInfo)items[i];
            m = new OrderedMap();
            m.put(A, labels(info.getA()));
            m.put(B, labels(info.getB()));
            m.put(PROT, labels(info.getP()));
            int reason = info.getReason();

            // The reason bits are 1 for A, 2 for B and 4 for Protection, and each pass masks a
            // single bit. For example, reason 5 gives "A" on pass 0, nothing on pass 1 and ",
            // Protection" on pass 2, which makes "A, Protection".
            String msg = "";
            int mask = 1;
            for (int j = 0; j < 3; j++)
            {
              int tmp = reason & mask;
              if ((tmp & 1) > 0)
                msg = append(msg, A);
              else if ((tmp & 2) > 0)
                msg = append(msg, B);
              else if ((tmp & 4) > 0)
                msg = append(msg, PROT);
              mask *= 2;
            }
            m.put(REASON, msg);

            // The first real row removes the placeholder and adds a header row whose cells are the
            // column names.
            if (first)
            {
              model.removeAll();
              first = false;

              OrderedMap header = new OrderedMap();

              header.put(A, A);
              header.put(B, B);
              header.put(PROT, PROT);
              header.put(REASON, REASON);
              model.add(header);
            }
            model.add(m);
          }
        }
        // On cancellation the iterator is closed before it is exhausted.
        if (isCancelled())
          iter.close();

        // If no row was added, the placeholder is replaced by a message in column A.
        if (first)
        {
          m = new OrderedMap();
          model.removeAll();
          m.put(A, "No cross connects are affected");
          model.add(m);
        }

        // The cursor is reset on the event thread, and only if the page still belongs to a wizard.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            Wizard wizard = getWizard();

            if (wizard != null)
              wizard.setCursor(null);
          }
        });

        return null;
      }
    });
  }

  private void buildNimList(final StructureManagerMBean  mgr,
                            final MOID                   moid,
                            final Structure              struct)
  {
    opThread.addOp(new Operation()
    {
      public Object execute()
      {
        AxxTableModel model   = (AxxTableModel)nimTable.getModel();
        model.removeAll();
        OrderedMap m = new OrderedMap();
        m.put(A, "Loading...");
        model.add(m);

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            getWizard().setCursor(Cursor.WAIT_CURSOR);
          }
        });

        // Same loading pattern as buildXcList, but with one column of monitor MOIDs and no header
        // row.
        AxxIterator iter = mgr.getAffectedNIMs(moid, struct);

        boolean first = true;
        while (iter.hasNext() && !isCancelled())
        {
          Object[] items = iter.next_n(5);
          for (int i = 0; i < items.length && !isCancelled(); i++)
          {
            m = new OrderedMap();
            m.put(A, GUIMOID.getInstance((MOID)items[i]));
            if (first)
            {
              model.removeAll();
              first = false;
            }
            model.add(m);
          }
        }
        if (isCancelled())
          iter.close();

        if (first)
        {
          m = new OrderedMap();
          model.removeAll();
          m.put(A, "No monitors are affected");
          model.add(m);
        }

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            Wizard wizard = getWizard();

            if (wizard != null)
              wizard.setCursor(null);
          }
        });

        return null;
      }
    });
  }

  /**
   * The labels of the ends (MOIDs) of a cross-connect, joined with ", ".
   */
  private String labels(Object[] ends)
  {
    // An empty array gives "", and each end's base label is joined through append.
    String s = "";
    for (int i = 0; i < ends.length; i++)
      s = append(s, GUIMOID.getInstance((MOID)ends[i]).getBaseLabel());
    return s;
  }

  private String append(String current, String value)
  {
    // A separator is added only when current is not empty: append("", "A") gives "A", and
    // append("A", "B") gives "A, B".
    if (!current.equals(""))
      current += ", ";
    return current += value;
  }

  private void buildSubList(MOID moid, Structure struct)
  {
    // The sub-list model is replaced on each call, so lines from an earlier visit do not carry
    // over.
    List list = struct.getStructurePointList();
    StructurePoint point = (StructurePoint)list.get(0);
    DefaultListModel model = new DefaultListModel();
    subList.setModel(model);

    // When the root is a CommonAbstractStructurePoint, each AUG1 or AUG4 child gets its own line
    // followed by its TUG3 lines indented by three spaces, and children of any other type are
    // skipped.
    if (point instanceof CommonAbstractStructurePoint)
    {
      list = ((CommonAbstractStructurePoint)point).getChildren();
      for (int i = 0; i < list.size(); i++)
      {
        Object item = list.get(i);

        // Either we have a bunch of AUG1 or AUG4 points, or a bunch of TUGs:
        if (item instanceof AUG1Point)
        {
          AUG1Point aug1 = (AUG1Point)list.get(i);
          String label = aug1.getDisplayHint()+SEPARATOR+
                         aug1.getStructureValue().getLabel();
          model.addElement(label);
          buildAUG1List(aug1, model, true);
        }
        else if (item instanceof AUG4Point)
        {
          AUG4Point aug4 = (AUG4Point)list.get(i);
          String label = aug4.getDisplayHint()+SEPARATOR+
                         aug4.getStructureValue().getLabel();
          model.addElement(label);
          // For an AUG4, only the TUG3 lines of its AUG1 children are listed; the AUG1 points
          // themselves get no lines.
          buildAUG4List(aug4, model, true);
        }
      }
    }
    else
    {
      // Otherwise the root must be an AUG1Point, and its TUG3 lines are listed without
      // indentation.
      buildAUG1List((AUG1Point)point, model, false);
    }

    // This overrides the visibility set in pageWillBecomeVisible: an empty model hides both the
    // title and the list.
    boolean show = (model.size() != 0);
    subTitle.setVisible(show);
    subList.setVisible(show);
  }

  private void buildAUG1List(AUG1Point aug1, DefaultListModel model, boolean sep)
  {
    List children = aug1.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      // Every child of an AUG1 must be a TUG3Point; the indent is three spaces only when sep is
      // true.
      TUG3Point tug3 = (TUG3Point)children.get(i);
      String label = (sep ? "   " : "")+
                     tug3.getDisplayHint()+SEPARATOR+
                     tug3.getStructureValue().getLabel();
      model.addElement(label);
    }
  }

  private void buildAUG4List(AUG4Point aug4, DefaultListModel model, boolean sep)
  {
    List children = aug4.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      AUG1Point aug1 = (AUG1Point)children.get(i);
      buildAUG1List(aug1, model, sep);
    }
  }

  /**
   * Returns true, indicating that the finish button should be enabled
   * 
   * @return true
   */
  public boolean isFinishEnabled()
  {
    return true;
  }

  public void cleanUp()
  {
    // Ends the fetch worker; the null check guards against the field being unset.
    if (opThread != null)
      opThread.endThread();
  }
}
