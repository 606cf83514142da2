// Stand-in for androidx.core FileProvider (outside library, not served here).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.files.UriFileResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for androidx.core's FileProvider. b(Context, File) is the app's wrapper around
 * getUriForFile with the provider's authority; that string is not in the first commit, so it is
 * AUTHORITY here, and the manifest declares this provider under it (not exported, granting URI
 * permissions) with res/xml/file_paths.xml as its paths. The one root there, "files" for the
 * files directory, is the root the app's UriFileResolver gets below; the receiving app reads the
 * file through query() and openFile().
 */
public class FileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.belvolix.secsignid.fileprovider";

    /**
     * Returns content://AUTHORITY/files/path for a file below the files directory.
     */
    public static Uri b(Context context, File file) {
        UriFileResolver resolver = resolver(context);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        for (Object item : resolver.roots.entrySet()) {
            Map.Entry root = (Map.Entry) item;
            String rootPath = ((File) root.getValue()).getPath();
            if (path.equals(rootPath) || path.startsWith(rootPath + File.separator)) {
                String subPath = path.equals(rootPath) ? "" : path.substring(rootPath.length() + 1);
                return new Uri.Builder().scheme("content").authority(resolver.authority)
                        .encodedPath(Uri.encode((String) root.getKey()) + '/' + Uri.encode(subPath, "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static UriFileResolver resolver(Context context) {
        UriFileResolver resolver = new UriFileResolver(AUTHORITY);
        File filesDir = context.getFilesDir();
        try {
            filesDir = filesDir.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + filesDir);
        }
        resolver.roots.put("files", filesDir);
        return resolver;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolver(getContext()).getFileForUri(uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolver(getContext()).getFileForUri(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = resolver(getContext()).getFileForUri(uri);
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
