package standin.lm;

import java.util.ArrayList;
import java.util.List;

import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.common.lm.ILM;
import no.dravivio.common.lm.LicenseManagementException;

/**
 * Stand-in for the licence server (service "LicenseManager" in res/config/services.xml). It
 * holds no licences and refuses every licence file, so every licence check fails.
 */
public class LicenseServerStandIn extends DefaultBaseService implements ILM {

	public List listLicenses() {
		return new ArrayList();
	}

	public void addLicenses(byte[] licenseFile) throws LicenseManagementException {
		throw new LicenseManagementException("License refused by the license server");
	}
}
