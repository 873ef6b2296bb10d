/*
 * Wizard page that chooses the output root folder and whether to use customer subfolders. On
 * becoming visible it loads "Root" and "CustomerSubDirs" from the "Config" Env. On leaving it
 * stores both plus "ActualRoot", which appends "/" and the customer name when the box is ticked
 * and a "Customer" value is present. rootListener saves the settings to Config when the root is
 * non-empty and toggles Next.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxBrowseTextfield;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.Env;

/**
************************************************************************
* Wizard page for choosing where the new package is stored.
*/
public class OutputToPage extends WizardPage {

	JPanel panel = new JPanel( new GridBagLayout() );

	String defaultRoot = "C:/packages";

	AxxBrowseTextfield rootField = new AxxBrowseTextfield( defaultRoot, true );

	int ypos = 0;
	Insets insets = new Insets( 0, 0, 0, 0 );

	JCheckBox customerCheck = new JCheckBox( "Use customer subdirectories", true );

	//-----------------------------------------------------------
	public OutputToPage() {
		super( "Output", "Please specify where you want to store the new package" );
		init();
		add( panel );
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeVisible( int step ) {
		Env env = (Env) getEnv( "Config" );
		String root = env.getString( "Root", defaultRoot );
		boolean sub = env.getBoolean( "CustomerSubDirs", true );
		rootField.setStartDir( root );
		// The field is overwritten with the Config value each time the page shows.
		rootField.setText( root );
		customerCheck.setSelected( sub );
		super.pageWillBecomeVisible( step );
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeInvisible( int step ) {
		super.pageWillBecomeInvisible( step );
		String root = rootField.getText();
		boolean sub = customerCheck.isSelected();
		setEnv( "CustomerSubDirs", new Boolean(sub) );
		setEnv( "Root", root );
		// For example, root "C:/packages" with customer "C1" gives "C:/packages/C1". A null or
		// empty customer, or an unticked box, leaves the root as typed.
		if (sub) {
			String customer = (String) getEnv( "Customer" );
			if (customer != null && customer.length() > 0)
				root += "/" + customer;
			
		}
		setEnv( "ActualRoot", root );
	}

	ActionListener rootListener = new ActionListener() {
		// Next is enabled only for a non-empty root. Only then are the root and the current
		// checkbox state saved to Config.
		public void actionPerformed( ActionEvent ae ) {
			String file = rootField.getText();	
			getNextButton().setEnabled( file.length() > 0 );
			if (file.length()>0) {
				Env env = (Env) getEnv( "Config" );
				env.set( "Root", file );
				env.set( "CustomerSubDirs", new Boolean( customerCheck.isSelected() ) );
			}
		}
	};

	//-----------------------------------------------------------
	private void init() {
		rootField.addActionListener( rootListener );
		rootField.setPreferredSize( new Dimension( 300, 20 ) );
		JPanel p = new JPanel();
		p.add( new JLabel( "Output to: " ) );
		p.add( rootField );
		addItem( p );
		// The checkbox row gets a 5-pixel gap above and below; the root row above it has none.
		addItem( customerCheck, 5 );
	}

	//-----------------------------------------------------------
	private void addItem( JComponent comp, int gap ) {
		panel.add( comp,
			new GridBagConstraints( 0, ypos, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;
	}

	//-----------------------------------------------------------
	private void addItem( JComponent comp ) {
		panel.add( comp,
			new GridBagConstraints( 0, ypos, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		ypos++;
	}
}
