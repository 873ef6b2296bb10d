package no.dravivio.client.wizard.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.xml.XmlTagHandler;
import no.dravivio.common.xml.XmlTagMapper;

/**
 * Wizard page that lets the user select which types of data to import.
 */
public class BlockPage extends WizardPage {

    /**
     * This is the id for the environment entry for blocks
     */
    public static final String BLOCKS = "blocks";

    /**
     * The container for the blocks and their status
     */
    Map checks = new HashMap();

    /**
     * This is the action listener, it listens to the various components
     * and updates the map containing the status for the different blocks.
     */
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            // Every listener source is one of the check boxes built in the constructor, so the
            // cast holds.
            JCheckBox comp = (JCheckBox)evt.getSource();
            boolean oneIsChecked = false;
            // Keys are the check box labels, which are the handler tags, so two handlers with the
            // same tag share one entry.
            checks.put(comp.getText(), new Boolean(comp.isSelected()));

            // Next and Finish stay enabled only while at least one block is checked; unchecking
            // the last one disables both.
            Iterator iter = checks.values().iterator();
            while (iter.hasNext()) {
                if (((Boolean)iter.next()).booleanValue()) {
                    oneIsChecked = true;
                    break;
                }
            }
            getNextButton().setEnabled(oneIsChecked);
            getFinishButton().setEnabled(oneIsChecked);
        }
    };

    /**
	 * A constructor that creates the panel in the wizard.
     *
     * @param mapper This is the mapper that is used to handle the data
	 */
	public BlockPage(XmlTagMapper mapper) {
		super(
			"Type selection",
			"Select the type of data you want to import. Unchecked elements will not be imported.");

		setLayout(new GridBagLayout());

        JPanel panel = new JPanel();
        add(panel, new GridBagConstraints(
                0, 0,
                1, 1,
                0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0, 0));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // With a null mapper no check boxes are shown and no BLOCKS entry is set in the
        // environment.
        if (mapper != null) {
            XmlTagHandler[] tags = mapper.getHandlers();
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i].getTag();
                // Every tag starts out checked, matching the initial map values, so all data types
                // are imported by default.
                JCheckBox comp = new JCheckBox(tag, true);
                checks.put(tag, new Boolean(true));
                comp.addActionListener(actionListener);
                panel.add(comp);
            }
            // The live map is stored rather than a copy, so later clicks show up in the
            // environment without another setEnv call.
            setEnv(BLOCKS, checks);
        }
	}

    /**
     * Used to mark whether or not the finish button should be enabled in this
     * view.
     *
     * @return <code>true</code> means the finish button is
     * enabled.
     */
    public boolean isFinishEnabled() {
        return true;
    }

}
