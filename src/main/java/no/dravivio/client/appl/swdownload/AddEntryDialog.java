package no.dravivio.client.appl.swdownload;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.common.ICallback;
import no.dravivio.common.resource.ResourceService;

public class AddEntryDialog extends DialogWindow {
	private ImageIcon infoIcon;
	private JTextField filenameField;
	private JTextField ipField;

	private ICallback callback;
	
	/**
	 * Only creates the fields and keeps the callback; the layout is built later in initUI.
	 */
	public AddEntryDialog(DesktopWindow parent, ICallback cb) {
		super("Add TFTP file",parent,true);
		
        infoIcon = ResourceService.getInstance().getImage("AddRow.gif");
		filenameField=new JTextField();
		ipField=new JTextField();
		
		callback=cb;		
	}
	
	public void initUI() {
		setIcon(infoIcon);
		setText("Add an external TFTP file entry.");
		setButtons(2);
		setModified(true);
		setLayout(new GridBagLayout());

		
		filenameField.setPreferredSize(new Dimension(150,20));
		ipField.setPreferredSize(new Dimension(100,20));

		add(new JLabel("Filename:"),new GridBagConstraints(
			0,0,1,1,0.0,0.0,
			GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,10,5,5),0,0));

		add(filenameField,new GridBagConstraints(
			1,0,1,1,1.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,0,5,10),0,0));
	
		
		add(new JLabel("IP address:"),new GridBagConstraints(
			0,1,1,1,0.0,0.0,
			GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,10,10,5),0,0));

		add(ipField,new GridBagConstraints(
			1,1,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,10,10),0,0));
			
		// Tab moves from the filename field straight to the IP field.
		filenameField.setNextFocusableComponent(ipField);
		
		// The focus request is deferred to the event queue so it runs after the dialog is laid out
		// and shown; an immediate request could be ignored.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				filenameField.requestFocus();
			}
		});
	}
	
	public boolean apply() {
		String ip=ipField.getText();
		String filename=filenameField.getText();
		
		String path="tftp://"+ip+"/"+filename;
		
		// The callback is optional. When present it gets the path before the dialog's own apply
		// runs.
		if(callback!=null) {
			callback.call(path);
		}
		return super.apply();
	}
}
