/*
 * Callback for the select and details buttons on each row.
 */
package servicelist;

import model.ServiceItem;

public interface ServiceListener {
    void onItemSelected(ServiceItem serviceItem);

    void onDetailsRequested(ServiceItem serviceItem);
}
