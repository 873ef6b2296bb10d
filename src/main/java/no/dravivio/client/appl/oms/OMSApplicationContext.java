/*
 * Registers the OMS command actions: the constructor names the context "OMS" and passes null to
 * the base class, and initialize hands new MSP, MSP2, NIM, ModuleProtection, LAG and ERP action
 * objects to add in the order written.
 */
package no.dravivio.client.appl.oms;

import no.dravivio.client.appl.oms.cmd.ERP;
import no.dravivio.client.appl.oms.cmd.LAG;
import no.dravivio.client.appl.oms.cmd.MSP;
import no.dravivio.client.appl.oms.cmd.MSP2;
import no.dravivio.client.appl.oms.cmd.ModuleProtection;
import no.dravivio.client.appl.oms.cmd.NIM;
import no.dravivio.client.gui.ApplicationContext;

public class OMSApplicationContext extends ApplicationContext {
    public OMSApplicationContext() {
        super("OMS", null);
    }

    @Override
	public void initialize() {
        add(new MSP());

        add(new MSP2());

        add(new NIM());

        add(new ModuleProtection());

        add(new NIM());
        add(new LAG());

        add(new ERP());
    }
}
