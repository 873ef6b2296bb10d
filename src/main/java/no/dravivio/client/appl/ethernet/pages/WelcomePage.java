/*
 * Welcome page of the Ethernet wizard: it supplies the page name and description, limits the base
 * class's network element list to "ESC", and disables the refresh action while it is shown.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;

import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.pages.WelcomeNeListPage;

/**
 * The welcome screen for this wizard.
 */
public class WelcomePage extends WelcomeNeListPage {
    /** {@inheritDoc} */
    public String getName() {
        return "Welcome";
    }

    /** {@inheritDoc} */
    public String getDescription() {
        return "This wizard lets you configure UNI\u2019s and provision Ethernet services on a "
                + "network element. \n\nThe wizard is only used for creation. General management "
                + "of existing Ethernet services and UNI\u2019s is done from the Management Tree application."
                + System.getProperty("line.separator")
                + System.getProperty("line.separator")
                + "No changes will be performed until you press Finish, and you can abort the wizard at "
                + "any given time by closing the window.";
    }

    /** {@inheritDoc} */
    protected Component getNeList() {
        // Passes "ESC" to the base class's list builder to select which elements are listed.
        return super.getNeList("ESC");
    }

    public void pageWillBecomeVisible() {
        super.pageWillBecomeVisible();
        // This runs after the base class's visibility handling, so the refresh action is disabled
        // when the page appears.
        this.getApplicationContext().getAction(RefreshAction.class)
                .setEnabled(false);
    }
}
