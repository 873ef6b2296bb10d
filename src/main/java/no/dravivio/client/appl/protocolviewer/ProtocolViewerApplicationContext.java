/*
 * Registers the ProtocolViewer window under its name and supplies its actions: Close by name, plus
 * the Back and Forward actions that ProtocolViewer.initUI looks up by class.
 */
package no.dravivio.client.appl.protocolviewer;

import no.dravivio.client.gui.template.CommonWindowApplicationContext;
import no.dravivio.client.gui.template.cmd.BackAction;
import no.dravivio.client.gui.template.cmd.ForwardAction;

public class ProtocolViewerApplicationContext extends CommonWindowApplicationContext
{
	public final String[] ACTIONS = {
		"Close"
	};

	public ProtocolViewerApplicationContext()
	{
		super("ProtocolViewer", ProtocolViewer.class);
	}

	public void initialize()
	{
		super.initialize();
		addActions(ACTIONS);

		add(new BackAction());
		add(new ForwardAction());
	}
}
