/*
 * Registers the Discovery window under its name and class, and on initialize adds the listed
 * standard actions plus the rescan action that Discovery enables and runs.
 */
package no.dravivio.client.appl.discovery;

import no.dravivio.client.appl.discovery.cmd.RescanAction;
import no.dravivio.client.gui.template.CommonWindowApplicationContext;

public class DiscoveryApplicationContext extends CommonWindowApplicationContext
{
    public static String[] ACTIONS = new String[]
	{
        "Save", "Close", "Refresh", "Copy", "Paste", "Add", "Delete", "SelectAll", "InvertSelection", "ClearSelection", "CellSelection"
    };
    
    
    public DiscoveryApplicationContext()
    {
        super("Discovery", Discovery.class);
    }


    public void initialize()
    {
        addActions(ACTIONS);
        add(new RescanAction());
    }
}
