/*
 * Wizard page with five radio choices, each identified by a one-letter action command, plus a file
 * browse field. "A" and "D" disable the file field and always enable Next. The other choices
 * enable it, set a browse filter (.zip for "B", .arc for "C", none otherwise) and enable Next only
 * when a file name is present. The last choice is kept in lastSelected and applied again each time
 * the page shows. On leaving, the choice, the file name and a package type label are stored under
 * "Action", "Filename" and "PackageType", the keys NamePage reads.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

import no.dravivio.client.gui.AxxBrowseTextfield;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.Env;

/**
************************************************************************
* Wizard page for choosing whether to create a new package or edit an
* existing one, and for selecting the source file.
*/
public class NewOrEditPage extends WizardPage {
	JPanel panel = new JPanel( new GridBagLayout() );
	Insets insets = new Insets( 0, 0, 0, 0 );
	ButtonGroup group = new ButtonGroup();
	int ypos = 0;

	JLabel fileLabel = new JLabel( "File: " );
	/**
	 * Absolute path of the working directory, used as the start folder when "Config" has no
	 * "Path".
	 */
	String defaultPath = new File( "." ).getAbsolutePath();
	AxxBrowseTextfield fileField = new AxxBrowseTextfield( defaultPath );

	/**
	 * Starts as "A" to match the radio button created selected in init.
	 */
	String lastSelected = "A";

	//-----------------------------------------------------------
	public NewOrEditPage() {
		super( "Select", "Select what operation you want to do" );
		init();
		add( panel );
	}

	//-----------------------------------------------------------
	protected void radioCommand( String ac ) {
		// "A" and "D" need no source file, so Next is enabled whatever the file field holds.
		if ("A".equals( ac ) || ("D".equals( ac ))) {
			fileLabel.setEnabled( false );
			fileField.setEnabled( false );
			getNextButton().setEnabled( true );
		} else {
			fileLabel.setEnabled( true );
			fileField.setEnabled( true );
			// Called with a null event to re-check Next against the current file text; the
			// listener ignores its event.
			fileListener.actionPerformed( null );
			if ("B".equals( ac )) {
				fileField.setFilter( zipFilter );
			} else if ("C".equals( ac )) {
				fileField.setFilter( arcFilter );
			} else {
				fileField.setFilter( null );
			}
		}
		lastSelected = ac;
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeVisible( int step ) {
		Env env = (Env) getEnv( "Config" );
		// "Path" is the folder of the last chosen file, which fileListener saves.
		String path = env.getString( "Path", defaultPath );
		fileField.setStartDir( path );
		super.pageWillBecomeVisible( step );
		// Runs after the superclass call, so this page's file-field and Next settings are applied
		// last.
		radioCommand( lastSelected );
	}

	//-----------------------------------------------------------
	protected void pageWillBecomeInvisible( int step ) {
		super.pageWillBecomeInvisible( step );
		setEnv( "Action", lastSelected );
		setEnv( "Filename", fileField.getText() );
		// "A" and "E" leave the type empty, which NamePage treats as no suffix.
		String pkgType = "";
		if ("B".equals( lastSelected )) {
			pkgType = "Network Release";
		} else if ("C".equals( lastSelected )) {
			pkgType = "Software";
		} else if ("D".equals( lastSelected )) {
			pkgType = "License";
		}
		setEnv( "PackageType", pkgType );
	}

	//-----------------------------------------------------------
	private void init() {
		fileField.addActionListener( fileListener );
		fileField.setPreferredSize( new Dimension( 300, 20 ) );
		panel.setLayout( new GridBagLayout() );
		addButton( "Create new package", true, "A" );
		addButton( "Create new based on existing Network Release", false, "B" );
		addButton( "Create new based on existing ARC file", false, "C" );
		addButton( "Create new based on existing License key/file", false, "D" );
		addButton( "Edit previously created package", false, "E" );
		// The separator gets 5-pixel insets above and below, setting it apart from the radio
		// buttons.
		addItem( new JSeparator(), 5 );
		JPanel p = new JPanel();
		p.add( fileLabel );
		p.add( fileField );
		addItem( p );
	}

	//-----------------------------------------------------------
	ActionListener fileListener = new ActionListener() {
		// Next follows whether a file name is present. For "C:/pkg/rel.zip" the folder "C:/pkg" is
		// saved as "Path", while a bare "rel.zip" has no parent and leaves "Path" unchanged.
		public void actionPerformed( ActionEvent ae ) {
			String file = fileField.getText();	
			getNextButton().setEnabled( file.length() > 0 );
			if (file.length()>0) {
				File f = new File( file );
				f = f.getParentFile();
				if (f != null) {
					Env env = (Env) getEnv( "Config" );
					env.set( "Path", f.getAbsolutePath() );
				}
			}
		}
	};

	//-----------------------------------------------------------
	private FileFilter zipFilter = new FileFilter() {
		// Directories are accepted so the chooser can still browse into them. The extension test
		// ignores case, so "REL.ZIP" also matches.
		public boolean accept( File pathname ) {
			return pathname.isDirectory() || ( pathname.isFile() && pathname.getName().toLowerCase().endsWith( ".zip" ) );
		}
		public String getDescription() {
			return "Network Releases (*.zip)";
		}
	};

	//-----------------------------------------------------------
	private FileFilter arcFilter = new FileFilter() {
		public boolean accept( File pathname ) {
			return pathname.isDirectory() || ( pathname.isFile() && pathname.getName().toLowerCase().endsWith( ".arc" ) );
		}
		public String getDescription() {
			return "Software Releases (*.arc)";
		}
	};

	//-----------------------------------------------------------
	private ActionListener radioListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			String ac = e.getActionCommand();
			radioCommand( ac );
		}
	};

	/**
	 * The ButtonGroup makes the buttons exclusive, and actionString is the letter radioCommand
	 * branches on.
	 */
	private void addButton( String text, boolean sel, String actionString ) {
		JRadioButton rb = new JRadioButton( text, sel );
		rb.setActionCommand( actionString );
		rb.addActionListener( radioListener );
		group.add( rb );
		addItem( rb );
	}


	//-----------------------------------------------------------
	private void addItem( JComponent comp, int gap ) {
		// Each item gets its own row in the single column, with the given gap above and below; the
		// other overload uses the shared zero insets.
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
