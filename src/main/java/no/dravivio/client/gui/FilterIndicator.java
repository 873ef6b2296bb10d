package no.dravivio.client.gui;

import javax.swing.JLabel;

import no.dravivio.mgt.notification.NotificationFilter;

/**
 * A status bar field that tells whether a filter is in force; its tool tip shows the filter.
 */
public class FilterIndicator extends JLabel {

    private static final long serialVersionUID = 1L;

    public FilterIndicator() {
        // Starts in the no-filter state.
        setFilter(null);
    }

    /** @param filter null or an empty filter for none */
    public void setFilter(NotificationFilter filter) {
        // A null filter and one whose text is empty both count as no filter, and the tool tip is
        // removed.
        String text = filter == null ? "" : filter.toString();
        setText(text.length() == 0 ? "No filter" : "Filtered");
        setToolTipText(text.length() == 0 ? null : text);
    }
}
