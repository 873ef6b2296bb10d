package no.dravivio.client.wizard.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.xml.XmlTagMapper;

/**
 * Wizard page that lets the user choose whether existing data is removed
 * before importing.
 */
public class ClearDataPage extends WizardPage {

    /**
     * This is the id for the environment entry for the clear-data choice
     */
    public static final String CLEARDATA = "clear";

    /**
     * Starts unselected so that existing data is kept unless the user opts in.
     */
    private JRadioButton yes = new JRadioButton(
            "Yes, remove existing data before importing", false);
    private JRadioButton no = new JRadioButton("No, keep existing data and add imported data", true);

    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            // Both buttons share this listener; storing yes.isSelected() gives the right value
            // whichever one fired.
            setEnv(CLEARDATA, new Boolean(yes.isSelected()));
        }
    };

    /**
	 * A constructor that creates the panel in the wizard.
     *
     * @param mapper This is the mapper that is used to handle the data
	 */
	public ClearDataPage(XmlTagMapper mapper) {
		super(
			"Existing data",
			"This step lets you set how the existing data should be handled.");
        Insets insets = new Insets(0, 0, 0, 0);

		setLayout(new GridBagLayout());

        // Make sure none of the buttons has added borders
        yes.setMargin(insets);
        no.setMargin(insets);

        add(new JLabel("Do you want to replace the existing data?"), new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));

        // The clearing only applies to the blocks left checked on the BlockPage.
        add(new JLabel("(Only the types you checked in previous step will be affected)"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            insets, 0, 0));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(yes);
        panel.add(no);

        add(panel, new GridBagConstraints(0, 2, 1, 1, 0, 1,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 20, 0), 0, 0));

        // The group makes the two choices mutually exclusive, so exactly one of them is always
        // selected.
        ButtonGroup group = new ButtonGroup();
        group.add(yes);
        group.add(no);

        // Sets the default up front so the entry exists even if the user never clicks either
        // button.
        setEnv(CLEARDATA, new Boolean(false));

        yes.addActionListener(actionListener);
        no.addActionListener(actionListener);
	}

    /**
     * Overrides the default method, can be used to allow the
     * finish button to be enabled at an earlier point in the wizard.
     *
     * @return <code>true</code> meaning the finish button is enabled
     * <code>false</code> means only next is enabled.
     */
    public boolean isFinishEnabled() {
        return true;
    }

}
