/*
 * Shows a form for one license entry and copies it to and from a string-keyed HashMap. The form
 * holds equipment type, feature, add/remove function, a file-or-key field and a serial number.
 * Picking an equipment type looks up its license type in Bundle.licTypes. License type 0 puts the
 * browse field in row 1, and any other type puts a plain key field in that same cell. setData
 * fills the form from the map and updateData writes it back. updateData relies on selType, set by
 * the type listener, to choose whether "File" or "LicenseKey" is stored and the other removed.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import no.dravivio.client.gui.AxxBrowseTextfield;

class LicenseDetailsPanel extends DetailsPanel {
	/**
	 * The feature and function choices are fixed strings, and updateData writes the selected one
	 * back word for word.
	 */
	JComboBox licTypeCombo = new JComboBox( new Object[] { "osi", "router", "stm4" } );
	JComboBox funcCombo = new JComboBox( new Object[] { "add", "remove" } );
	/**
	 * Filled from Bundle.eqType in order, so a combo index is also used as an index into
	 * Bundle.licTypes and Bundle.ids.
	 */
	JComboBox typeCombo = new JComboBox();
	AxxBrowseTextfield fileField = new AxxBrowseTextfield();
	JTextField keyField = new JTextField();
	JTextField serialField = new JTextField();
	/**
	 * One label shared by the file and key fields; neSelect switches its text between "File" and
	 * "Key".
	 */
	JLabel fileKeyLabel = new JLabel( "File" );

	private static final int gap = 5;

	/**
	 * License type of the selected equipment type, kept current by neSelect and read by
	 * updateData.
	 */
	int selType = 0;

	public LicenseDetailsPanel() {
		setLayout( new GridBagLayout() );
		add( new JLabel( "NE Type" ),
			new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets( 0, gap, gap, gap ), 0, 0 ) );
		add( typeCombo, 
			new GridBagConstraints( 1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( 0, 0, gap, gap ), 0, 0 ) );
		add( new JLabel( "Feature" ),
			new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets( 0, gap, gap, gap ), 0, 0 ) );
		add( licTypeCombo, 
			new GridBagConstraints( 3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( 0, 0, gap, gap ), 0, 0 ) );
		add( new JLabel( "Function" ),
			new GridBagConstraints( 4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets( 0, gap, gap, gap ), 0, 0 ) );
		add( funcCombo, 
			new GridBagConstraints( 5, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets( 0, 0, gap, gap ), 0, 0 ) );

		add( fileKeyLabel,
			new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets( 0, gap, gap, gap ), 0, 0 ) );
		// The file field takes the shared cell at column 1, row 1, spanning 5 columns; neSelect
		// may swap in keyField at that same cell.
		add( fileField, 
			new GridBagConstraints( 1, 1, 5, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets( 0, 0, gap, gap ), 0, 0 ) );
				
		add( new JLabel( "Serial" ),
			new GridBagConstraints( 0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets( 0, gap, gap, gap ), 0, 0 ) );
		add( serialField, 
			new GridBagConstraints( 1, 2, 5, 1, 1.0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets( 0, 0, gap, gap ), 0, 0 ) );

		// An empty label in row 10 with weight 1.0 in both directions takes up the spare space,
		// which keeps the real rows packed at the top.
		add( new JLabel(), 
			new GridBagConstraints( 0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		initTypes();

		// The listener is attached before selecting index 0, so the initial selection runs
		// neSelect and sets selType and the matching field. An empty Bundle.eqType makes
		// setSelectedIndex(0) throw.
		typeCombo.addActionListener( neSelect );
		typeCombo.setSelectedIndex( 0 );
	}

	private void initTypes() {
		int len = Bundle.eqType.length;
		for( int i=0; i<Bundle.eqType.length; i++ )
			typeCombo.addItem( Bundle.eqType[i] );
	}

	ActionListener neSelect = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
 			// The index is used directly in Bundle.licTypes, so that array must line up with
 			// Bundle.eqType position by position.
 			int sel = typeCombo.getSelectedIndex();
			selType = Bundle.licTypes[sel];
			// License type 0 is delivered as a file, all others as a key
			if (selType == 0)
			{
				fileKeyLabel.setText( "File" );
				// Removing the field that is not shown does nothing. Remove then add swaps the two
				// fields in the same grid cell, and doLayout re-positions them at once.
				remove( keyField );
				add( fileField, 
					new GridBagConstraints( 1, 1, 5, 1, 1.0, 0, GridBagConstraints.EAST, 
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, gap, gap ), 0, 0 ) );
				doLayout();
			}
			else
			{
				fileKeyLabel.setText( "Key" );
				remove( fileField );
				add( keyField, 
					new GridBagConstraints( 1, 1, 5, 1, 1.0, 0, GridBagConstraints.EAST, 
						GridBagConstraints.HORIZONTAL, new Insets( 0, 0, gap, gap ), 0, 0 ) );
				doLayout();
			}
		}
	};

	/**
	 * Selecting the type fires neSelect first, so selType and the visible field follow the loaded
	 * NeType. A null result from Bundle.TypeToLabel falls back to the first type.
	 */
	public void setData( HashMap data) {
		String ne = (String) data.get( "NeType" );
		ne = Bundle.TypeToLabel( ne );
		if (ne != null) {
			typeCombo.setSelectedItem( ne );
		} else 
			typeCombo.setSelectedIndex(0);

		// The field to fill is chosen by whether "LicenseKey" is present, not by selType. For
		// example, a map with a key but a type whose license type is 0 puts the key into the
		// hidden keyField.
		String key = (String) data.get( "LicenseKey" );
		if (key == null)
			fileField.setText( (String) data.get( "File" ) );
		else
			keyField.setText( key );
		serialField.setText( (String) data.get( "Serial" ) );

		String licType = (String) data.get( "Feature" );
		// A missing Feature or Function leaves the combo's current selection unchanged.
		if (licType != null) {
			licTypeCombo.setSelectedItem( licType );
		} 

		String func = (String) data.get( "Function" );
		if (func != null) {
			funcCombo.setSelectedItem( func );
		} 

	}

	public void updateData( HashMap data ) {
		// NeType is stored as the Bundle.ids entry at the combo index, which is the reverse of the
		// TypeToLabel lookup in setData.
		data.put( "NeType", Bundle.ids[ typeCombo.getSelectedIndex() ] );
		// Exactly one of "File" or "LicenseKey" stays in the map after this, matching the field
		// shown for selType.
		if (selType == 0) {
			data.put( "File", fileField.getText() );
			data.remove( "LicenseKey" );
		} else {
			data.remove( "File" );
			data.put( "LicenseKey", keyField.getText() );
		}
		data.put( "Serial", serialField.getText() );
		// Both combos have fixed non-empty lists with an item selected, so getSelectedItem is not
		// null here.
		data.put( "Function", funcCombo.getSelectedItem().toString() );
		data.put( "Feature", licTypeCombo.getSelectedItem().toString() );
	}
}
