/*
 * Builds a summary page whose second tab becomes a progress panel, and exposes a multi-status
 * feedback object whose error-handling requests block the calling thread until the wizard returns
 * the user's choice. requestErrorHandling highlights the failing network element's row, enables
 * the wizard's optional hyperlinks and waits on the shared lock. The callback, registered with the
 * WorkflowWizard each time the page is shown, stores the answer, disables the hyperlinks and wakes
 * the waiter. The two threads share only errorCode, guarded by lock, where -1 means no answer yet.
 * feedback and pnlFeedBack stay null until getComponent has built the panel.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;

import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.feedback.MultiStatusListener;
import no.dravivio.client.gui.feedback.ProcessFeedbackPanel;
import no.dravivio.client.gui.forms.TabbedPaneUI;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.wfwizard.ActivityPage;
import no.dravivio.client.gui.wfwizard.ActivityWizard;
import no.dravivio.client.gui.wfwizard.WorkflowWizard;
import no.dravivio.common.ICallback;
import no.dravivio.common.Logger;
import no.dravivio.common.msg.EnvironmentException;
import no.dravivio.im.common.feedback.BasicMultiStatusFeedback;
import no.dravivio.im.common.feedback.IMultiStatusFeedback;
import no.dravivio.mgt.MOID;

public class MultiStatusFeedbackSummaryPage extends no.dravivio.client.gui.wfwizard.pages.SummaryPage {

    private IMultiStatusFeedback feedback;
    private ProcessFeedbackPanel pnlFeedBack;
    /**
     * Holds -1 while a request awaits an answer, otherwise the last value passed to the callback;
     * read and written only while holding lock.
     */
    private int errorCode = -1;
    private Object lock = new Object();
    /**
     * The argument must be an Integer, or the cast below throws ClassCastException.
     */
    private ICallback callback = new ICallback() {
        public void call(Object arg) {
            // Set under the lock; the waiting thread returns it as the error-handling result.
            synchronized (lock) {
                errorCode = ((Integer) arg).intValue();
                ((WorkflowWizard) getApplicationContext().getDesktopWindow()).setEnableOptionalHyperlinks(false);
                // Wakes every thread waiting in requestErrorHandling; one not waiting yet finds
                // the answer set.
                lock.notifyAll();
            }
        }
    };

    public void pageWillBecomeVisible() {
        super.pageWillBecomeVisible();
        ((WorkflowWizard) getApplicationContext().getDesktopWindow()).addCallback(callback);
    }

    public Component getComponent() {
        // The panel is built on the first call only; later calls return the cached panel.
        if (panel == null) {
            // Called for its side effect of creating panel and pane; its return value is not
            // needed because panel is returned below.
            super.getComponent();
            pnlFeedBack = new ProcessFeedbackPanel();
            pnlFeedBack.setDetailHeight(200);
            pnlFeedBack.setProgressBorderVisible(true);

            feedback = new BasicMultiStatusFeedback() {
                public int requestErrorHandling(MOID moid, int cause, String summary, String hint, Throwable t, Map params) {

                    synchronized (lock) {
                        // Clears the previous answer so an answer to an earlier request is not
                        // taken as the answer to this one.
                        errorCode = -1;
                    }
                    AxxTableModel m = (AxxTableModel) pnlFeedBack.getTable().getModel();

                    // Finds the row whose "Network Element" cell equals moid.toString(), so moid
                    // must be non-null.
                    int index = m.getRowIndex("Network Element", moid.toString());
                    pnlFeedBack.getTable().setHilightRow(index);

                    ((ActivityWizard) getApplicationContext().getDesktopWindow()).setEnableOptionalHyperlinks(true);

                    // block until the wizard reports the user's choice through the callback
                    synchronized (lock) {
                        try {
                            // There is no timeout, so this thread stays blocked until the callback
                            // has given an answer.
                            while (errorCode == -1) {
                                lock.wait();
                            }
                        } catch (Throwable x) {
                            String msg = "Lock fail in summary page";
                            Logger.getLogger().error(msg, new EnvironmentException(msg, x));
                        }
                    }
                    // Only the value 1 logs t as a commit failure; for example, a callback
                    // argument of 1 sets errorCode to 1, logs, and returns 1, while other values
                    // are just returned.
                    if (errorCode == 1) {
                        String msg = "Commit failure in wizard";
                        Logger.getLogger().error(msg, new EnvironmentException(msg, t));
                    }
                    return errorCode;
                }
            };

            // The listener connects the panel to the feedback object; no reference to it is kept
            // here.
            new MultiStatusListener(pnlFeedBack, feedback);
            // Assumes the inherited pane has at least two tabs; the second is removed and
            // "Progress" is appended as the last tab.
            pane.remove(1);
            pane.add("Progress", pnlFeedBack);
            pane.setBackground(Color.white);
            pane.setUI(new TabbedPaneUI(AxxFormBorder.BORDER_COLOR, ActivityPage.BACKGROUND));
        }
        return panel;
    }

    /**
     * Returns null if getComponent has not run yet.
     */
    public IMultiStatusFeedback getMultiFeedbackStatus() {
        showProgressComponent();
        return feedback;
    }

    public JTable getTable() {
        return pnlFeedBack.getTable();
    }
}
