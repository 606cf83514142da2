// Stand-in for Firebase FirebaseInstallationsApi (outside library, not served here).
package app.installations;

/**
 * Stand-in for Firebase's FirebaseInstallationsApi; the first commit uses it as a type only.
 */
public interface InstallationsApi {
}
