package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import no.dravivio.client.gui.radio.AxxParagraphRadioButton;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;

/**
 * This is a generic abstract workflow page that is based on radio buttons. The radio buttons are
 * all of class AxxParagraphRadioButton<BR>
 * <BR>
 * At present one dataype can be hold, eg: pvc, svc etc to enable to use this page 
 * as a shared generic page in subclasses.
 *
 *
 */
public abstract class AbstractParagraphRadioButtonPage extends WorkflowPage implements ICleanUp {

    /** Top margin of the first radio button */
    private int TOP_MARGIN = 25;

    /** Y position when using getCenter() */
    private int yGridIndex = 0;

    /** Enum for storing selected radio buttin enum */
    protected AxxEnum enumerator;

    /** First radio button */
    protected AxxParagraphRadioButton firstRadioButton;

    /** Second radio button */
    protected AxxParagraphRadioButton secondRadioButton;

    /** Third radio button */
    protected AxxParagraphRadioButton thirdRadioButton;

    /** Fourth radio button */
    protected AxxParagraphRadioButton fourthRadioButton;

    /** Fifth radio button */
    protected AxxParagraphRadioButton fifthRadioButton;

    /** Button Group */
    protected ButtonGroup group;

    /** Datatype of this page, pvc, service etc. */
    protected String dataType;

    /** Buttontext */
    protected String[] buttonText;

    /** Button title */
    protected String[] buttonTitle;

    /** Button icon resource string */
    protected String[] buttonIcon;

    /** The values to set to the enumerator, one per radio button */
    protected int[] radioButtonValues;

    /**
     * Sets the enumerator to the value of the selected radio button and stores it <BR>
     */
    protected ActionListener listener = new ActionListener() {
        // Maps the selected button back to a value by position: button n writes
        // radioButtonValues[n-1]. The comparison stops at the first match, and the stored enum is
        // then written back under dataType.
        public void actionPerformed(ActionEvent e) {
            ButtonModel buttonModel = group.getSelection();
            if (buttonModel.equals(firstRadioButton.getRadioButton().getModel())) {
                enumerator.setValue(radioButtonValues[0]);
            } else if (buttonModel.equals(secondRadioButton.getRadioButton().getModel())) {
                enumerator.setValue(radioButtonValues[1]);
            } else if (buttonModel.equals(thirdRadioButton.getRadioButton().getModel())) {
                enumerator.setValue(radioButtonValues[2]);
            } else if (buttonModel.equals(fourthRadioButton.getRadioButton().getModel())) {
                enumerator.setValue(radioButtonValues[3]);
            } else if (buttonModel.equals(fifthRadioButton.getRadioButton().getModel())) {
                enumerator.setValue(radioButtonValues[4]);
            }
            set(dataType, enumerator);
        }
    };

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getIcon()
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getSmallIcon()
     */
    public Icon getSmallIcon() {
        return null;
    }

    /**
     * Adds a callback listener that addes events to the radio buttons on this page
     * 
     * @param listener the actionlistener to add to the radio buttons
     */
    protected void addRadioButtonListener(ActionListener listener) {
        // The first two buttons always exist after initPanel has run. Buttons three to five are
        // created only when enough titles are given, which is why they need the null checks.
        firstRadioButton.addActionListener(listener);
        secondRadioButton.addActionListener(listener);
        if (thirdRadioButton != null) thirdRadioButton.addActionListener(listener);
        if (fourthRadioButton != null) fourthRadioButton.addActionListener(listener);
        if (fifthRadioButton != null) fifthRadioButton.addActionListener(listener);
    }

    /**
     * Returns the titles of the buttons on this page<BR>
     * 
     * @return a string array of button titles
     */
    public abstract String[] getButtonTitle();

    /**
     * Returns the text that describes the buttons on this page <BR>
     * 
     * @return a string array of button texts
     */
    public abstract String[] getButtonText();

    /**
     * Returns the icon names of the buttons on this page <BR>
     * 
     * @return a string array of icon names that are to go with the buttons on this page
     */
    public abstract String[] getButtonIcon();

    /**
     * Returns the enum values that are held by the radio buttons on this page,
     * one value per button
     *
     * @return An int[] array of enum values
     */
    public abstract int[] getRadioButtonValues();

    /**
     * Returns the data type of the enumeration used by radiobuttons
     * on this page
     * 
     * @return the type of enum that is being used on this page
     */
    public abstract String getDataType();

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getComponent()
     */
    public Component getComponent() {
        // The panel is built once. Later calls return the same panel.
        return initPanel();
    }

    /**
     * Inits the this components panel
     */
    private Component initPanel() {
        // The build runs only while panel is still null. After that, each call returns the
        // existing panel unchanged.
        if (panel == null) {
            super.getComponent();
            JPanel center = new JPanel(new GridBagLayout());
            center.setOpaque(false);

            ResourceService svc = ResourceService.getInstance();

            // These four arrays come from the subclass and are read in parallel by index. The
            // number of buttons follows buttonTitle.length, which must be at least 2. The other
            // arrays need at least as many entries as buttonTitle.
            radioButtonValues = getRadioButtonValues();
            buttonText = getButtonText();
            buttonTitle = getButtonTitle();
            buttonIcon = getButtonIcon();
            group = new ButtonGroup();
            // Only the first button gets the top margin. Every button gets 15 pixels below it.
            Insets topInsets = new Insets(TOP_MARGIN, 0, 15, 0);
            Insets bottomInsets = new Insets(0, 0, 15, 0);

            firstRadioButton = new AxxParagraphRadioButton();
            firstRadioButton.setTitleFont(TITLE_FONT);
            firstRadioButton.setTitle(buttonTitle[0]);
            firstRadioButton.setIcon(svc.getImage(buttonIcon[0]));
            firstRadioButton.setText(buttonText[0]);
            group.add(firstRadioButton.getRadioButton());
            // Button rows start at 0 and go up by one per button. GridBagLayout uses only the
            // relative order of rows.
            int ypos = 0;
            center.add(firstRadioButton, new GridBagConstraints(0, ypos++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, topInsets, 0, 0));

            secondRadioButton = new AxxParagraphRadioButton();
            secondRadioButton.setTitleFont(TITLE_FONT);
            secondRadioButton.setTitle(buttonTitle[1]);
            secondRadioButton.setIcon(svc.getImage(buttonIcon[1]));
            secondRadioButton.setText(buttonText[1]);
            group.add(secondRadioButton.getRadioButton());
            center.add(secondRadioButton, new GridBagConstraints(0, ypos++, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, bottomInsets, 0, 0));

            // Tab order is replaced each time a button is added, so the last call covers every
            // button from top to bottom.
            setTabOrder(new JComponent[] { firstRadioButton.getRadioButton(), secondRadioButton.getRadioButton() });

            if (buttonTitle.length > 2) {
                thirdRadioButton = new AxxParagraphRadioButton();
                thirdRadioButton.setTitleFont(TITLE_FONT);
                thirdRadioButton.setTitle(buttonTitle[2]);
                thirdRadioButton.setIcon(svc.getImage(buttonIcon[2]));
                thirdRadioButton.setText(buttonText[2]);
                group.add(thirdRadioButton.getRadioButton());
                center.add(thirdRadioButton, new GridBagConstraints(0, ypos++, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, bottomInsets, 0, 0));
                setTabOrder(new JComponent[] { firstRadioButton.getRadioButton(), secondRadioButton.getRadioButton(), thirdRadioButton.getRadioButton() });
            }
            if (buttonTitle.length > 3) {
                fourthRadioButton = new AxxParagraphRadioButton();
                fourthRadioButton.setTitleFont(TITLE_FONT);
                fourthRadioButton.setTitle(buttonTitle[3]);
                fourthRadioButton.setIcon(svc.getImage(buttonIcon[3]));
                fourthRadioButton.setText(buttonText[3]);
                group.add(fourthRadioButton.getRadioButton());
                center.add(fourthRadioButton, new GridBagConstraints(0, ypos++, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, bottomInsets, 0, 0));
                setTabOrder(new JComponent[] { firstRadioButton.getRadioButton(), secondRadioButton.getRadioButton(), thirdRadioButton.getRadioButton(), fourthRadioButton.getRadioButton() });
            }
            if (buttonTitle.length > 4) {
                fifthRadioButton = new AxxParagraphRadioButton();
                fifthRadioButton.setTitleFont(TITLE_FONT);
                fifthRadioButton.setTitle(buttonTitle[4]);
                fifthRadioButton.setIcon(svc.getImage(buttonIcon[4]));
                fifthRadioButton.setText(buttonText[4]);
                group.add(fifthRadioButton.getRadioButton());
                center.add(fifthRadioButton, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, bottomInsets, 0, 0));
                setTabOrder(new JComponent[] { firstRadioButton.getRadioButton(), secondRadioButton.getRadioButton(), thirdRadioButton.getRadioButton(), fourthRadioButton.getRadioButton(), fifthRadioButton.getRadioButton() });
            }
            // The empty label has weight 1.0 in both directions, so it takes up the spare space
            // and keeps the buttons packed together.
            center.add(new JLabel(), new GridBagConstraints(0, 15, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            // addComponent places components relative to this index.
            yGridIndex = 5;
            addCenter(center);

            // The first button starts selected, so the group always has a selection for the
            // listener to read.
            group.setSelected(firstRadioButton.getRadioButton().getModel(), true);

            addRadioButtonListener(listener);
        }
        return panel;
    }

    /**
     * Adds a component to this workflow page if yIndex incremented otherwise 
     * its added at the current yIndex.
     *          
     * @param comp the component to add
     * @param leftMargin the left margin of the component
     * @param increaseYIndex increase the y pposition of the gridbag
     * @see javax.swing.JComponent
     * @see java.awt.GridBagConstraints 
     */
    public void addComponent(JComponent comp, int leftMargin, boolean increaseYIndex) {

        // When increaseYIndex is false, the component goes on the same row as the previous one.
        if (increaseYIndex) yGridIndex++;

        JPanel center = (JPanel) getCenter();
        // Labels keep their natural width. Combo boxes take horizontal weight but keep their
        // preferred size. Other components stretch across the row.
        if (comp instanceof JLabel)
            center.add(comp, new GridBagConstraints(0, yGridIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftMargin, 15, 0), 0, 0));
        else if (comp instanceof JComboBox)
            center.add(comp, new GridBagConstraints(0, yGridIndex, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftMargin, 15, 0), 0, 0));
        else if (comp instanceof JRadioButton) {
            center.add(comp, new GridBagConstraints(0, yGridIndex, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftMargin, 5, 0), 0, 0));
            // Radio buttons added here join the same group, so they are mutually exclusive with
            // the paragraph buttons.
            group.add((JRadioButton) comp);
        } else
            center.add(comp, new GridBagConstraints(0, yGridIndex, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftMargin, 5, 0), 0, 0));
        addCenter(center);
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#pageWillBecomeVisible()
     */
    public void pageWillBecomeVisible() {
        // Reads the stored enum for this page's data type and selects the button whose value
        // matches it.
        dataType = getDataType();
        enumerator = (AxxEnum) get(dataType);
        int buttonChoice = ((Integer) enumerator.getValue()).intValue();
        int selectedIndex = 0;
        boolean found = false;
        // selectedIndex ends at the position of the first matching value. When no value matches,
        // it ends at radioButtonValues.length and no paragraph button is picked below. Example:
        // values {3, 7, 9} with a stored value of 7 give selectedIndex 1.
        for (int i = 0; i < radioButtonValues.length && !found; i++) {
            if (radioButtonValues[i] == buttonChoice)
                found = true;
            else
                selectedIndex++;
        }
        // button to select next
        Enumeration buttons = group.getElements();
        int index = 0;
        found = false;
        JRadioButton radioButton;
        // Walks the group in the order the buttons were added, which for the paragraph buttons is
        // the order of radioButtonValues.
        while (buttons.hasMoreElements() && !found) {
            radioButton = (JRadioButton) buttons.nextElement();
            if (index == selectedIndex) {
                // ButtonGroup.setSelected fires no action event, so the listener does not write
                // the value here. If the button was not already selected, it is written back
                // explicitly before selecting.
                if (!radioButton.isSelected()) {
                    set(dataType, enumerator);
                }
                group.setSelected(radioButton.getModel(), true);
                found = true;
            } else
                index++;
        }
    }

    /**
     * Used notify the class in order to clean up listeners etc, before 
     * removing components from any containers they might be displayed in <BR>
     * @see no.dravivio.common.ICleanUp
     */
    public void cleanUp() {
    }
}
