/*
 * Lets the user pick a pre-defined SDH structure template or a custom one inside a wizard. Each
 * radio button carries an integer code. Selecting a button applies that code to the first
 * structure point of the "structure" environment value and stores it under TEMPLATE. Selecting
 * custom (code 4) adds customPage to the wizard, and any other choice removes it. Finish is
 * enabled only when custom is not selected. Each time the page is shown, the visible options are
 * adjusted to the root point and the wizard's device type.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.CommonAbstractStructurePoint;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;

public class SDHTemplatePage extends WizardPage {
	/**
	 * Environment key whose value is the code of the selected template, stored as an Integer.
	 */
	public static final String TEMPLATE="template";
	
	private static final int MARGIN=10;	
	private JRadioButton none=new JRadioButton("Unstructured");
	private JRadioButton au44=new JRadioButton("AU44c to Cross Connect");
	private JRadioButton aug1=new JRadioButton("AUG1");
	private JRadioButton au4=new JRadioButton("AU4 to Cross Connect");
	private JRadioButton tu3=new JRadioButton("TU3 to Cross Connect");
	private JRadioButton tu12=new JRadioButton("TU12 to Cross Connect");
	private JRadioButton custom=new JRadioButton("Custom", true);
	/**
	 * Added to the wizard only while custom is selected and removed when another template is
	 * chosen.
	 */
	private CurrentStructurePage customPage=new CurrentStructurePage(true);
	
	/**
	 * Lets the initial add of customPage in pageWillBecomeVisible happen once, since custom starts
	 * selected without firing its listener.
	 */
	boolean first=true;
	
	private class TemplateActionListener implements ActionListener {
		int value;
		public TemplateActionListener(int value) {
			this.value=value;
		}
		public void actionPerformed(ActionEvent e) {
			// Code 4 belongs to the custom button; only that choice needs the extra manual
			// structuring page.
			if(value==4) {
				getWizard().addPage(customPage,-1);					
			} else {
				getWizard().removePage(customPage);
			}
			// The chosen code is written onto the root structure point as an AxxEnum, so later
			// pages see the template applied.
			getRoot().applyValue(new AxxEnum(value));
			
			setEnv(TEMPLATE,new Integer(value));
			// Finish is refreshed on every change because it depends on whether custom is now
			// selected.
			getFinishButton().setEnabled(isFinishEnabled());
		}
	}

	public SDHTemplatePage() {
		super("Structure Type","Select the type of SDH structure you want.");
		
		// Matches the custom button, which is constructed already selected, so the environment
		// agrees with the UI before any click.
		setEnv(TEMPLATE,new Integer(4));
					
		setLayout(new GridBagLayout());
		
		Insets insets=new Insets(0,0,0,0);
		
		JLabel label;
		add(label=new JLabel("Please select a pre-defined structure or a custom structure if you want to manually " +
				"set up the structure."),
				new GridBagConstraints(0,0,3,1,1.0,.3,
					GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,
					insets,0,0));
					label.setUI(new AxxMultilineLabelUI());
					
					
		// Buttons sit in column 1; the spacers in columns 0 and 2 (weightx 1.0 each) split the
		// spare width and centre them, and the row 10 spacer takes the spare height.
		add(none,new GridBagConstraints(1,1,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			new Insets(MARGIN,0,0,0),0,0));
		add(au44,new GridBagConstraints(1,2,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));
		add(aug1,new GridBagConstraints(1,3,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));
		add(au4,new GridBagConstraints(1,4,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));
		add(tu3,new GridBagConstraints(1,5,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));
		add(tu12,new GridBagConstraints(1,6,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));
		add(custom,new GridBagConstraints(1,7,1,1,.0,.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			insets,0,0));

		//Horizontal space
		add(new AxxSpace(),new GridBagConstraints(0,8,1,1,1.0,.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
			insets,0,0));
			
		//Horizontal space
		add(new AxxSpace(),new GridBagConstraints(2,9,1,1,1.0,.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
			insets,0,0));
			
		//Vertical space
		add(new AxxSpace(),new GridBagConstraints(1,10,1,1,0,1.,
			GridBagConstraints.NORTHWEST,GridBagConstraints.VERTICAL,
			insets,0,0));
			
		// Grouping makes the selection exclusive, so exactly one code is active at a time.
		ButtonGroup group=new ButtonGroup();
		
		group.add(none);
		group.add(tu3);
		group.add(tu12);
		group.add(au4);
		group.add(aug1);
		group.add(au44);
		group.add(custom);
		
		
		// Codes: none 1, tu3 2, tu12 3, custom 4, au4 5, au44 6, aug1 7.
		none.addActionListener(new TemplateActionListener(1));
		tu3.addActionListener(new TemplateActionListener(2));
		tu12.addActionListener(new TemplateActionListener(3));
		au4.addActionListener(new TemplateActionListener(5));
		au44.addActionListener(new TemplateActionListener(6));
		aug1.addActionListener(new TemplateActionListener(7));
		custom.addActionListener(new TemplateActionListener(4));
	}
	
	/**
	 * Requires the "structure" environment value to be a Structure with at least one point; the
	 * first point is taken as the root.
	 */
	private CommonAbstractStructurePoint getRoot() {
		Structure struct=(Structure)getEnv("structure");
		return (CommonAbstractStructurePoint)struct.getStructurePointList().get(0);
	}
	
	public void pageWillBecomeVisible(int step) {
		// On the first showing with custom still selected, no action event has fired yet, so the
		// custom page is added here.
		if(first && custom.isSelected()) {
			getWizard().addPage(customPage,-1);
			first=false;					
		}

		CommonAbstractStructurePoint root=getRoot();
		
		//Hides some options that are not applicable for the given structure
		
		boolean hasAUG4=false;
		
		// A root counts as AUG4 if it is an AUG4Point itself, or a PortPoint that the wizard
		// reports as having AUG4.
		if(root instanceof AUG4Point || 
		   (root instanceof PortPoint && SDHStructuringWizard.hasAUG4((PortPoint)root))) {
			hasAUG4=true;
		}
			
		// With an AUG4 root, only aug1 and au44 are offered; otherwise tu3, tu12 and au4 are. None
		// and custom stay visible either way.
		tu3.setVisible(!hasAUG4);
		tu12.setVisible(!hasAUG4);
		au4.setVisible(!hasAUG4);
		aug1.setVisible(hasAUG4);
		au44.setVisible(hasAUG4);
		
			
		// This device check overrides the AUG4 result and leaves only tu3, tu12 and custom
		// visible. Hiding a button does not change the current selection.
		if(((SDHStructuringWizard)getWizard()).isAXX155E()) {
			tu3.setVisible(true);
			tu12.setVisible(true);
			au4.setVisible(false);
			aug1.setVisible(false);
			au44.setVisible(false);
			none.setVisible(false);
		}	
	}				
	
	public boolean isFinishEnabled() {
		return !custom.isSelected();	
	}
}
