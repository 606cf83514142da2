package ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * ISO 3166-1 alpha-2 region codes of the member states of the European Union, as returned by
 * Locale.getCountry().
 */
public final class EuCountries {
    public static final Set<String> countryCodes = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE")));

    private EuCountries() {
    }
}
