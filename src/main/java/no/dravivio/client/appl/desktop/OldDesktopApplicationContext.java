/*
 * Defines the "OldDesktop" application context and, in initialize, registers its command set:
 * close, broadcast, execute, message and log, plus the MSP, MSP2, NIM and module-protection
 * commands.
 */
package no.dravivio.client.appl.desktop;

import no.dravivio.client.appl.oms.cmd.MSP;
import no.dravivio.client.appl.oms.cmd.MSP2;
import no.dravivio.client.appl.oms.cmd.ModuleProtection;
import no.dravivio.client.appl.oms.cmd.NIM;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.cmd.Broadcast;
import no.dravivio.client.gui.cmd.Execute;
import no.dravivio.client.gui.cmd.Log;
import no.dravivio.client.gui.cmd.Message;
import no.dravivio.client.gui.cmd.Reconnect;
import no.dravivio.client.gui.template.cmd.CloseAction;
import no.dravivio.common.Env;

public class OldDesktopApplicationContext extends ApplicationContext {

    public OldDesktopApplicationContext() {
        super("OldDesktop", null);
    }

    @Override
    public void initialize() {
        // Reconnect is added only when the system name from Env is exactly "AXXCraft"; the
        // comparison is case-sensitive.
        if(Env.getInstance().getString("SYSTEM.NAME").equals("AXXCraft"))
            add(new Reconnect());
        add(new CloseAction());
        add(new Broadcast());
        add(new Execute());
        add(new Message());
        add(new Log());
        add(new MSP());
        add(new MSP2());
        add(new NIM());
        add(new ModuleProtection());


    }
}
