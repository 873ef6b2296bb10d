/*
 * Drops the notification filter in two steps: the context's filter toolbar keeps its named filters
 * but shows none as chosen, and then the desktop window, when it takes filters, gets null so it
 * shows every notification.
 */
package no.dravivio.client.appl.nl.cmd;

import no.dravivio.client.appl.nl.FilterToolbar;
import no.dravivio.client.appl.nl.IFilterOperations;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * Drops the filter: the window shows all notifications again.
 */
public class ClearFilterAction extends AxxAction {

    public ClearFilterAction() {
        super("ClearFilter", "Clear filter", "ClearFilter.gif", "Show all notifications", null, 'C');
    }

    public AxxResult execute(AxxParam params) {
        FilterToolbar t = (FilterToolbar) appContext.get("filterToolbar");
        if (t != null) {
            // Reloading the toolbar's own config with select false clears the choice without
            // applying any filter.
            t.setConfig(t.getConfig(), null, false);
        }
        if (appContext.getDesktopWindow() instanceof IFilterOperations) {
            ((IFilterOperations) appContext.getDesktopWindow()).setFilter(null);
        }
        return OK;
    }
}
