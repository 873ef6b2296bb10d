/*
 * Registers the action set shared by the XC client windows, on top of the base content-window
 * context. The base initialization runs first, and then fourteen action instances are added with
 * add(). The client looks these actions up by class (for example getAction(SetAAction.class)), so
 * an action a window uses must be added here before that window builds its menus and toolbar.
 */
package no.dravivio.client.gui.newxc;

import no.dravivio.client.gui.newxc.cmd.AddLegAction;
import no.dravivio.client.gui.newxc.cmd.BackplaneXCListerAction;
import no.dravivio.client.gui.newxc.cmd.EoSUsageReportAction;
import no.dravivio.client.gui.newxc.cmd.PropertiesAction;
import no.dravivio.client.gui.newxc.cmd.SNCPAction;
import no.dravivio.client.gui.newxc.cmd.SetA1Action;
import no.dravivio.client.gui.newxc.cmd.SetA2Action;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetB1Action;
import no.dravivio.client.gui.newxc.cmd.SetB2Action;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetInternalTPAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.template.ContentWindowApplicationContext;

/**
 * This is the ApplicationContext for the XC clients.
 */
public abstract class AbstractXcApplicationContext extends ContentWindowApplicationContext {

/**
 * Constructs a new XcApplicationContext.
 *
 * @param id the appliction id
 * @param consumer the consumer implementing IContentApplication
 */
public AbstractXcApplicationContext(String id, Class consumer) {
	super(id, consumer);
}

/**
 * Initializes.
 */
public void initialize() {
	super.initialize();
	add(new SetAAction());
	add(new SetBAction());
	add(new SetPAction());
	add(new UnprotectAction());
	add(new SNCPAction());
	add(new PropertiesAction());
	add(new AddLegAction());

	// The A1/A2/B1/B2 variants are added like the others but are not placed on the toolbar or Edit
	// menu by AbstractXcClient.
	add(new SetA1Action());
	add(new SetA2Action());
	add(new SetB1Action());
	add(new SetB2Action());

	add(new EoSUsageReportAction());
	add(new SetInternalTPAction());
	add(new BackplaneXCListerAction());
}

}
