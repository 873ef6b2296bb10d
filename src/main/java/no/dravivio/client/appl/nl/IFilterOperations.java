package no.dravivio.client.appl.nl;

import no.dravivio.mgt.notification.NotificationFilter;

/**
 * A notification window that shows the notifications a filter takes.
 */
public interface IFilterOperations {

    /** Shows the notifications the filter takes; null shows all. */
    void setFilter(NotificationFilter filter);
}
