/*
 * Shows download options for a chosen module and software entry, then writes the chosen values
 * back into a shared download data set held in the wizard environment under "DDS". When the page
 * is entered from step 1, pageWillBecomeVisible queues initDownloadOp on the environment's
 * AppThread. That operation asks swdl.initDownload for a data set, stores it and calls init, which
 * builds the destination and name rows plus one control for each option key present in that data
 * set, and a slot table when "SlotResult" exists. On leaving, pageWillBecomeInvisible reads those
 * controls, using defaults for any left null, and resolveTimeSetting turns combo choices into
 * Dates using the network element's clock. The fields swdl, module and entry are filled in
 * pageWillBecomeVisible and must be set before initDownloadOp or resolveTimeSetting run.
 */
package no.dravivio.client.appl.swdownload.dlwizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.RestartCombo;
import no.dravivio.client.appl.swdownload.SoftwareDownload;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxMultilineLabel;
import no.dravivio.client.gui.AxxProgressBar;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.renderers.CheckedMOIDTableCellRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.CheckedMOIDTableCell;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

/**
 * This class implements a page in the wizard for setting additional download
 * settings
 */
public class SettingsPage extends WizardPage {

	private static final long serialVersionUID = -8377395016996613838L;
	/**
	 * Rebuilt from scratch by both init and initDownloadOp; in init, grid column 0 holds captions,
	 * column 1 values and column 2 the slot overview.
	 */
	private JPanel panel = new JPanel(new GridBagLayout());
    /**
     * Holds one row per slot, each row a map from COLUMN_NAME to a CheckedMOIDTableCell; emptied
     * at each init.
     */
    private AxxTableModel model = new AxxTableModel();

    private AxxTable table = new AxxTable(model);

    private AxxScrollPane scrollPane = new AxxScrollPane(table);

    /**
     * Copied from the environment in pageWillBecomeVisible together with swdl and entry; read by
     * initDownloadOp and resolveTimeSetting.
     */
    private DownloadModuleId module;

    private SWDownloadMBean swdl;

    private SoftwareEntry entry;

    /**
     * Each control is null when the data set lacked its key, and pageWillBecomeInvisible uses that
     * null to write a default instead.
     */
    private RestartCombo restartCombo, activationCombo, downloadCombo;

    private JComboBox commitCombo;

    private JCheckBox autoSwitchCheck;

    /**
     * Serves as column header, renderer key, sort column and the key of every row map, so all of
     * these must use this same string.
     */
    private static String COLUMN_NAME = "Possible Traffic Interruption";
    
    /**
     * Display names handed to RestartCombo together with DL_TYPES for the download and activation
     * start combos.
     */
    public static final String[] DL_NAMES = { "Immediately",
            "15 minutes later", "1 hour later", "12:00 at night",
            "Select date/time..." };

    public static final String[] DL_TYPES = { "0", "15", "60", "24:00",
            "SELECT", "CUSTOM" };

    public static final String[] COMMIT_NAMES = { "Manual", "1 minute",
            "15 minutes", "1 hour", "6 hours", "12 hours", "24 hours" };

    /**
     * Indexed in step with COMMIT_NAMES: index 0 "Manual" gives -1, index 3 "1 hour" gives 60 and
     * index 6 "24 hours" gives 1440.
     */
    public static final int[] COMMIT_VALUES = { -1, 1, 15, 60, 360, 720, 1440 };

    /**
     * Constructor
     */
    public SettingsPage() {
        super("Download options",
                "Select your download options and press next");
        // The renderer is registered under the column name before the column is added, and the
        // single column is then sized to 170 and sorted ascending on it.
        table.addRenderer(COLUMN_NAME, new CheckedMOIDTableCellRenderer());
        table.setEditable(false);
        model.addColumn(COLUMN_NAME);
        model.fireTableStructureChanged();
        table.setColumnSizes(new int[] { 170 });
        table.setSortColumn(COLUMN_NAME, true);
        panel.setLayout(new GridBagLayout());
        add(panel);
    }

    /**
     * Inititalizes this page from the download data set.
     */
    public void init() {

        // The parent application supplies the remembered restart selection and custom restart time
        // used below.
        SoftwareDownload app = (SoftwareDownload) getEnv("ParentWindow");

        // Clearing first lets init run repeatedly without stacking rows, and also removes the
        // status label and progress bar placed by initDownloadOp.
        panel.removeAll();
        DownloadDataSet ds = (DownloadDataSet) getEnv("DDS");

        // y is the next free grid row; each optional row that is built increments it, so rows
        // stack without gaps and its final value sizes the slot pane.
        int y = 0;
        DownloadModuleId moduleId = (DownloadModuleId) ds
                .get("DownloadModuleId");
        String neLabel = GUIMOID.getInstance(moduleId
                .getNe()).getLabel();

        JLabel destLabel = new JLabel();
        // Labels longer than 50 characters are cut to their first 50 plus "..", with the full text
        // kept in the tooltip; a 60-character label shows 52 characters.
        if (neLabel.length() > 50) {
            destLabel.setToolTipText(neLabel);
            neLabel = neLabel.substring(0, 50) + "..";
        }
        destLabel.setText(neLabel);

        panel.add(new JLabel("Destination:"), new GridBagConstraints(0, y, 1,
                1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        panel.add(destLabel, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The environment receives the shortened label, not the full one.
        setEnv("NELabel", neLabel);

        y++;

        SoftwareEntry swentry = (SoftwareEntry) ds
                .get("SoftwareEntry");
        // ics becomes " - " plus the version, or stays empty when the version is null or empty;
        // the same string is stored as "Version".
        String ics = "";
        String ver = swentry.getVersion();
        if (ver != null && ver.length() > 0)
            ics = " - " + swentry.getVersion();

        JLabel entryLabel = new JLabel(swentry.getName() + ics);
        setEnv("Version", ics);

        panel.add(new JLabel("Name:"), new GridBagConstraints(0, y, 1, 1, 1.0,
                0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 5), 0, 0));
        panel.add(entryLabel, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        y++;

        if (ds.containsKey("DownloadSize")) {
            Integer s = (Integer) ds
                    .get("DownloadSize");
            // Integer division truncates: 2047 bytes shows as 1 kB and anything under 1024 bytes
            // as 0 kB.
            int sizekb = s.intValue() / 1024;
            JLabel sizeLabel = new JLabel(sizekb + " kB");

            panel.add(new JLabel("Total size:"), new GridBagConstraints(0, y,
                    1, 1, 1.0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            panel.add(sizeLabel, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));
            // Starts with a line break so it can be appended after other text; it is set to empty
            // when no size is known.
            setEnv("FileSize", "\nDownload size: " + sizekb + " kB");

            y++;

        } else
            setEnv("FileSize", "");

        if (ds.containsKey("Restart")) {
            restartCombo = new RestartCombo();
            // The restart combo is restored from the selection and custom time remembered by the
            // parent application.
            restartCombo.setCustomRestartTime(app
                    .getCustomRestartTime());
            restartCombo
                    .setSelectedIndex(app.getRestartSelection());

            panel
                    .add(new JLabel("Restart NE Time:"),
                            new GridBagConstraints(0, y, 1, 1, 1.0, 0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 0, 0,
                                            5), 0, 0));
            panel.add(restartCombo, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));
            y++;

        } else
            restartCombo = null;

        if (ds.containsKey("DownloadTime")) {
            // A fresh combo is built on every init, so the download start choice returns to its
            // default whenever the page is rebuilt.
            downloadCombo = new RestartCombo(DL_NAMES, DL_TYPES);
            panel.add(new JLabel("Download Start:"), new GridBagConstraints(0,
                    y, 1, 1, 1.0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            panel.add(downloadCombo, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));

            y++;

        } else
            downloadCombo = null;

        if (ds.containsKey("ActivationTime")) {
            activationCombo = new RestartCombo(DL_NAMES, DL_TYPES);
            panel.add(new JLabel("Activation Start:"), new GridBagConstraints(0,
                    y, 1, 1, 1.0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            panel.add(activationCombo, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));

            y++;

        } else
            activationCombo = null;

        if (ds.containsKey("NrCommitTime")) {
            commitCombo = new JComboBox(COMMIT_NAMES);
            // Defaults to index 3, "1 hour", which maps to 60 in COMMIT_VALUES.
            commitCombo.setSelectedIndex(3);

            panel.add(new JLabel("Commit After:"), new GridBagConstraints(0, y,
                    1, 1, 1.0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            panel.add(commitCombo, new GridBagConstraints(1, y, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));

            y++;

        } else
            commitCombo = null;

        if (ds.containsKey("AutoSwitchBank")) {
            autoSwitchCheck = new JCheckBox("Auto switch bank", true);

            // Placed in the value column with no caption, and starts checked.
            panel.add(autoSwitchCheck, new GridBagConstraints(1, y, 1, 1, 1.0,
                    0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));

            y++;

        } else
            autoSwitchCheck = null;

        // Emptied even when no slot result exists, so rows from an earlier data set do not remain.
        model.removeAll();
        if (ds.containsKey("SlotResult")) {
            panel.add(new AxxGroupLabel("Slot overview"), new GridBagConstraints(
                    2, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            scrollPane.setPreferredSize(new Dimension(180, 200));
            // Starts at row 1 and spans y rows; with destination, name, size and restart rows
            // built, y is 4, so the pane covers rows 1 to 4.
            panel.add(scrollPane, new GridBagConstraints(2, 1, 1, y, 0.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(5, 20, 0, 0), 0, 0));
            // An empty filler panel with vertical weight 1 sits below the form rows in columns 0
            // and 1 and takes up spare height, keeping the rows at the top.
            panel.add(new JPanel(), new GridBagConstraints(0, y, 2, 1, 1.0,
                    1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            y++;

            // Only the map's values are used; each value must carry "TrafficInterruption" and a
            // "SlotNo" whose value is a MOID.
            HashMap<MOID, AttributeList> slotRes = (HashMap<MOID, AttributeList>) ds
                    .get("SlotResult");

            Iterator<AttributeList> i = slotRes.values().iterator();
            AttributeList atts = null;

            while (i.hasNext()) {
                atts = i.next();
                HashMap<String, CheckedMOIDTableCell> m = new HashMap<String, CheckedMOIDTableCell>();

                Attribute tdm = atts.getAttribute("TrafficInterruption");
                Attribute slot = atts.getAttribute("SlotNo");
                
                // Each slot becomes one row holding its MOID, its traffic interruption flag as the
                // checked state, and true.
                m.put(COLUMN_NAME, 
                        new CheckedMOIDTableCell((MOID) slot.getValue(),
                                tdm.getBooleanValue(), true));

                model.add(m);
            }
        }
        // Needed because components were removed and added after the panel was laid out.
        panel.revalidate();
    }

    /**
     * Operation which initializes this page
     */
    AppOperation initDownloadOp = new AppOperation() {
        // Runs on the AppThread; Back and Next are disabled during the server call, Next is
        // re-enabled only when a data set comes back, Back is always re-enabled, and SUCCESS is
        // returned even on failure.
        @Override
        public Object execute() {

            panel.removeAll();
            AxxMultilineLabel status = new AxxMultilineLabel();
            panel.add(status, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));
            AxxProgressBar pb = new AxxProgressBar(
                    0, 100);
            pb.setPreferredSize(new Dimension(150, 20));
            pb.setIndeterminate(true);
            panel.add(pb, new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));
            // A provisional data set holding only module and entry is stored first, so DDS still
            // exists if initDownload fails or returns null, and pageWillBecomeInvisible can then
            // write defaults into it.
            DownloadDataSet dataSet = new DownloadDataSet();
            dataSet.put("DownloadModuleId", module);
            dataSet.put("SoftwareEntry", entry);
            setEnv("DDS", dataSet);
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);

            try {
                status.setText("Initializing download...");
                dataSet = swdl.initDownload(module, entry);
                if (dataSet != null) {
                    setEnv("DDS", dataSet);
                    // init clears the panel, which also removes the status label and progress bar
                    // added above.
                    init();

                    AbstractButton b = getNextButton();
                    if (b != null)
                        b.setEnabled(true);

                } else
                    status.setText("No init dataset returned!");

            } catch (Exception ex) {
                status.setText("Initialization failed!\n" + ex.getMessage());
                log.error("Initializing download failed!", ex);
            }

            // After a successful init the bar is no longer in the panel, so hiding it only matters
            // on the failure paths.
            pb.setValue(100);
            pb.setVisible(false);

            AbstractButton b = getBackButton();
            if (b != null)
                b.setEnabled(true);

            return SUCCESS;
        }
    };

    /**
     * Overridden method from WizardPage
     * @see no.dravivio.client.gui.wizard.WizardPage#pageWillBecomeVisible(int)
     */
    @Override
    protected void pageWillBecomeVisible(int step) {
        super.pageWillBecomeVisible(step);

        // Refreshed each time the page is shown, before any queued operation can read them.
        swdl = (SWDownloadMBean) getEnv("SWDownloadMBean");
        module = (DownloadModuleId) getEnv("DownloadModuleId");
        entry = (SoftwareEntry) getEnv("SoftwareEntry");

        // Type 5 is a configuration restore
        if (module.getType() == 5) {
            // Starts with a line break so it can be appended after other text; it is cleared for
            // every other module type.
            setEnv("AdditionalText", "\nNOTE: Please be aware that a configuration restore will restart the network element. Press cancel to exit wizard.");

        }
        else {
            setEnv("AdditionalText", "");
        }
        // The server call is queued only when arriving from step 1, so returning from a later step
        // keeps the current controls and their selections.
        if (getWizard().getPreviousStep() == 1) {

            AppThread thread = (AppThread) getEnv("thread");
            // The operation runs later on the thread, so this method returns before init has
            // rebuilt the page.
            thread.addOp(initDownloadOp);
        }
    }

    /**
     * Invoked when this section is about to be hidden. Stores the
     * selected settings to the dataset.
     */
    @Override
    protected void pageWillBecomeInvisible(int step) {

        super.pageWillBecomeInvisible(step);

        // If no data set is stored, nothing is written and the summary strings keep their earlier
        // values.
        DownloadDataSet ds = (DownloadDataSet) getEnv("DDS");
        if (ds != null) {
            // Restart
            if (restartCombo != null) {
                // Each time setting is either resolved from its combo or defaults to
                // RestartCombo.immediateDate with an empty summary string.
                ds.put("Restart", resolveTimeSetting(restartCombo));
                setEnv("Restart", "\nRestart is set to: "
                        + restartCombo.getSelectedItem() + ".");
            } else {
                ds.put("Restart",
                        RestartCombo.immediateDate);
                setEnv("Restart", "");
            }

            // Download
            if (downloadCombo != null) {
                ds.put("DownloadTime", resolveTimeSetting(downloadCombo));
                setEnv("DownloadTime", "\nDownload will start: "
                        + downloadCombo.getSelectedItem() + ".");
            } else {
                ds.put("DownloadTime",
                        RestartCombo.immediateDate);
                setEnv("DownloadTime", "");
            }

            // Activate
            if (activationCombo != null) {
                ds.put("ActivationTime", resolveTimeSetting(activationCombo));
                setEnv("ActivationTime", "\nActivation will start: "
                        + activationCombo.getSelectedItem() + ".");
            } else {
                ds.put("ActivationTime",
                        RestartCombo.immediateDate);
                setEnv("ActivationTime", "");
            }

            // Commit
            if (commitCombo != null) {
                // The selected index picks the matching value: choosing "15 minutes" at index 2
                // stores 15.
                ds.put("NrCommitTime",
                        new Integer(COMMIT_VALUES[commitCombo
                                .getSelectedIndex()]));
                setEnv("CommitTime", "\nCommit after: "
                        + commitCombo.getSelectedItem() + ".");
            } else {
                // Without a commit combo the stored value is COMMIT_VALUES[0], which is -1, the
                // value listed for "Manual".
                ds.put("NrCommitTime", new Integer(
                        COMMIT_VALUES[0]));
                setEnv("CommitTime", "");
            }

            // Switch bank
            if (autoSwitchCheck != null) {
                // The stored flag follows the check box, and the summary text says enabled or
                // disabled to match.
                ds.put("AutoSwitchBank", new Boolean(
                        autoSwitchCheck.isSelected()));
                setEnv("SwitchBank",
                        "\nAutomatic switch bank after download is "
                                + (autoSwitchCheck.isSelected() ? "enabled."
                                        : "disabled."));
            } else {
                // When the data set offered no AutoSwitchBank option, the key still gets a value:
                // no automatic switch.
                ds.put("AutoSwitchBank", Boolean.FALSE);
                setEnv("SwitchBank", "");
            }
        }
    }

    /**
     * Resolves a restart time setting.
     */
    private Date resolveTimeSetting(RestartCombo dlcombo) {
        // The combo's relative value chooses one of three ways to compute the time: a fixed chosen
        // time, the next midnight, or an offset from the element's current time.
        Date rc = null;
        long relativeTime = dlcombo.getRelativeRestartTime();

        // -1: a specific date/time was selected
        if (relativeTime == -1L)
            rc = dlcombo.getRestartTime();

        // -10: midnight in the NE's time
        else if (relativeTime == -10L) {
            // The element's current time is fetched through swdl for the module's NE.
            Date neTime = swdl.getNeTime(module.getNe());
            Calendar cal = Calendar.getInstance();
            cal.setTime(neTime);
            // Setting the hour to 24 rolls the date forward on a lenient Calendar, so 14:30:20.500
            // becomes 00:00:01.500 on the next day; milliseconds are kept and the fields use the
            // JVM default time zone.
            cal.set(Calendar.HOUR_OF_DAY, 24);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 01);

            rc = cal.getTime();

        } else {
            Date neTime = swdl.getNeTime(module.getNe());
            // The relative value is added as milliseconds, so a 15-minute offset must arrive as
            // 900000.
            rc = new Date(neTime.getTime() + relativeTime);
        }

        if (rc == null) {
            // Falls back to the combo's absolute time when the chosen branch produced null.
            rc = dlcombo.getRestartTime();
        }

        return rc;
    }

}
