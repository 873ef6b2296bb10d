package no.dravivio.common.lm;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import no.dravivio.common.as.ServiceLocator;

/**
 * Asks the licence server (the service "LicenseManager") for licences.
 */
public class LicenseUtil {

	/**
	 * Only static helpers; no instances.
	 */
	private LicenseUtil() {
	}

	/**
	 * Succeeds only when the licence server holds an unexpired licence for the feature.
	 * @throws LicensingException when it holds none or cannot be reached
	 */
	public static void aquireLicense(String feature) throws LicensingException {
		Object lm;
		List licenses;
		try {
			lm = ServiceLocator.getInstance().lookup("LicenseManager", false);
			// Anything that is not an ILM, null included, counts as no licence server.
			if (!(lm instanceof ILM)) {
				throw new LicensingException("No license server found");
			}
			licenses = ((ILM) lm).listLicenses();
		} catch (LicensingException e) {
			throw e;
		} catch (Exception e) {
			throw new LicensingException("The license server cannot be reached", e);
		}
		// A null list counts as no licences.
		if (licenses != null) {
			for (Iterator i = licenses.iterator(); i.hasNext();) {
				LicenseInfo li = (LicenseInfo) i.next();
				// Unexpired means no expiry date, or an expiry date after the current time.
				if (feature.equals(li.getFeature()) && (li.getExpiryDate() == null || li.getExpiryDate().after(new Date()))) {
					return;
				}
			}
		}
		throw new LicensingException("No license for " + feature);
	}
}
