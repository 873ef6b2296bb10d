package no.dravivio.common.lm;

/**
 * No licence is granted for a feature.
 */
public class LicensingException extends Exception {

	public LicensingException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause, such as the failure to reach the licence server.
	 */
	public LicensingException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
