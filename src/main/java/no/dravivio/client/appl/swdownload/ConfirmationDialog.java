/*
 * Asks the user to confirm a software download, switch bank, upload or other action on a network
 * element module. The prompt wording depends on the action type. Optional controls are added
 * depending on the application's feature bits and the module type: a restart-time combo, an auto
 * switch checkbox, and an editable backup filename for uploads. On OK the dialog passes itself to
 * the callback, which reads the choices through the getters.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.client.appl.swdownload.cmd.DownloadAction;
import no.dravivio.client.appl.swdownload.cmd.SwitchBankAction;
import no.dravivio.client.appl.swdownload.cmd.UploadAction;
import no.dravivio.client.gui.AxxLabel;
import no.dravivio.client.gui.AxxLabelSeparator;
import no.dravivio.client.gui.AxxTextField;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.ICallback;
import no.dravivio.mgt.MOID;

public class ConfirmationDialog extends DialogWindow {
	private RestartCombo restartCombo=new RestartCombo();
	private JCheckBox autoSwitchCheck=new JCheckBox("Auto Switch Bank");
	private ICallback callback;
	private AxxAction action;
	private DownloadModuleId downloadId;
	private SoftwareDownload app;
	/**
	 * Set only when the restart combo is laid out, so getRestartTime knows whether the user could
	 * pick a time.
	 */
	private boolean restartAdded=false;
	private AxxTextField custom_cdb_name = new AxxTextField();
	
	public ConfirmationDialog(AxxAction action, DownloadModuleId downloadId, SoftwareDownload parent, ICallback cb) {
		super(action.getName()+" Confirmation",parent,true);
		app=parent;
		
		this.action=action;
		this.downloadId=downloadId;
		
		callback=cb;
	}
	
	public void initUI() {
		setIcon((ImageIcon)action.getValue("SmallIcon"));
		
		MOID neMoid=downloadId.getNe();
		GUIMOID guiMoid=GUIMOID.getInstance(neMoid);
		
		// Download reads "to", switch bank "on", and any other action "of"; only download adds the
		// DCC timeout warning.
		String prep="of";
		String dccwarn="";
		
		if(action instanceof DownloadAction) {
			prep="to";
			dccwarn="\n\nPlease note that simultaneous downloads over\nDCC can clog the channel and result in timeout.";
		} else if(action instanceof SwitchBankAction) {
			prep="on";
		}

		if (action instanceof UploadAction) {
			setText("Enter the name of the backup-file and press OK.");			
		} else {
			setText("Are you sure that you want to peform "+action.getName().toLowerCase()+"\n"+
				prep+" "+downloadId.getName()+" for network element\n"+
				guiMoid.getLabel()+"?"+dccwarn);
		}
		
		setButtons(2);
		setModified(true);
		
		setLayout(new GridBagLayout());
		
		// Bit 1 enables the restart settings and bit 2 the auto switch checkbox. For example,
		// features 3 allows both, while 2 allows only the checkbox.
		int features=app.getFeatures();
		
		// Restart settings appear only for download or switch bank actions on modules whose type
		// is not 5.
		if((features & 1)>0 &&
			downloadId.getType()!=5 &&
			(action instanceof DownloadAction || action instanceof SwitchBankAction)) {
			
			add(new AxxLabelSeparator("Settings"),new GridBagConstraints(
				0,0,2,1,1.0,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(5,34,0,5),0,0));
			
			add(new JLabel("Restart"),new GridBagConstraints(
				0,1,1,1,0.0,0.0,
				GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,35,0,5),0,0));
		
			// Prefilled from the values the application holds, so the dialog starts from the
			// stored restart choice.
			restartCombo.setCustomRestartTime(app.getCustomRestartTime());
			restartCombo.setSelectedIndex(app.getRestartSelection());
		
			add(restartCombo,new GridBagConstraints(
				1,1,1,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,10),0,0));
			
			restartAdded=true;
		}
			
		// Auto switch is offered only for downloads, and not for module types 3, 4 or 5.
		if((features & 2)>0 && 
			action instanceof DownloadAction &&
			downloadId.getType()!=5 &&
			downloadId.getType()!=4 &&
			downloadId.getType()!=3) {
			
			autoSwitchCheck.setSelected(app.getAutoSwitch());
		
			add(autoSwitchCheck,new GridBagConstraints(
				1,2,1,1,0.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,10),0,0));
		}
		
		if (action instanceof UploadAction) {
			// Creates a default filename and print it in the textfield
			SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
			// Default name is the element's resource id, an underscore and the current time as
			// yyyy-MM-dd_HHmmss, so repeated uploads get distinct names.
			String default_cdb = downloadId.getNe().getResourceId()+"_"+fileDateFormat.format(new Date());
			custom_cdb_name.setText(default_cdb);
			custom_cdb_name.setColumns(30);
			
			// Shows the textfield
			add(new AxxLabel("CDB name:"),new GridBagConstraints(
				0,1,1,1,0.0,0.0,
				GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL, new Insets(5,35,0,10),0,0));

			add(custom_cdb_name,new GridBagConstraints(
				1,1,1,1,1.0,.0,
				GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,35),0,0));
		}
		
		// An empty panel in row 3 spanning both columns, whose 5 pixel bottom inset adds spacing
		// below the controls.
		add(new JPanel(),new GridBagConstraints(
			0,3,2,1,0.0,0.0,
			GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,0,5,0),0,0));
	}
	
	/**
	 * The callback receives this dialog rather than plain values, so it can query restart time,
	 * switch bank and filename before the dialog's own apply runs.
	 */
	public boolean apply() {
		if(callback!=null) {
			callback.call(this);
		}
		return super.apply();
	}
	
	/**
	 * Falls back to the immediate date when the combo was never shown, whatever its internal
	 * state.
	 */
	public Date getRestartTime() {
		if(restartAdded) {
			return restartCombo.getRestartTime();
		}
		return RestartCombo.immediateDate;
	}
	
	/**
	 * The checkbox is only preset when it is shown; otherwise it keeps its unselected default, so
	 * this returns false.
	 */
	public boolean getSwitchBank() {
		return autoSwitchCheck.isSelected();	
	}
	
	/**
	 * Holds the generated default or the user's edit for uploads; other actions never fill this
	 * field.
	 */
	public String getCDBFilename() {
		return custom_cdb_name.getText();
	}
}
