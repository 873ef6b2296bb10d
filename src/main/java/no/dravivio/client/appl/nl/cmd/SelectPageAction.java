/*
 * Runs the SelectPage command: it reads the page name from its SelectPageParam and asks the
 * desktop window, when that window supports IPageSelection, to show that page.
 */
package no.dravivio.client.appl.nl.cmd;

import no.dravivio.client.appl.nl.IPageSelection;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.common.val.AxxString;

/**
 * Selects a page of the window by name: "SelectPage(page:'name')".
 */
public class SelectPageAction extends AxxAction {

    public static class SelectPageParam extends AxxParam {
        public AxxString page;
    }

    public SelectPageAction() {
        super("SelectPage", "Select page", null, "Show a page of the window", null, 'P');
    }

    public AxxResult execute(AxxParam params) {
        // A missing page parameter gives a null name, which the next check turns into an error
        // result, as it does for a window without pages.
        String page = ((SelectPageParam) params).page == null ? null : ((SelectPageParam) params).page.value();
        if (page == null || !(appContext.getDesktopWindow() instanceof IPageSelection)) {
            return AxxResult.error("No page to select");
        }
        ((IPageSelection) appContext.getDesktopWindow()).setSelectedPage(page);
        return OK;
    }
}
