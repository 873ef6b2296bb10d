/*
 * Registers the actions of the software download window: first the named Close, Refresh and Save
 * actions, then one instance of each command. Two shared actions are relabelled here: the upload
 * action becomes "Backup" with its own description, and the stop action becomes "Cancel".
 */
package no.dravivio.client.appl.swdownload;

import no.dravivio.client.appl.swdownload.cmd.AlignAction;
import no.dravivio.client.appl.swdownload.cmd.AutoSwitchBankAction;
import no.dravivio.client.appl.swdownload.cmd.ClearCDBAction;
import no.dravivio.client.appl.swdownload.cmd.DownloadAction;
import no.dravivio.client.appl.swdownload.cmd.EditAction;
import no.dravivio.client.appl.swdownload.cmd.NRCommitAction;
import no.dravivio.client.appl.swdownload.cmd.RescheduleAction;
import no.dravivio.client.appl.swdownload.cmd.RestartAction;
import no.dravivio.client.appl.swdownload.cmd.RollbackAction;
import no.dravivio.client.appl.swdownload.cmd.ShowConfirmAction;
import no.dravivio.client.appl.swdownload.cmd.SwitchBankAction;
import no.dravivio.client.appl.swdownload.cmd.UploadAction;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;
import no.dravivio.client.gui.template.cmd.StopAction;

public class SoftwareDownloadApplicationContext extends CommonWindowApplicationContext {

	/**
	 * Passed to addActions as names, unlike the command objects added one by one in initialize.
	 */
	public static String[] ACTIONS = { "Close", "Refresh", "Save" };

	public SoftwareDownloadApplicationContext() {
		super("SoftwareDownload", SoftwareDownload.class);
	}

	@Override
	public void initialize() {
		addActions(ACTIONS);
		
		add(new EditAction());
		add(new DownloadAction());
		
		// The generic upload action serves as a backup of the element's configuration; only its
		// name and description change.
		UploadAction upload = new UploadAction();
		upload.setName("Backup");
		upload.setDescription("Backup configuration from the network element");
		add(upload);
		add(new SwitchBankAction());
		add(new AutoSwitchBankAction());
		add(new ShowConfirmAction());
		add(new RestartAction());
		add(new AlignAction());
		add(new RescheduleAction());
		add(new RollbackAction());
		add(new ClearCDBAction());
		add(new NRCommitAction());

		AxxAction stop = new StopAction();
		stop.setName("Cancel");
		add(stop);
	}
}
