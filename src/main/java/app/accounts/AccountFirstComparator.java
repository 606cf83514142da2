package app.accounts;

import app.log.AppUtils;

import java.util.Comparator;

/*
 * Orders the configured "host:port" account before all others; other accounts compare as equal.
*/
public final class AccountFirstComparator implements Comparator {

  public AccountFirstComparator() {
  }

  @Override
  public final int compare(Object accntA, Object accntB) {
	  // Matches the configured account case-insensitively, e.g. host "idp" and port 443 match
	  // "IDP:443".
	  if(((String)accntA).equalsIgnoreCase(AppUtils.getIdpHost()+":"+AppUtils.getPort()))
		  return -1;
	  if(((String)accntB).equalsIgnoreCase(AppUtils.getIdpHost()+":"+AppUtils.getPort()))
		  return 1;
	  // Other pairs compare equal, so a stable sort keeps their order.
	  return 0;
  }
}
