package no.dravivio.client.appl.runningconfig;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

import no.dravivio.bs.BSLookup;
import no.dravivio.bs.util.TMNRunningConfigReportMBean;
import no.dravivio.client.appl.tedit.TextEditor;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.sdi.cmd.WordWrapAction;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.gui.template.cmd.SaveAsAction;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * The RunningConfig class is a client application which retrieves and displays
 * the TMN running configuration.
 * 
 */
public class RunningConfig extends TextEditor implements IRefreshOperations {

    private static final String NO_REPORT = "No report available";

    /**
     * Initialize UI.
     */
    public void initUI() {
        super.initUI(RunningConfigApplicationContext.ACTIONS);

        setTitle("TMN Running Configuration");
        setEditable(false);

        getViewMenu(this.viewMenu);
        this.viewMenu.setVisible(true);
        this.viewMenu.addSeparator();
        this.viewMenu.add(appContext.getAction(WordWrapAction.class));

        // The load is queued on the event thread so the frame finishes building before the first
        // refresh disables actions and shows the busy state.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                refresh();
            } // run
        });

    } // initUI

    /**
     * Updates Save/Save As command.
     */
    @Override
    protected void updateActions() {
        super.updateActions();

        final String buf = getText();
        // Save and Save As stay disabled while the text is empty or holds only the placeholder, so
        // the placeholder is never written out as a report.
        final boolean hasReport = !buf.equals("") && !buf.equals(NO_REPORT);
        updateActions(hasReport);

    } // updateActions

    /**
     * Updates Save/Save As command.
     */
    private void updateActions(final boolean yes) {
        appContext.getAction(SaveAction.class).setEnabled(yes);
        appContext.getAction(SaveAsAction.class).setEnabled(yes);

    } // updateActions

    /**
     * This command instructs to refresh the running configuration.
     */
    @Override
    public void refresh() {
        // Saving is blocked while loading, since the text still holds the previous report until
        // the new one arrives.
        updateActions(false);

        setStatusText("Loading report...");
        // -2 puts the progress indicator in busy mode
        setStatusProgress(-2);
        setCursor(Cursor.WAIT_CURSOR);

        // Refresh is disabled until the finally block below re-enables it, so only one load is
        // queued at a time.
        appContext.getAction(RefreshAction.class).setEnabled(false);

        // The lookup runs as a queued operation off the event thread; setText and the status
        // updates are handed back to Swing.
        appContext.addOp(new AppOperation() {

            @Override
            public Object execute() {
                try {
                    final Object rep = RunningConfig.this.getTMNRunningConfigReport();
                    // A missing report object yields the placeholder text rather than an error.
                    final String content = (rep != null) ? ((TMNRunningConfigReportMBean) rep)
                            .getCurrentConfigReport() : NO_REPORT;

                    // The text is applied later on the event thread; the finally block queues its
                    // updates after it, so Save enablement sees the new text.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            RunningConfig.this.setText(content);
                        }

                    });
                }
                catch (Throwable t) {
                    appContext
                            .showErrorDialog("Unable to retrieve report.\nSee the log for more information.");
                    return null;
                }
                finally {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            RunningConfig.this.updateActions();
                            setStatusProgress(100);
                            setStatusText("Done");
                            RunningConfig.this.setCursor(null);
                            appContext.getAction(RefreshAction.class).setEnabled(true);
                        }

                    });
                } // finally
                return null;
            }

        });

    } // refresh

    /**
     * Retrieves TMN running configuration report from the BS container.
     * 
     * @return A reference to the TMN running configuration report (mbean)
     *         instance.
     */
    public Mo getTMNRunningConfigReport() {
        Mo result = null;
        // Only the name is set in the query object; the lookup is expected to find a single
        // matching object.
        final MOID m = new MOID(null, "TMNRunningConfigReport",
                null);

        final MOID res = BSLookup.queryOne(m);
        result = BSLookup.createProxy(res);
        return result;
    } // getTMNRunningConfigReport

} // class RunningConfig
