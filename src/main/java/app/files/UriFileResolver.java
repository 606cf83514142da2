/*
 * Maps a content URI to a file under a root chosen by tag. The first path segment is decoded and
 * looked up in roots, and the rest is decoded and resolved against that root. The result is
 * canonicalized and refused unless it is the root or lies below it. Roots must be put in the map
 * before any lookup.
 */
package app.files;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class UriFileResolver {

  public final String authority;
  public final HashMap roots = new HashMap();

  public UriFileResolver(String authority) {
    this.authority = authority;
  }

  public final File getFileForUri(Uri uri) {
    String path = uri.getEncodedPath();

    // The search starts at 1 to skip the leading slash: "/images/a%20b.png" gives tag "images" and
    // subPath "a b.png". With no second slash this is -1, and substring throws.
    int splitIndex = path.indexOf('/', 1);
    String tag = Uri.decode(path.substring(1, splitIndex));
    String subPath = Uri.decode(path.substring(splitIndex + 1));

    File root = (File) roots.get(tag);
    if (root == null) {
      throw new IllegalArgumentException(
          "Unable to find configured root for " + uri);
    }

    File file = new File(root, subPath);
    try {
      // Canonicalizing collapses ".." and links, so "/images/../x" is checked by where it really
      // ends up.
      file = file.getCanonicalFile();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
    }

    // The resolved file must be the root itself or lie below it, not merely share its name prefix
    String rootPath = root.getPath();
    String filePath = file.getPath();
    String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
    if (!filePath.equals(rootPath) && !filePath.startsWith(rootPrefix)) {
      throw new SecurityException("Resolved path jumped beyond configured root");
    }

    return file;
  }
}
