package no.dravivio.client.gui;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * A scroll pane whose viewport is an AxxViewport, so that a text such as "Please wait..." can
 * be shown over its view.
 */
public class AxxScrollPane extends JScrollPane {

	public AxxScrollPane() {
		this(null);
	}

	public AxxScrollPane(Component view) {
		super(view);
	}

	protected JViewport createViewport() {
		// JScrollPane's constructor calls this, so even the view given there sits in an
		// AxxViewport.
		return new AxxViewport();
	}
}
