package no.dravivio.client.appl.newsdhstructuring.pages;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.dravivio.client.appl.newsdhstructuring.pages.panels.SummaryPanel;
import no.dravivio.client.gui.AxxCheckBox;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.EntryBorder;
import no.dravivio.client.gui.wfwizard.pages.SimpleSummaryPage;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.OpThread;

/**
 * The Summary Page. Display what's about to be performed in the SDH structuring wizard.
 */
public class SDHSummaryPage extends SimpleSummaryPage implements ICleanUp {
    /**
     * Started once when the component is built and stopped in cleanUp; the second argument is
     * passed as 100.
     */
    private OpThread opThread;                  // For running the ops in a separate thread
    private JPanel summaryPage;
    private JPanel commitPage;
    private SummaryPanel summary;
    private AxxCheckBox removeCheck;

    /**
     * Listener for the Remove existing XC and NIMs checkbox
     */
    private ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Tell the page step that we want to remove the XCs and NIMs
            set("RemoveCrossconnectsAndNims", new Boolean(removeCheck.isSelected()));
        }
    };

    /**
     * Shows the progressbar only while its value is neither 0% nor 100%.
     */
    private ChangeListener progressListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            JProgressBar pb = (JProgressBar) e.getSource();
            int val = pb.getModel().getValue();

            if (val == 100 || val == 0) {
                progressBar.setVisible(false);
            } else if (!progressBar.isVisible()) {
                progressBar.setVisible(true);
            }
        }
    };

    public Component getComponent() {
        if (panel == null) {
            super.getComponent();

            opThread = new OpThread("SDHSummaryPage", 100);

            // Replaces the default center content with a card layout that has two cards: the
            // summary, and the progress shown while changes are committed.
            JPanel center = (JPanel) getCenter();
            center.removeAll();
            center.setLayout(cardLayout = new CardLayout());

            // Create the panels for the progress info and the page which contains the summary list
            commitPage = new JPanel(new GridBagLayout());
            commitPage.setOpaque(false);

            progressScrollPane.setBorder(new EntryBorder());

            progressBar = new JProgressBar();
            progressBar.addChangeListener(progressListener);

            commitPage.add(progressScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
            commitPage.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            // The checkbox (when checked) indicates that the existing XCs and NIMs should be removed
            removeCheck = new AxxCheckBox("Remove existing XCs and NIMs");
            removeCheck.addActionListener(listener);
            summaryPage = new JPanel(new GridBagLayout());
            summary = new SummaryPanel();
            summaryPage.add(new JScrollPane(summary), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
            summaryPage.add(removeCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            center.add(summaryPage, "Summary");
            center.add(commitPage, "Progress");

            // Started once, at the time of the first build, and not when the page is shown.
            opThread.start();
        }

        return panel;
    }

    public void pageWillBecomeVisible() {
        // Show the Summary page for this step
        DesktopWindow app =  getApplicationContext().getDesktopWindow();

        // Load the working cursor up when retrieving the lists
        summary.setWorkingCursor(app.getWorkingCursor());

        showSummaryComponent();

        // Get the summary. If the structure the user has selected creates a detailed structure,
        // fetch that too
        String operationSummary = (String) get("Summary_Structure");
        String detailedStructure = (String) get("Summary_DetailedStruct");
        summary.showSummary(operationSummary);

        if (detailedStructure != null) {
            summary.showDetailedStructure(detailedStructure);
        }

        // Tell the workflow whether cross connects and monitors use the structure
        AxxIterator xcs = (AxxIterator) get("Summary_Xcs");
        AxxIterator nims = (AxxIterator) get("Summary_Nim");
        set("HasXc", Boolean.valueOf(xcs != null && xcs.hasNext()));
        set("HasNims", Boolean.valueOf(nims != null && nims.hasNext()));

        set("RemoveCrossconnectsAndNims", new Boolean(removeCheck.isSelected()));

        // List up the available cross connects
        summary.setXcListLoading();
        // Summary_Xcs and Summary_Nim are read as iterators and used to fill the lists each time
        // the page is shown.
        summary.buildXcList(xcs);

        // List up the available nims
        summary.setNimListLoading();
        summary.buildNimList(nims);
    }

    public void pageWillBecomeInvisible() {
        // Clear the summary lists
        summary.clearSummary();
    }

    /**
     * Stop the thread that runs the structure changes.
     */
    public void cleanUp() {
        // opThread is null if the component was never built. summary would be null too, so it is
        // only cleaned up when it exists.
        if (opThread != null) {
            opThread.endThread();
        }

        if (summary != null) {
            summary.cleanUp();
        }
    }

    public String getId() {
        return "SUMMARY";
    }

    public String getName() {
        return "Completing the SDH Structuring Wizard";
    }

    public String getDescription() {
        return "This step lists all the changes that will be performed when you press Finish.";
    }

    public Icon getIcon() {
        return null;
    }

    public Icon getSmallIcon() {
        return null;
    }
}
