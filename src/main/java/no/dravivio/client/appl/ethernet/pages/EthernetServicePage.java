/*
 * Builds the form for an EVC's basic attributes: a name field, a description field and a CE VLAN
 * ID/CoS preservation checkbox, each bound through mgr to the keys EsName, EsDescription and
 * EsCeIdCosPreservation. getComponent lays the form out once and sets the tab order. The first
 * time the page becomes visible the three fields fetch their values on a background OpThread. The
 * isCached flag stops later showings from fetching again, so edits made on the page survive
 * navigating away and back.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.text.MaxCharDocument;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTextfieldKeyListener;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowCheckBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowTextfield;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

public class EthernetServicePage extends WorkflowPage implements ICleanUp {
    private WorkflowCheckBox chkVlanIdCos;
    private WorkflowTextfield txtName, txtDesc;
    private JLabel lblName, lblDescription, lblCEVLANIdCoS;
    private AxxGroupLabel lblCeVlanPres, lblEvcAttributes;
    /**
     * Created on the first uncached showing and reused afterwards.
     */
    private OpThread opThread;

    public String getId() {
        return "CREATE_ES_BASIC";
    }

    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/EthernetService.gif");
    }

    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/EthernetService.gif");
    }

    public String getName() {
        return "Ethernet Service";

    }

    public String getDescription() {
        return "Configure Ethernet Virtual Connection (EVC) service attributes. The EVC must be assigned a name that is unique in the network. \n" +
                "The system does not support any network-wide uniqueness check.";
    }

    public Component getComponent() {
        if (panel == null) {
            super.getComponent();
            JPanel pnlCenter = new JPanel();
            pnlCenter.setLayout(new GridBagLayout());
            pnlCenter.setOpaque(false);

            JLabel lblFill = new JLabel("");
            lblName = new JLabel("EVC Identifier");
            lblCeVlanPres = new AxxGroupLabel("VLAN Tag Preservation");
            lblEvcAttributes = new AxxGroupLabel("General");
            lblDescription = new JLabel("Description");
            lblCEVLANIdCoS = new JLabel("CE VLAN ID/CoS");

            txtName = new WorkflowTextfield(mgr, String.class, "EsName");
            txtName.addKeyListener(new WorkflowTextfieldKeyListener(mgr, "EsName", 1000));
            txtName.setColumns(25);
            txtName.setMaximumSize(new  Dimension(250,25));
            // Setting a new document drops any text already in the field, so both documents are
            // installed here, before the first fetch fills the fields.
            txtName.setDocument(new MaxCharDocument(64));

            txtDesc = new WorkflowTextfield(mgr, String.class, "EsDescription");
            txtDesc.setDocument(new MaxCharDocument(64));

            chkVlanIdCos = new WorkflowCheckBox(mgr, AxxEnum.class, "EsCeIdCosPreservation");

            // Labels sit right-aligned in column 0 and inputs in column 1; only txtDesc has
            // horizontal weight, so it takes the extra width, and the filler label in row 6 takes
            // the spare height.
            pnlCenter.add(lblEvcAttributes, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));

            pnlCenter.add(lblName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
            pnlCenter.add(txtName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            pnlCenter.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
            pnlCenter.add(txtDesc, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

            pnlCenter.add(lblCeVlanPres, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), 0, 0));
            pnlCenter.add(lblCEVLANIdCoS, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
            // The negative left inset moves the checkbox 2 pixels left of the text fields' edge.
            pnlCenter.add(chkVlanIdCos, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -2, 0, 0), 0, 0));


            pnlCenter.add(lblFill, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            addCenter(pnlCenter);

            panel.repaint();
            // Runs after the fields exist, since setTabOrder is given the component references.
            initializeTabOrder();
        }
        return panel;
    }

    /**
     * Empty; the OpThread is released through the application context's clean-up list instead.
     */
    public void cleanUp() {
    }

    public void pageWillBecomeInvisible() {
        super.pageWillBecomeInvisible();
    }

    public void pageWillBecomeVisible() {
        getApplicationContext().getAction(RefreshAction.class).setEnabled(false);

        // The flag is set before the fetch is queued, so a second call while the first fetch is
        // pending does not queue another.
        if (!isCached()) {
            setCached(true);

            if (opThread == null) {
                opThread = new OpThread(this.getClass().getName(), 1);
                opThread.start();
                getApplicationContext().addCleanUp(opThread);
            }

            // The three fetches run one after another inside a single operation on opThread.
            opThread.addOp(new Operation() {
                public Object execute() {
                    txtName.fetch();
                    txtDesc.fetch();
                    chkVlanIdCos.fetch();
                    return null;
                }
            });
        }
    }

    private void initializeTabOrder() {
        // Tab moves from the name to the description and then to the checkbox.
        setTabOrder(new JComponent[]{txtName, txtDesc, chkVlanIdCos});
    }
}
