package no.dravivio.common.swdl;

/**
 * A file transfer service (TFTP or SFTP server) that network elements fetch software and
 * configuration from: whether it is the server's embedded implementation, whether it runs, and
 * what it is.
 */
public interface FileTransferService {

	/**
	 * True when this is the server's own embedded implementation.
	 */
	boolean getIsEmbeddedImplementation();

	/**
	 * Whether the implementation is running at the time of the call.
	 */
	boolean isImplementationRunning();

	/** A description of the implementation, such as "Trivial File Transfer Protocol server". */
	String getImplementationInfo();
}
