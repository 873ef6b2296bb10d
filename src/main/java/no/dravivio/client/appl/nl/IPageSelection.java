package no.dravivio.client.appl.nl;

/**
 * A notification window with pages (tabs) chosen by name.
 */
public interface IPageSelection {

    /** Selects the page with that name. */
    void setSelectedPage(String page);

    /** Called when the page with that name has been selected. */
    void pageSelected(String page);
}
