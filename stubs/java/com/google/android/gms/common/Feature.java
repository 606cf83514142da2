// Stand-in for Play services Feature (outside library, not served here).
package com.google.android.gms.common;

/**
 * Stand-in for Play services' Feature; the first commit uses it as a type only.
 */
public final class Feature {
}
