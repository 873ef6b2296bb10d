package no.dravivio.bs.util;

import no.dravivio.mgt.Mo;

/**
 * The running-configuration report of the management system.
 */
public interface TMNRunningConfigReportMBean extends Mo {

	/**
	 * The current running-configuration report as a single string.
	 */
	String getCurrentConfigReport();
}
