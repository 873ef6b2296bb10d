/*
 * Binds the "EoSReport" context to EoSUsageReport and registers its Close and Refresh actions, the
 * same ACTIONS the window passes to initUI.
 */
package no.dravivio.client.appl.eosreport;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;

/**
 * Application context for the EoS usage report
 */
public class EoSUsageReportApplicationContext extends CommonWindowApplicationContext {
    
	public static String[] ACTIONS = {
		    "Close",
		    "Refresh"
	};
	
	public EoSUsageReportApplicationContext() {
		super("EoSReport", EoSUsageReport.class);
	}
    
    
    public void initialize()
    {
        addActions(ACTIONS);
    }
    
}
