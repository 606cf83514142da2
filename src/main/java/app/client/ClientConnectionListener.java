/*
 * Extends the ApiClient contract with an onReady callback that implementers supply.
 */
package app.client;

import api.ApiClient;

public interface ClientConnectionListener extends ApiClient {
  
	public abstract void onReady();

}
