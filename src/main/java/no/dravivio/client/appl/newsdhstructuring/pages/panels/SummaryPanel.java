package no.dravivio.client.appl.newsdhstructuring.pages.panels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.OrderedMap;
import no.dravivio.im.common.XcInfo;
import no.dravivio.mgt.MOID;

/**
 * A summary panel visually display the operation result. Usually use as a detailed structure
 * report on xcs and nims that's been created, deleted and affected.
 */
public class SummaryPanel extends JPanel
{
    private static final String A = "A";
    private static final String B = "B";
    private static final String PROT = "Protection";
    private static final String TYPE = "Type";
    private static final int MARGIN = 10;

    // the title
    private AxxGroupLabel nimTitle;
    private AxxGroupLabel xcTitle;
    private AxxGroupLabel subTitle;
    private AxxGroupLabel title;

    // lists
    private AxxTable xcTablePP;
    private AxxTable xcTableBC;
    private AxxTable xcTableDD;
    private AxxTable xcTableDC;
    private AxxTable xcTableWan;
    private AxxTable xcTableVCATUp;
    private AxxTable xcTableVCATDown;
    private AxxTable xcTableWanVcat;
    private AxxTable xcTableTunnel;
    private AxxTable xcTablePdh;
    private AxxTable nimTable;

    // summary and detailed text
    private JLabel opLabel;
    private JTextArea detailedText;

    // the operation thread
    private OpThread opThread;
    private AxxTable[] t;

    // working cursor and loading state
    private Cursor WORKING;
    private boolean xcIsLoading = false;
    private boolean nimIsLoading = false;

    /**
     * Default constructor
     */
    public SummaryPanel()
    {
        init();
    }

    /**
     * Initialize the panel
     */
    private void init()
    {
        title = new AxxGroupLabel("Operation Summary");
        subTitle = new AxxGroupLabel("Detailed Structuring");
        xcTitle = new AxxGroupLabel("Existing Cross Connects");
        nimTitle = new AxxGroupLabel("Existing Non-Intrusive Monitors");
        opLabel = new JLabel();
        detailedText = new JTextArea();
        nimTable = new AxxTable();
        xcTablePP = new AxxTable();
        xcTableBC = new AxxTable();
        xcTableDD = new AxxTable();
        xcTableDC = new AxxTable();
        xcTableWan = new AxxTable();
        xcTableVCATUp = new AxxTable();
        xcTableVCATDown = new AxxTable();
        xcTableWanVcat = new AxxTable();
        xcTableTunnel = new AxxTable();
        xcTablePdh = new AxxTable();
        // The sub title and detailed text stay hidden until showDetailedStructure gives them
        // content.
        subTitle.setVisible(false);
        detailedText.setVisible(false);
        detailedText.setFocusable(false);
        detailedText.setTabSize(2);
        detailedText.setMargin(new Insets(0, 0, 0, 0));

        // set the panel
        setLayout(new GridBagLayout());
        setBackground(Color.white);
        setBorder(new EmptyBorder(10, 10, 10, 10));

        // the main title
        add(title, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // the operation summary text
        add(opLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // the sub title
        add(subTitle, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

        // the detailed summary text
        add(detailedText, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // the xc title
        add(xcTitle, new GridBagConstraints(0, 4, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        // Rows 5 to 14 set the on-screen order of the cross connect tables. This order differs
        // from the order of the t array, which only matters for setup and clearing.
        add(xcTablePP, new GridBagConstraints(0, 5, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableBC, new GridBagConstraints(0, 6, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableDD, new GridBagConstraints(0, 7, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableDC, new GridBagConstraints(0, 8, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTablePdh, new GridBagConstraints(0, 9, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableVCATUp, new GridBagConstraints(0, 10, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableVCATDown, new GridBagConstraints(0, 11, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableWan, new GridBagConstraints(0, 12, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableWanVcat, new GridBagConstraints(0, 13, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(xcTableTunnel, new GridBagConstraints(0, 14, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // the nim title
        add(nimTitle, new GridBagConstraints(0, 15, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

        // the nim list
        add(nimTable, new GridBagConstraints(0, 16, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // make an empty space so that the panel moves to the top all the time
        add(new AxxSpace(), new GridBagConstraints(0, 20, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // set the selection model for the tables
        NoSelectionModel m = new NoSelectionModel();
        // Holds only the cross connect tables. nimTable is set up separately below, and
        // clearSummary clears it on its own.
        t = new AxxTable[]{ xcTablePP, xcTableBC, xcTableDD, xcTableDC, xcTableVCATDown,
                            xcTableVCATUp, xcTableWan, xcTableWanVcat, xcTableTunnel, xcTablePdh };
        for (int i = 0; i < t.length; i++)
        {
            AxxTable table = t[i];
            // One NoSelectionModel instance is shared by every table. It ignores selection calls,
            // so none of these tables can be selected.
            table.setSelectionModel(m);
            table.installDefaultCells();
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setModel(new AxxTableModel());
            table.setAlternateBackground(false);
            table.setEditable(false);
        }

        // set the selection model for the nim table
        nimTable.setSelectionModel(m);
        // The NIM column A holds GUIMOID values, so it gets its own renderer instead of
        // installDefaultCells.
        nimTable.addRenderer("A", new GUIMOIDRenderer());
        nimTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        nimTable.setModel(new AxxTableModel());
        nimTable.setAlternateBackground(false);
        nimTable.setEditable(false);
        // The thread starts as soon as the panel is built and runs until cleanUp. Operations
        // queued on it run one at a time, in the order they were added.
        opThread = new OpThread("SDHSummaryPanel", 100);
        opThread.start();
    }

    /**
     * Return the appropriate table for a xctype.
     *
     * @param type the xctype as string
     * @return the appropriate table for that xctype
     */
    private AxxTable getTable(String type)
    {
        // These type strings must match XcInfo.getXcType exactly. Any other value returns null,
        // which buildXcList logs as an unknown type.
        if (type.equals("Point to Point"))
            return xcTablePP;
        if (type.equals("Broadcast"))
            return xcTableBC;
        if (type.equals("Double Add & Drop"))
            return xcTableDD;
        if (type.equals("Drop & Continue"))
            return xcTableDC;
        if (type.equals("VCAT Downstream"))
            return xcTableVCATDown;
        if (type.equals("VCAT Upstream"))
            return xcTableVCATUp;
        if (type.equals("WAN Bidir"))
            return xcTableWan;
        if (type.equals("WAN Bidir VCAT"))
            return xcTableWanVcat;
        if (type.equals("PDH"))
            return xcTablePdh;
        if (type.equals("Tunnel"))
            return xcTableTunnel;
        return null;
    }

    /**
     * Set the working cursor.
     *
     * @param cursor the cursor
     */
    public void setWorkingCursor(Cursor cursor)
    {
        WORKING = cursor;
    }

    /**
     * Add a single operation to the thread queue.
     */
    public void setXcListLoading()
    {
        opThread.addOp(new Operation()
        {
            @SuppressWarnings({ "unchecked" })
            public Object execute()
            {
                // Only the point-to-point table shows the loading row. The other cross connect
                // tables keep their contents until buildXcList fills them. Unlike the other
                // loaders, this method does not change the cursor.
                AxxTableModel model = (AxxTableModel) xcTablePP.getModel();
                model.removeAll();
                OrderedMap map = new OrderedMap();
                map.put(TYPE, "Loading...");
                model.add(map);
                return null;
            }
        });
    }

    /**
     * Add a single operation to the thread queue.
     */
    public void setNimListLoading()
    {
        // WORKING is null until setWorkingCursor is called. Component.setCursor then applies the
        // parent's cursor.
        setCursor(WORKING);
        opThread.addOp(new Operation()
        {
            @SuppressWarnings({ "unchecked" })
            public Object execute()
            {
                AxxTableModel model = (AxxTableModel) nimTable.getModel();
                model.removeAll();
                OrderedMap map = new OrderedMap();
                map.put(A, "Loading...");
                model.add(map);
                return null;
            }
        });
    }

    /**
     * Handle the model for the xc, pre loaded in thread.
     *
     * @param iter the iterator
     */
    public void buildXcList(final AxxIterator iter)
    {
        setCursor(WORKING);
        xcIsLoading = true;
        opThread.addOp(new Operation()
        {
            @SuppressWarnings({ "unchecked", "ConstantConditions" })
            public Object execute()
            {
                AxxTableModel model = null;
                boolean first = true;
                OrderedMap map = null;
                Object[] items, objectsA, objectsB, objectsP;

                try
                {
                    // use a dummy map for the initial map and dummy model
                    model = (AxxTableModel) xcTablePP.getModel();
                    map = new OrderedMap();
                    model.add(map);

                    // loop through the pre-loaded list
                    while (iter.hasNext() && !isCancelled())
                    {
                        // Reads up to 5 entries at a time. Cancellation is checked before each
                        // batch and before each entry, so clearSummary stops the load within one
                        // item.
                        items = iter.next_n(5);
                        for (int i = 0; i < items.length && !isCancelled(); i++)
                        {
                            // add one row per a-connect; for broadcasts the rows after
                            // the first one are marked as legs
                            XcInfo info = (XcInfo) items[i];
                            objectsA = info.getA();
                            // Each XcInfo gives one row per A endpoint. B and protection values
                            // are taken at the same index only where those arrays are long enough,
                            // so a row may have no B or protection value. For example, 3 A
                            // endpoints with 1 B give 3 rows, and only the first has a B.
                            for (int k = 0; k < objectsA.length; k++)
                            {
                                map = new OrderedMap();
                                // Only the first row of a connection shows its type. Later rows
                                // show "Leg" for broadcasts and nothing for other types, so rows
                                // of one connection read as a group.
                                if (k == 0)
                                    map.put(TYPE, info.getXcType());
                                else
                                {
                                    if (info.getXcType().equals("Broadcast"))
                                        map.put(TYPE, "Leg");
                                    else
                                        map.put(TYPE, null);
                                }
                                map.put(A, objectsA[k]);
                                objectsB = info.getB();
                                if (objectsB.length > k)
                                    map.put(B, objectsB[k]);
                                objectsP = info.getP();
                                if (objectsP.length > k)
                                    map.put(PROT, objectsP[k]);

                                // when a row is added, check to make sure the model is cleared
                                // or that there is no data in this type of cross connect
                                if (first)
                                {
                                    model.removeAll(); 
                                    // remove all from initial loader
                                    first = false;
                                }
                                
                                // find the appropriate table based upon the type of xc
                                try
                                {
                                    // The target table is chosen per row from the type string. An
                                    // unknown type makes getTable return null. The resulting
                                    // exception is logged here and does not stop the loop, and
                                    // model keeps whatever table it pointed to before.
                                    model = (AxxTableModel) getTable(info.getXcType()).getModel();
                                }
                                catch (Throwable t)
                                {
                                    Logger.getLogger().error("Unknown XcType Found: " + info.getXcType(), t);
                                }
                                
                                // a table gets its header row before its first line
                                if (model.getRowCount() == 0)
                                {
                                    OrderedMap header1 = new OrderedMap();
                                    header1.put(TYPE, TYPE);
                                    header1.put(A, A);
                                    header1.put(B, B);
                                    header1.put(PROT, PROT);
                                    model.add(header1);
                                }

                                // add the line to the model for the table
                                model.add(map);
                            }
                        }
                    }
                    if (isCancelled())
                        iter.close();
                        
                    // No row was read at all. The point-to-point table gets a new model with one
                    // message row, which also drops the empty placeholder.
                    if (first)
                    {
                        // create a model with an adder that gives no data.
                        AxxTableModel m = new AxxTableModel();
                        map = new OrderedMap();
                        map.put(TYPE, "No cross connects are affected");
                        m.add(map);

                        // if there is no data, set a new model withh the adder
                        AxxTable table = xcTablePP;
                        model = m;
                        table.setModel(m);
                    }                    
                }
                catch (Throwable t)
                {
                    Logger.getLogger().error("Failed loading XCs", t);
                    return null;
                }
                finally
                {
                    // Always closes the iterator and clears the loading flag, whether the load
                    // finished, was cancelled or failed. The close before this one only happens on
                    // cancel, so the iterator may be closed twice.
                    if (iter != null)
                        iter.close();
                    xcIsLoading = false;
                    // The cursor is reset on the Swing event thread. It goes back to the default
                    // only when the NIM load is not running as well, because both loads share one
                    // cursor.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (!nimIsLoading)
                                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Handle the model for the nim, pre loaded in thread.
     *
     * @param iter the iterator
     */
    public void buildNimList(final AxxIterator iter)
    {
        setCursor(WORKING);
        nimIsLoading = true;
        opThread.addOp(new Operation()
        {
            @SuppressWarnings({ "unchecked", "ConstantConditions" })
            public Object execute()
            {
                AxxTableModel model = null;
                boolean first = true;
                OrderedMap map = null;
                Object[] items;
                try
                {
                    // use a dummy map for the initial map and dummy model
                    model = (AxxTableModel) nimTable.getModel();
                    map = new OrderedMap();
                    model.add(map);

                    // loop through the pre-loaded list
                    while (iter.hasNext() && !isCancelled())
                    {
                        items = iter.next_n(5);
                        for (int i = 0; i < items.length && !isCancelled(); i++)
                        {
                            // add each monitor to the list
                            map = new OrderedMap();
                            // Each entry is expected to be a MOID. A different type throws, and
                            // the load stops in the catch block below.
                            map.put(A, GUIMOID.getInstance((MOID) items[i]));
                            if (first)
                            {
                                model.removeAll(); // remove all from initial loader
                                first = false;
                            }
                            model.add(map);
                        }
                    }
                    if (isCancelled())
                        iter.close();

                    // set a no-data text
                    if (first)
                    {
                        map = new OrderedMap();
                        model.removeAll(); // remove all from initial loader
                        map.put(A, "No monitors are affected");
                        model.add(map);
                    }
                }
                catch (Throwable t)
                {
                    Logger.getLogger().error("Failed loading NIMs", t);
                    return null;
                }
                finally
                {
                    if (iter != null)
                        iter.close();
                    nimIsLoading = false;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // Restores the default cursor only when the cross connect load has
                            // also finished.
                            if (!xcIsLoading)
                                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
                return null;
            }

        });
    }

    /**
     * Show the summary.
     *
     * @param operationSummary the summary
     */
    public void showSummary(String operationSummary)
    {
        opLabel.setText(operationSummary);
    }

    /**
     * Show a detailed structure.
     *
     * @param detailedStructure the detailed structure
     */
    public void showDetailedStructure(String detailedStructure)
    {
        detailedText.setText(detailedStructure);
        subTitle.setVisible(true);
        detailedText.setVisible(true);
    }

    /**
     * Clear the summary: cancel the current loading operation and empty all tables.
     */
    public void clearSummary()
    {
        // cancel any current operation
        opThread.cancelCurrent(false);

        // clear all tables
        for (int i = 0; i < t.length; i++)
            ((AxxTableModel) t[i].getModel()).removeAll();
        ((AxxTableModel) nimTable.getModel()).removeAll();
    }

    /**
     * clean up operation
     */
    public void cleanUp()
    {
        // Ends the operation thread. The panel cannot load lists after this, because init is the
        // only place that creates the thread.
        if (opThread != null)
            opThread.endThread();
    }

    // selection model that ignores all selection
    class NoSelectionModel extends DefaultListSelectionModel
    {
        /**
         * Ignoring these setters blocks both mouse and keyboard selection while leaving the rest
         * of DefaultListSelectionModel unchanged.
         */
        @Override
        public void setLeadSelectionIndex(int leadIndex)
        {
            // empty
        }

        @Override
        public void setSelectionInterval(int a, int b)
        {
            // empty
        }
    }
}
