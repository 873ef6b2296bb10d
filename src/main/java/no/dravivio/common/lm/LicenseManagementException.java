package no.dravivio.common.lm;

/**
 * The licence server could not list or import licences.
 */
public class LicenseManagementException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public LicenseManagementException(String msg) {
		super(msg);
	}
}
