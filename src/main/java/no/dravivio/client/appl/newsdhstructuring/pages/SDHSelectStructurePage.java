/*
 * Lets the user pick the target structure from a combo box bound to the AxxEnum held under the
 * "StructureTarget" workflow key. pageWillBecomeVisible reads that enum and gives it to the combo
 * model. Each combo action stores the same enum object back under the key. It shows an AU4 note
 * only when the selected label starts with "AU4" and the "e2e" feature is enabled. The widgets are
 * built once, on the first getComponent call.
 */
package no.dravivio.client.appl.newsdhstructuring.pages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.AxxMultilineLabel2;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

/**
 * Allows the user to choose what structure should be set up.
 */
public class SDHSelectStructurePage extends WorkflowPage {
    private static final int MARGIN = 45;

    private AxxEnum structureEnumerator;
    private AxxEnumComboBoxModel model;
    private JComboBox possibleStructures;
    private AxxMultilineLabel2 infoLabel;
    
    /**
     * Writes the selection to the workflow on every combo action rather than when the page is
     * left. It uses the field's enum, the instance given to the combo model.
     */
    private ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            set("StructureTarget", structureEnumerator);
            
            // The prefix test is case-sensitive and needs both conditions, so a label starting
            // with "AU4" still hides the note when "e2e" is disabled.
            if (structureEnumerator.getLabel().startsWith("AU4")
                    && MgtUtil.getInstance().isFeatureEnabled("e2e")) {
                infoLabel.setVisible(true);
            } else {
                infoLabel.setVisible(false);
            }
        }
    }; 

    public Component getComponent() {
        if (panel == null) {
            super.getComponent();
            
            model = new AxxEnumComboBoxModel();
            possibleStructures = new JComboBox(model);
           
            JLabel label;
            JPanel center = new JPanel(new GridBagLayout());
            
            Insets insets = new Insets(0, 0, 0, 0);
            
            // Structure type
            label = new JLabel("Structure type");
            // Starts hidden; only the combo listener makes it visible.
            infoLabel = new AxxMultilineLabel2(ResourceService.getInstance().getImage("wizard/mcn/information32.gif"),
                                               "Note that when structuring the entire SDH frame to AU4 to cross " +
                                               "connect, no TU12 end-to-end connections can be established through " +
                                               "the port unless the port participates in a cross connect at AU4 " +
                                               "level, through which the TU12(s) are routed.");
            infoLabel.setVisible(false);
            
            // Row 0 holds the caption and combo under a 45-pixel top margin, row 1 holds the note
            // across both columns, and row 2's empty label takes all extra space so the content
            // stays at the top.
            center.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(MARGIN, 0, 0, 5), 0, 0));
            center.add(possibleStructures, new GridBagConstraints(1, 0, 1, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(MARGIN, 0, 0, 0), 0, 0));
           
            center.add(infoLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 5), 0, 0));
            
            center.add(new JLabel(""), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
            
            addCenter(center);           
            possibleStructures.addActionListener(listener);
        }

        return panel;
    }

    /**
     * Reads the enum every time the page appears, so a value stored elsewhere in the workflow is
     * what the combo shows.
     */
    public void pageWillBecomeVisible() {
        structureEnumerator = (AxxEnum) get("StructureTarget");
        model.setEnum(structureEnumerator);
    }
    
    public String getId() {
        return "SELECT_STRUCTURE";
    }

    public String getName() {
        return "Structure Type";
    }

    public String getDescription() {
        return "Select the type of SDH structure you want. Choose between a set "
        +      "of predefined structures or select custom structure if you "
        +      "want to manually set up the structure.";
    }

    public Icon getIcon() {
        return null;
    }

    public Icon getSmallIcon() {
        return null;
    }
}
