package no.dravivio.client.appl.swdownload.deploy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.dravivio.client.gui.AxxInsetBorder;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.table.AxxComboTableCell;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.Filter;
import no.dravivio.common.Env;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

/**
 * Wizard page listing the package contents as table rows; each row is a HashMap, and the details
 * panel below edits the selected row.
 */
public class BundleInfoPage extends WizardPage {
    /**
     * Only the Type and Description columns are shown; the other columns stay in the model so
     * their values travel with each row.
     */
    private static final Filter FILTER = new Filter(0, new String[]{"Type", "Description"});
    JFileChooser fileChooser;
    JPanel panel = new JPanel(new GridBagLayout());
    int ypos = 0;
    AxxTableModel model = new AxxTableModel();
    AxxTable table = new AxxTable(model);
    AxxScrollPane scrollPane = new AxxScrollPane(table);
    String lastAction;
    String lastFilename;
    JPanel detailsPanel = new JPanel(new BorderLayout());
    /**
     * The details panel currently bound to nowShowingRow; its edits are written back into that row
     * before another row is shown or the page is hidden.
     */
    DetailsPanel nowShowing;
    int nowShowingRow = -1;
    LicenseDetailsPanel licenceDetailsPanel = new LicenseDetailsPanel();
    FileDetailsPanel fwswDetailsPanel = new FileDetailsPanel(".bin", "Firmware or software files (*.bin)");
    FileDetailsPanel nrDetailsPanel = new FileDetailsPanel(".def", "Network Release definition files (*.def)");

    public BundleInfoPage() {
        super("Contents", "Edit the contents of this package.");
        // ok, create things
        this.setBorder(new AxxInsetBorder(2, 2, 2, 2));
        init();
        add(panel);
    }

    private void init() {
        // the table
        table.installDefaultCells();
        table.getSelectionModel().addListSelectionListener(tableSelectionListener);
        // we have to add the combo table cell for the type renderer
        AxxComboTableCell typeRenderer = new AxxComboTableCell();
        table.addRenderer("Type", typeRenderer);
        scrollPane.setPreferredSize(new Dimension(370, 140));
        AxxTableColumnModel tc = (AxxTableColumnModel) table.getColumnModel();
        tc.setFilter(FILTER);
        model.addColumn("Type");
        model.addColumn("Description");
        model.addColumn("File");
        model.addColumn("PartNumber");
        model.addColumn("Version");
        model.addColumn("Date");
        model.addColumn("LicenseKey");
        model.addColumn("Serial");
        // Structure change must come after all columns are added, otherwise the column model has
        // no columns 0 and 1 to size below.
        model.fireTableStructureChanged();
        tc.getColumn(0).setPreferredWidth(80);
        tc.getColumn(1).setPreferredWidth(245);
        // listen for changes
        model.addTableModelListener(modelChangeListener);
        // buttons
        Insets buttonInsets = new Insets(0, 0, 0, 0);
        JButton addButton = new JButton(ResourceService.getInstance().getImage("Open.gif"));
        addButton.setMargin(buttonInsets);
        addButton.setToolTipText("Add new file to package");
        addButton.addActionListener(addPressed);
        JButton deleteButton = new JButton(ResourceService.getInstance().getImage("Delete.gif"));
        deleteButton.setMargin(buttonInsets);
        deleteButton.setToolTipText("Delete an entry from package");
        deleteButton.addActionListener(deletePressed);
        JButton insertButton = new JButton(ResourceService.getInstance().getImage("AddRow.gif"));
        insertButton.setMargin(buttonInsets);
        insertButton.setToolTipText("Add an entry to package");
        insertButton.addActionListener(insertPressed);
        // table panel
        JPanel tablePanel = new JPanel(new GridBagLayout());
        tablePanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 4, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        tablePanel.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        tablePanel.add(insertButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        tablePanel.add(deleteButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        // details panel
        detailsPanel.add(new JPanel(), BorderLayout.CENTER);
        // add border
        detailsPanel.setBorder(new TitledBorder("Details"));
        // set preferred size
        detailsPanel.setPreferredSize(new Dimension(370, 100));
        // and add it all
        addItem(tablePanel, 0, false);
        addItem(detailsPanel, 0, false);
    }

    /**
     * The file chooser is created on first use and kept, so the next dialog opens in the last
     * directory chosen.
     */
    private ActionListener addPressed = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (fileChooser == null) {
                fileChooser = new JFileChooser(new File("."));
            }
            int result = fileChooser.showOpenDialog(BundleInfoPage.this);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                addFile(file.getAbsolutePath());
            }
        }
    };
    private ActionListener deletePressed = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            if (rows != null) {
                // Rows are removed from the highest selected index down so earlier removals do not
                // shift the indexes still to be removed. The selection is cleared first so the
                // details panel saves its edits while the shown row still exists.
                table.getSelectionModel().clearSelection();
                for (int i = rows.length - 1; i >= 0; i--) {
                    model.removeRow(rows[i]);
                }
                model.fireTableDataChanged();
                // Clearing the selection makes showRow run with -1, so the details panel is
                // emptied instead of pointing at a removed row.
                table.getSelectionModel().setSelectionInterval(-1, -1);
                verifyNext();
            }
        }
    };
    private ActionListener insertPressed = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // New manual entry gets type value 0 and an empty description; NeType is copied from
            // the environment only when it is set.
            HashMap map = new HashMap();
            String neType = (String) getEnv("Type");
            if (neType != null) {
                map.put("NeType", neType);
            }
            map.put("Type", new AxxEnum(0, Bundle.typeEnum));
            map.put("Description", "");
            int cnt = model.getRowCount();
            model.add(map);
            model.fireTableDataChanged();
            // cnt was the row count before the add, so it is the index of the new row.
            table.getSelectionModel().setSelectionInterval(cnt, cnt);
            verifyNext();
        }
    };

    /**
     * Used to signal that the page is now visible.
     *
     * @param step - what is the current step in the wizard.
     */
    protected void pageWillBecomeVisible(int step) {
        super.pageWillBecomeVisible(step);
        // get action from env
        String action = (String) getEnv("Action");
        String filename = (String) getEnv("Filename");
        // Reference comparison on purpose of effect: the table is rebuilt only when the action or
        // filename object differs from the last visit, so going back and forth keeps user edits.
        if (action != lastAction || filename != lastFilename) {
            model.removeAll();
            if ("B".equals(action)) {
                addZipFile(filename, true);
            } else if ("C".equals(action)) {
                addFile(filename);
                String version = (String) getEnv("Version");
                // The environment version overrides the first row's version, but only if addFile
                // actually produced a row.
                if (version != null && model.getRowCount() > 0) {
                    HashMap map = (HashMap) model.getRow(0);
                    map.put("Version", version);
                }
            } else if ("D".equals(action)) {
                HashMap map = new HashMap();
                // Type value 4 is a license entry; showRow maps it to the license details panel.
                map.put("Type", new AxxEnum(4, Bundle.typeEnum));
                String neType = (String) getEnv("Type");
                map.put("NeType", neType);
                String name = (String) getEnv("Name");
                map.put("Description", name);
                // add it
                final int cnt = model.getRowCount();
                model.add(map);
                model.fireTableDataChanged();
                // then select it and scroll it into view
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        table.getSelectionModel().setSelectionInterval(cnt, cnt);
                    }
                });
            } else if ("E".equals(action)) {
                addBundle(new File(filename));
            }
            model.fireTableDataChanged();
        }
        verifyNext();
        // Stored after the rebuild so the next visit can tell whether the inputs changed.
        lastAction = action;
        lastFilename = filename;
    }

    /**
     * Used to signal that the page is being hidden. The shown details are stored back into the table.
     *
     * @param step - where are we in wizard.
     */
    protected void pageWillBecomeInvisible(int step) {
        super.pageWillBecomeInvisible(step);
        // Pending edits in the details panel are saved into their row before the page goes away,
        // so getData returns them.
        if (nowShowing != null) {
            HashMap data = (HashMap) model.getRow(nowShowingRow);
            nowShowing.updateData(data);
            nowShowing = null;
        }
        // set current content count
        setEnv("Count", new Integer(model.getRowCount()));
    }

    /**
     * Shows the details editor for a row, after saving edits from the previously shown row. A row
     * of -1 clears the panel.
     */
    public void showRow(final int row) {
        if (nowShowing != null) {
            HashMap data = (HashMap) model.getRow(nowShowingRow);
            nowShowing.updateData(data);
        }
        // which panel???
        AxxEnum type = null;
        if (row != -1) {
            type = (AxxEnum) model.getValueAt(row, 0);
        }
        detailsPanel.removeAll();
        DetailsPanel panel = null;
        if (type != null) {
            // Type 1 uses the .def panel, 2, 3 and 5 the .bin panel, 4 the license panel; any
            // other type shows no details.
            switch (type.value()) {
                case 1:
                    panel = nrDetailsPanel;
                    break;
                case 2:
                case 3:
                case 5:
                    panel = fwswDetailsPanel;
                    break;
                case 4:
                    panel = licenceDetailsPanel;
                    break;
            }
            if (panel != null) {
                HashMap data = (HashMap) model.getRow(row);
                panel.setData(data);
                detailsPanel.add(panel, BorderLayout.CENTER);
            }
        }
        // The component tree changed, so it must be revalidated and repainted to show the new
        // panel.
        detailsPanel.validate();
        detailsPanel.repaint();
        nowShowing = panel;
        nowShowingRow = row;
    }

    /**
     * Enable/disable next button.
     */
    private void verifyNext() {
        // Next is only enabled when the package has at least one entry.
        getNextButton().setEnabled(model.getRowCount() > 0);
    }

    /**
     * Adds a bundle to the table. All the items will be added.
     *
     * @param file - the bundle file to add.
     */
    private void addBundle(File file) {
        Env bundle = Bundle.getBundle(file.getAbsolutePath());
        ArrayList files = bundle == null ? null : bundle.getList("entries");
        if (files != null) {
            Iterator i = files.iterator();
            while (i.hasNext()) {
                Env data = (Env) i.next();
                // The inverse of Bundle.writeBundle; a packed file is read from inside the zip.
                HashMap map = new HashMap();
                String[] keys = {"name", "ics", "partnumber", "netype", "key", "serial", "function", "feature"};
                String[] cols = {Bundle.NAME, Bundle.VERSION, Bundle.PARTNUMBER, Bundle.NETYPE, Bundle.LICENSEKEY,
                        Bundle.SERIAL, Bundle.FUNCTION, Bundle.FEATURE};
                for (int k = 0; k < keys.length; k++) {
                    map.put(cols[k], data.getString(keys[k], ""));
                }
                if (data.getString("file") != null) {
                    map.put(Bundle.FILE, file.getAbsolutePath() + "/" + data.getString("file"));
                }
                map.put(Bundle.TYPE, new AxxEnum(Math.max(0, java.util.Arrays.asList(Bundle.typeStrings).indexOf(
                        data.getString("entrytype"))), Bundle.typeEnum));
                model.add(map);
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Adds a file to the packages. If the file is a ZIP file its content will be added as well. The default packge name
     * only get used if no packge number is found in zip manifest.
     *
     * @param filename - the file to add.
     */
    private void addFile(String filename) {
        // ZIP files are expanded into one row per contained entry instead of being added as a
        // single row.
        if (filename.toLowerCase().endsWith(".zip")) {
            addZipFile(filename, true);
        } else {
            HashMap map = Bundle.processFile(filename);
            // try to find packge number from map, or fill out with defaults
            String partNumber = (String) map.get("PartNumber");
            // Environment part number, version and name are used only when the file itself gives
            // no part number; a file with a part number keeps its own version and description.
            if (partNumber == null || partNumber.length() == 0) {
                partNumber = (String) getEnv("Partnumber");
                map.put("PartNumber", partNumber);
                String version = (String) getEnv("Version");
                map.put("Version", version);
                String name = (String) getEnv("Name");
                map.put("Description", name);
            }
            // add it
            final int cnt = model.getRowCount();
            model.add(map);
            model.fireTableDataChanged();
            verifyNext();
            // then select it and scroll it into view
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    table.getSelectionModel().setSelectionInterval(cnt, cnt);
                }
            });
        }
    }

    /**
     * Used to add zip file to the bundle. It will add all containing files to the table.
     *
     * @param filename          - the file name of the ZIP file to parse.
     * @param setDefaultVersion - not used.
     */
    private void addZipFile(String filename, boolean setDefaultVersion) {
        ArrayList files = Bundle.parseZipFile(filename);
        if (files != null) {
            Iterator i = files.iterator();
            while (i.hasNext()) {
                HashMap data = (HashMap) i.next();
                model.add(data);
            }
            model.fireTableDataChanged();
        }
    }

    /**
     * Adds one panel object to the main panel.
     *
     * @param comp - the component to add.
     * @param gap  - the size of the gap between border and component.
     * @param rest - TRUE to take up rest of the available space. FALSE to take up only the space needed.
     */
    private void addItem(JComponent comp, int gap, boolean rest) {
        int bgap = gap;
        if (rest) {
            bgap = 5;
        }
        // Each item goes in the next grid row; with rest false, bgap equals gap, so the bottom
        // inset matches the top.
        panel.add(comp, new GridBagConstraints(0, ypos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, rest ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(gap, 0, bgap, 0), 0, 0));
        ypos++;
    }

    /**
     * Returns the row maps themselves, in table order, so changes to them change the table rows.
     */
    public ArrayList getData() {
        ArrayList list = new ArrayList();
        int cnt = model.getRowCount();
        for (int i = 0; i < cnt; i++) {
            list.add(model.getRow(i));
        }
        return list;
    }

    ListSelectionListener tableSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            showRow(table.getSelectedRow());
        }
    };
    TableModelListener modelChangeListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            int col = e.getColumn();
            // Only a change in the Type column can switch which details panel applies, so other
            // edits are ignored here.
            if (col == 0) {
                // type changed! so update details panel
                int row = e.getFirstRow();
                int sel = table.getSelectedRow();
                // Refreshes only when the changed row is the selected one; a structure or all-rows
                // event has first row -1 and is skipped.
                if (row != -1 && row == sel) {
                    showRow(row);
                }
            }
        }
    };
}
