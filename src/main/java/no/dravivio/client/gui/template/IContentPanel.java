package no.dravivio.client.gui.template;

import java.awt.Component;

import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;

/**
 * A panel that a ContentWindow shows: its component, its own toolbar (or null) and its settings.
 */
public interface IContentPanel {

	Component getComponent();

	/**
	 * Null when the panel has no toolbar of its own, as with TablePanel.
	 */
	Toolbar getToolbar();

	Env getConfig();

	void setConfig(Env env);
}
