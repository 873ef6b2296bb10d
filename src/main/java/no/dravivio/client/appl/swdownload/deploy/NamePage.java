/*
 * Wizard page that collects version, customer and content type and produces a package name, either
 * typed in or built automatically. On becoming visible it reads "Action" and "Filename" from the
 * wizard environment. If either changed, it resets the type and prefills version and equipment
 * type from Bundle.getInfo when a part number is found. While "Auto generate name" is ticked, the
 * name field is disabled and any change of type, version or customer rebuilds the name. On
 * leaving, it stores name, version, customer and the id and part number of the selected type.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.Env;

/**
************************************************************************
* Wizard page for naming the package, optionally generating the name
* from type, version and customer.
*/
public class NamePage extends WizardPage {

	JPanel panel = new JPanel( new GridBagLayout() );

	String defaultRoot = "D:/esw";

	JTextField nameField = new JTextField();
	JTextField customerField = new JTextField();
	JTextField versionField = new JTextField(4);

	/**
	 * Next free grid row; init advances it after each row it adds.
	 */
	int ypos = 0;
	Insets insets = new Insets( 0, 0, 0, 0 );
	String GEN_PACKAGE = "General Package";
	String APP_PACKAGE = "Management Application";
	String GEN_ID = "PACKAGE";
	/**
	 * ids and pnrs line up with typeCombo entries. Index 0 and 1 are the two fixed entries, each
	 * with GEN_ID and an empty part number, and index i+2 holds Bundle.ids[i] and
	 * Bundle.partNr[i]. For example, the third combo entry maps to Bundle.ids[0].
	 */
	String[] ids;
	String[] pnrs;

	JComboBox typeCombo = new JComboBox();
	JCheckBox autoName = new JCheckBox( "Auto generate name", true );

	/**
	 * Action and Filename from the previous showing, used to decide whether initName must run
	 * again.
	 */
	String lastFilename;
	String lastAction;

	//-----------------------------------------------------------
	public NamePage() {
		super( "Name", "Give the package a name to describe its contents or select type of content to automatically generate a name." );
		// initTypes must run before init, because the listeners init attaches index ids and pnrs
		// by combo position.
		initTypes();
		init();
		add( panel );
	}

	private void initTypes() {
		int len = Bundle.eqType.length;
		ids = new String[ len+2 ];
		pnrs = new String[ len+2 ];
		typeCombo.addItem( GEN_PACKAGE );
		typeCombo.addItem( APP_PACKAGE );
		ids[0] = GEN_ID; pnrs[0] = "";
		ids[1] = GEN_ID; pnrs[1] = "";
		for( int i=0; i<Bundle.eqType.length; i++ ) {
			typeCombo.addItem( Bundle.eqType[i] );
			ids[i+2] = Bundle.ids[i];
			pnrs[i+2] = Bundle.partNr[i];
		}
	}

	/**
	 * Builds the name from the type label, an optional PackageType, the version and the customer.
	 * For example, label "X", PackageType "Software", version "5" and customer "C1" give "X
	 * Software ICS5 C1". For a label starting with "OMS846" the same inputs give "OMS846 Software
	 * 5 C1".
	 */
	private void refreshName() {
		String name = typeCombo.getSelectedItem().toString();
		// The OMS check is made on the bare label, before the package type is appended.
		boolean oms_style = isOMS( name );
		String pkgType = (String) getEnv( "PackageType" );
		if (pkgType != null && pkgType.length() > 0)
			name = name + " " + pkgType;
		String version = versionField.getText();
		if (version.length()>0) {
			if (oms_style)
				name = name + " " + version;
			else
				name = name + " ICS" + version;
		}
		String customer = customerField.getText();
		if (customer.length()>0)
			name = name + " " + customer;
		nameField.setText( name );
	}

	private boolean isOMS( String name ) {
		if (name.startsWith("OMS846"))
			return true;
		return false;
	}

	private void initName( String filename ) {
		// Always resets to "General Package" first. Type and version change only when the file
		// yields a part number, and the type changes only if Bundle.getEqType maps that number to
		// an equipment type.
		typeCombo.setSelectedIndex(0);
		if (filename != null && filename.length()>0) {
			Map info = Bundle.getInfo( filename );
			if (info != null) {
				String pnr = (String) info.get( "PartNumber" );
				if (pnr != null) {
					String version = (String) info.get( "Version" );
					versionField.setText( version );
					String eqType = Bundle.getEqType( pnr );
					if (eqType != null)
						typeCombo.setSelectedItem( eqType );
				}
			}
		}
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeVisible( int step ) {
		String action = (String) getEnv( "Action" );
		String filename = (String) getEnv( "Filename" );
		// The strings are compared with != (by reference), so an equal text held in a different
		// String object still counts as a change and reruns initName.
		if (action != lastAction || filename != lastFilename) {
			initName( filename );
		}
		lastAction = action;
		lastFilename = filename;
		// Runs even with auto naming off, so the name field is rebuilt from the fields each time
		// the page shows. The listener is then called with a null event only to sync the name
		// field's enabled state; it does not read the event.
		refreshName();
		autoNameListener.actionPerformed( null );
		super.pageWillBecomeVisible( step );
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeInvisible( int step ) {
		super.pageWillBecomeInvisible( step );
		setEnv( "Name", nameField.getText() );
		setEnv( "Version", versionField.getText() );
		setEnv( "Customer", customerField.getText() );
		// The combo index picks the matching id and part number from the arrays built in
		// initTypes.
		setEnv( "Type", ids[ typeCombo.getSelectedIndex() ] );
		setEnv( "Partnumber", pnrs[ typeCombo.getSelectedIndex() ] );
	}

	/**
	 * Runs when the name field fires its action. Next is enabled only for a non-empty name, and
	 * only a non-empty name is saved into the "Config" Env.
	 */
	ActionListener nameListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			String name = nameField.getText();	
			getNextButton().setEnabled( name.length() > 0 );
			if (name.length()>0) {
				Env env = (Env) getEnv( "Config" );
				env.set( "Name", name );
			}
		}
	};

	//-----------------------------------------------------------
	private void init() {
		nameField.addActionListener( nameListener );
		nameField.setPreferredSize( new Dimension( 300, 20 ) );

		int gap = 5;
		JLabel l = new JLabel( "Type: " );
		l.setHorizontalAlignment( SwingConstants.RIGHT );
		panel.add( l,
			new GridBagConstraints( 0, ypos, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );

		panel.add( typeCombo,
			new GridBagConstraints( 1, ypos, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		l = new JLabel( "Version/ICS: " );
		l.setHorizontalAlignment( SwingConstants.RIGHT );
		panel.add( l,
			new GridBagConstraints( 0, ypos, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		panel.add( versionField,
			new GridBagConstraints( 1, ypos, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		l = new JLabel( "Customer: " );
		l.setHorizontalAlignment( SwingConstants.RIGHT );
		panel.add( l,
			new GridBagConstraints( 0, ypos, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		panel.add( customerField,
			new GridBagConstraints( 1, ypos, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		panel.add( new JSeparator(),
			new GridBagConstraints( 0, ypos, 2, 1, 1.0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		// The checkbox sits in column 1 only, lined up under the input fields.
		panel.add( autoName,
			new GridBagConstraints( 1, ypos, 1, 1, 1.0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		l = new JLabel( "Name: " );
		l.setHorizontalAlignment( SwingConstants.RIGHT );
		panel.add( l,
			new GridBagConstraints( 0, ypos, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		panel.add( nameField,
			new GridBagConstraints( 1, ypos, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets( gap, 0, gap, 0 ), 0, 0 ) );
		ypos++;

		//  Event listeners...
		autoName.addActionListener( autoNameListener );
		typeCombo.addActionListener( refreshNameAction );
		// Document listeners react to every edit, so the auto name follows each keystroke in
		// version or customer.
		versionField.getDocument().addDocumentListener( refreshNameDocAction );
		customerField.getDocument().addDocumentListener( refreshNameDocAction );
	}

	/**
	 * The name field is editable only while auto naming is off; turning auto naming on rebuilds
	 * the name at once.
	 */
	private ActionListener autoNameListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			nameField.setEnabled( ! autoName.isSelected() );
			if (autoName.isSelected()) 
				refreshName();
		}
	};

	private ActionListener refreshNameAction = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			if (autoName.isSelected())
				refreshName();
		}
	};

	/**
	 * All three document events are handled the same way, since any change of text needs a new
	 * name.
	 */
	private DocumentListener refreshNameDocAction = new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {
			if (autoName.isSelected())
				refreshName();
		}
		public void insertUpdate(DocumentEvent e) {
			if (autoName.isSelected())
				refreshName();
		}
		public void removeUpdate(DocumentEvent e) {
			if (autoName.isSelected())
				refreshName();
		}
	};


}
