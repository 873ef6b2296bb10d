package no.dravivio.common.lm;

import java.util.List;

/**
 * The licence server: the licences it holds and the import of licence files.
 */
public interface ILM {

	/**
	 * @return the LicenseInfo of each licence held
	 */
	List listLicenses() throws LicenseManagementException;

	/**
	 * Imports the licences of a licence file's content.
	 */
	void addLicenses(byte[] licenseFile) throws LicenseManagementException;
}
