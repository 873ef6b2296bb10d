/*
 * First wizard page: offers two tasks as radio buttons, stored under the data type "SelectedTask",
 * and fixes the target network element. If the env flag clients.preventNESelection is false, a
 * network-element combo box is added above the task group, and picking an entry stores the NE and
 * three feature flags in the application context, makes the NE the active MOID and sets "NE". If
 * the flag is true, the same steps run once, deferred through the invoke-later processor, for the
 * MOID in env key EQUIPMENT.MOID. Each time the page is shown, the refresh action is disabled, and
 * the second task is enabled only if at least one UNI object exists.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.newxc.AxxNeComboBox;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.deploy.ComponentList;
import no.dravivio.mgt.deploy.ComponentListImpl;

public class TaskSelectionPage extends AbstractParagraphRadioButtonPage {

    /**
     * Created only when NE selection is allowed; it stays null otherwise.
     */
    private AxxNeComboBox neCombo;
    private static Logger log = Logger.getLogger();

    /**
     * The title, text, icon and value arrays are read by position, so entry i of each describes
     * the same button: index 0 is UNI definitions (value 1) and index 1 is Ethernet service (value
     * 2).
     */
    public String[] getButtonTitle() {
        return new String[] { "UNI Definitions", "Ethernet Service" };
    }

    public String[] getButtonText() {
        return new String[] { "Select this task to configure UNIs (User Network Interface) on the network element. " +
                "At least one UNI on the network element is a pre-requisite for Ethernet service provisioning.", "Select this task to provision a new Ethernet service on the network element. " +
                "The wizard will not let you provision any Ethernet service unless there exist UNIs on the network element. " +
                "To edit or delete an existing Ethernet service, use the Management Tree application." };
    }

    public String[] getButtonIcon() {
        return new String[] { "32x32/E2EConnection.gif", "32x32/SNC.gif" };
    }

    public int[] getRadioButtonValues() {
        return new int[] { 1, 2 };
    }

    public String getDataType() {
        return "SelectedTask";
    }

    public String getId() {
        return "TASK_SELECTION";
    }

    /**
     * The page name mentions NE selection only when the combo box is actually shown.
     */
    public String getName() {
        String name = "";
        if (!Env.getInstance().getBoolean("clients.preventNESelection")) {
            name = "NE & Task Selection";
        } else {
            name = "Task Selection";
        }
        return name;
    }

    public String getDescription() {
        String description = "";

        if (!Env.getInstance().getBoolean("clients.preventNESelection")) {
            description = "Select the target network element for the configuration and provisioning and specify the task to perform.";
        } else {
            description = "Select which task you want to perform.";
        }

        // This note is appended in both branches.
        description += "\n\nNote: The wizard is only provisioning the service on one network element at a time and must be rerun on all elements containing UNIs " +
                "in the service to provision the Ethernet service network wide.";

        return description;
    }

    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/TypeSelection.gif");
    }

    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/TypeSelection.gif");
    }

    public Component getComponent() {
        // The extra controls are added only while panel is still null; later calls just return
        // super.getComponent().
        if (panel == null) {
            Component comp = super.getComponent();

            if (!Env.getInstance().getBoolean("clients.preventNESelection")) {
                Container center = (Container) getCenter();
                JPanel neSelectionPanel = new JPanel(new FlowLayout());

                neSelectionPanel.setOpaque(false);
                neSelectionPanel.add(new JLabel("Network Element"));
                // getSupportedNEs returns null if looking up the component list fails, and that
                // null is passed to the combo box unchanged.
                neCombo = new AxxNeComboBox("ethernetservices", getSupportedNEs("ESC"));
                // The selection is cleared before the listener is attached, so this call does not
                // store an NE; the context is filled only when the user picks one.
                neCombo.setSelectedItem(null);
                neSelectionPanel.add(neCombo);
                neCombo.addActionListener(neSelectionListener);

                // The NE panel goes in grid row 0 and the Task heading in row 1 of the center
                // container.
                center.add(neSelectionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 10, 0), 0, 0));

                AxxGroupLabel taskLabel = new AxxGroupLabel("Task");

                center.add(taskLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            } else {
                // set the default to the local NE
                ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {
                    public void run() {
                        // Repeats the listener's steps for the local NE; deferring them lets
                        // getComponent return before the context is filled.
                        MOID ne = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");
                        getApplicationContext().add("NE", ne);
                        getApplicationContext().add("cosfeature", new Boolean(isCoSFeatureEnabled(ne)));
                        getApplicationContext().add("CTPFeature", new Boolean(isCtpFeatureEnabled(ne)));
                        getApplicationContext().add("colourawarefeature", new Boolean(isColourAwareFeatureEnabled(ne)));
                        getApplicationContext().setActive(MOID.class, ne);

                        set("NE", ne);
                    }
                });
            }

            return comp;
        }
        return super.getComponent();
    }

    /**
     * Returns the names of components registered under "NE" and "Wizards" for the given id, or
     * null after logging any Throwable.
     */
    protected String[] getSupportedNEs(String id) {
        try {
            ComponentList cmpList = ComponentListImpl.getInstance();
            Set cmpIds = cmpList.getComponentNames("NE", "Wizards", 1, id);
            return cmpList.setToArray(cmpIds);
        } catch (Throwable t) {
            log.error("Unable to get list of supported network elements", t);
        }
        return null;
    }

    private boolean isCoSFeatureEnabled(MOID ne) {
        return MgtUtil.getInstance().isFeatureEnabled(ne, "esrelx");
    }

    /**
     * Returns the MgtUtil result for the "mef_ctp" feature unchanged.
     */
    private boolean isCtpFeatureEnabled(MOID ne) {
        boolean enabled = MgtUtil.getInstance().isFeatureEnabled(ne, "mef_ctp");
        if (enabled)
            return true;
        return false;
    }

    public void pageWillBecomeVisible() {
        super.pageWillBecomeVisible();
        // This runs after super.pageWillBecomeVisible, so the refresh action ends up disabled
        // whatever the superclass did.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(false);

        MOIDList moidList = MgtUtil.getInstance().getAllMOIDsOfType("no.dravivio.im.vines.es.UNI");
        // Example: with zero UNI objects, "Ethernet Service" is disabled; only the second button
        // is changed here.
        this.secondRadioButton.setEnabled(moidList.size() > 0);
    }

    /**
     * Returns the MgtUtil result for the "colouraware" feature unchanged.
     */
    private boolean isColourAwareFeatureEnabled(MOID ne) {
        boolean enabled = MgtUtil.getInstance().isFeatureEnabled(ne, "colouraware");
        if (enabled)
            return true;

        return false;
    }

    /**
     * The field initializer runs at construction, before getComponent can attach this listener, so
     * the listener is never null when it is added. The context entries are written first, then the
     * NE is made active and passed to set.
     */
    ActionListener neSelectionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            MOID ne = neCombo.getSelectedNE();
            getApplicationContext().add("NE", ne);
            getApplicationContext().add("cosfeature", new Boolean(isCoSFeatureEnabled(ne)));
            getApplicationContext().add("CTPFeature", new Boolean(isCtpFeatureEnabled(ne)));
            getApplicationContext().add("colourawarefeature", new Boolean(isColourAwareFeatureEnabled(ne)));

            getApplicationContext().setActive(MOID.class, ne);
            set("NE", ne);
        }
    };

}
