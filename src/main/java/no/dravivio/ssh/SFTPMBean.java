package no.dravivio.ssh;

import no.dravivio.common.swdl.FileTransferService;

/**
 * The SSH (SFTP) server of the management server (class no.dravivio.ssh.SFTP), a file transfer
 * service that can be stopped and started again, e.g. to take new settings.
 */
public interface SFTPMBean extends FileTransferService {

	/**
	 * Pairs with startImplementation: stop, then start, to restart the server.
	 */
	void terminateImplementation();

	void startImplementation();
}
