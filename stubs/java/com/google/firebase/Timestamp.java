// Stand-in for Firebase Timestamp (outside library, not served here).
package com.google.firebase;

/**
 * Stand-in for Firebase's Timestamp; the first commit uses it as a type only.
 */
public final class Timestamp {
}
