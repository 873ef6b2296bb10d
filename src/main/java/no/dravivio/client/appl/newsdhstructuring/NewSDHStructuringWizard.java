/*
 * A Swing wizard dialog, driven by a workflow engine, for restructuring the structure of an SDH
 * object. setParams takes the selected object's MOID string and asks the SDH structure manager
 * whether the port has no rate or is an MSP protection port, recording the answers in flags. If
 * neither applies, it queues an operation that hands the MOID to the engine as "StructureRoot".
 * The first setVisible call reads those flags and, when structuring is blocked, shows an error and
 * keeps the dialog hidden, so setParams must run before the dialog is first shown. When the
 * workflow finishes, Back is disabled unless the current activity ended in ERROR.
 */
package no.dravivio.client.appl.newsdhstructuring;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.wfwizard.WorkflowStatus;
import no.dravivio.client.gui.wizard.WorkflowWizardDialog;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Logger;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.common.StructureManagerMBean;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.im.common.wfm.WFEngine;
import no.dravivio.mgt.MOID;

public class NewSDHStructuringWizard extends WorkflowWizardDialog implements IEnvParam
{
    public static final String TITLE = "SDH Structuring Wizard";
    /**
     * Keys for values passed through Env and the workflow pages: setParams reads SELECTED_MOID as
     * a string, and the root page writes SELECTED_MOID and MANAGER.
     */
    public static final String SELECTED_MOID="moid";
    public static final String SELECTED_LABEL="label";
    public static final String STRUCTURE = "structure";
    public static final String ROOT_STRUCTURE = "rootStructure";
    public static final String MANAGER ="manager";

    /**
     * Blocking conditions found by setParams; setVisible reports them, and first limits that check
     * to its first call so later show or hide calls pass straight through.
     */
    private boolean isUnprov = false;
    private boolean isMSPProt = false;
    private boolean first = true;
    private boolean isUnstrcturable = false;

    public NewSDHStructuringWizard() {
        super("Structuring", "no.dravivio.client.appl.newsdhstructuring.pages");
    }

    public void initUI()
    {
        super.initUI();
        setTitle(TITLE);
        setSize(new Dimension(580, 425));
        setIcon(ResourceService.getInstance().getImage("wizard/SDH.gif"));
    }

    public void setVisible(boolean visible)
    {
        // Each blocking flag forces visible to false before the superclass call, so a blocked
        // wizard shows only its error dialog.
        if(first){
            if(isUnprov){
                visible = false;
                String msg = "The selected SDH port is not configured with an SDH Rate.\n" +
                    "This prevents it from being structured.";
                showErrorDialog(msg);
            }

            // Because of the else-if, the unstructurable message appears only when the MSP case
            // does not apply, and the mspcreate feature adds a deletion hint to the MSP message.
            if(isMSPProt){
                visible = false;
                String msg = "The selected SDH port is used as protection port in an MSP\n" +
                    "and this prevents it from being structured.";
                if(MgtUtil.getInstance().isFeatureEnabled("mspcreate")){
                    msg = msg + "\n\n" +
                        "The MSP object can be deleted by right-clicking the SDH object\n" +
                        "and selecting the Delete menu item from the MSP menu.";
                }
                showErrorDialog(msg);
            }
            else if(isUnstrcturable) {
                visible = false;
                String msg ="This object can not be structured. Possible cause: Object is a tug3 under a portgroup.";
                showErrorDialog(msg);
            }

            first = false;
        }
        super.setVisible(visible);
    }

    public void setParams(Env params)
    {
        // A missing or non-MOID string leaves every flag false, so the wizard then opens without
        // any check.
        String tmp = params.getString(SELECTED_MOID);
        if(tmp != null && MOID.isMOID(tmp))
        {
            final MOID moid = MOID.createMOID(tmp);
            StructureManagerMBean mgr = (StructureManagerMBean) BSLookup.getSdhStructureManager(moid);
            try
            {
                //check if the SDH port is configured with a rate
                Boolean check_rate = mgr.getHasSTMRateUnprovisioned(moid);
                // A null answer from the manager counts as false, here and for the MSP query.
                isUnprov = (check_rate != null) ? check_rate.booleanValue() : false;

                //check if the SDH port is an MSP protection port
                if(!isUnprov){
                    Boolean check_msp = mgr.getHasMspProtection(moid);
                    isMSPProt = (check_msp != null) ? check_msp.booleanValue() : false;
                }


                if(!isUnprov && !isMSPProt)
                {
                    //pass the selected root to the workflow engine
                    try
                    {
                        // The cursor and Next-button changes are queued on the Swing event thread
                        // around engine.set, so Next is disabled before the root is handed over
                        // and re-enabled afterwards.
                        appContext.addOp(new AppOperation()
                        {
                            public Object execute()
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        setCursor(Cursor.WAIT_CURSOR);
                                        getNextButton().setEnabled(false);
                                    }
                                });

                                WFEngine engine = getEngine();
                                engine.set("StructureRoot", moid);
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        getNextButton().setEnabled(true);
                                        setCursor(null);
                                    }
                                });
                                return null;
                            }
                        });
                    }
                    catch(Throwable t)
                    {
                        // A failure to queue the engine operation is only logged and does not set
                        // isUnstrcturable, unlike failures in the manager queries caught below.
                        Logger.getLogger().error("Could not send selected MOID to engine", t);
                    }
                }
            }
            catch(Throwable t){
                // This also catches a failure from the MSP query, after which isMSPProt stays
                // false and setVisible shows the unstructurable message.
                Logger.getLogger().info("The selected object is not structurable. Possible cause: Object is a tug3 under a portgroup.");
                isUnstrcturable = true;
            }
        }
    }

    public Env getParams(Env params)
    {
        return null;
    }


    protected void workflowFinished(WorkflowStatus status)
    {

        super.workflowFinished(status);
        WFEngine engine = getEngine();
        Activity[] activities = null;
        String current = null;
        Activity activity = null;
        boolean found = false;
        try
        {
            activities = engine.getActivities();
            current = engine.getCurrentActivity();
        }
        catch(Throwable t)
        {
            Logger.getLogger().debug("Could not get current activity on workflowfinished", t);
        }
        // If the engine queries failed, activities is null and nothing is found, so Back keeps its
        // state. Otherwise this stops at the first activity whose name matches current, ignoring
        // case. Example: with activities A (DONE) and B (ERROR) and current "b", the loop stops at
        // B, and the ERROR state leaves Back enabled; with current "a", Back is disabled.
        for(int i = 0; !found && activities != null && i < activities.length; i++)
        {
            activity = activities[i];
            if(activity.getName().equalsIgnoreCase(current))
                found = true;
        }

        if(found && !activity.getState().equalsIgnoreCase("ERROR")){
        	getBackButton().setEnabled(false);
        }

    }

}
