// Stand-in for Play services GoogleApiManager client holder (outside library, not served here).
package app.util;

import api.ApiClient;

/**
 * Stand-in for the Play services GoogleApiManager client holder: the client of one API, whose
 * process() runs the work that waits for its connection. No Play services run here, so no client
 * connects and process() has nothing to run.
 */
public final class ApiClientHolder {

    public ApiClient client;

    public void process() {
    }
}
