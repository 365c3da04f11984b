// Stand-in for the device's storage documents provider, for runs and tests on the host: a plain
// ContentProvider over a directory (under Robolectric a DocumentsProvider cannot be queried).
// Document ids are "primary:" and a path below that directory; "primary:" alone is the volume root.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

public class DirectoryDocumentsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String VOLUME = "primary:";

    /** The directory that stands in for the storage volume. */
    public static File root;

    /** The tree URI a folder picker answers for a path below the root ("" for the root). */
    public static Uri treeUri(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME + path);
    }

    private static File file(Uri documentUri) {
        return new File(root, DocumentsContract.getDocumentId(documentUri).substring(VOLUME.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!file.exists()) return cursor;
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : projection) {
            switch (column) {
                case Document.COLUMN_DOCUMENT_ID:
                    row.add(DocumentsContract.getDocumentId(uri));
                    break;
                case Document.COLUMN_DISPLAY_NAME:
                    row.add(file.getName());
                    break;
                case Document.COLUMN_MIME_TYPE:
                    row.add(file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(file.getName()));
                    break;
                case Document.COLUMN_FLAGS:
                    row.add(file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
                    break;
                default:
                    row.add(null);
            }
        }
        return cursor;
    }

    /** Answers DocumentsContract.createDocument: an empty file under the parent document. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) return null;
        Uri parent = extras.getParcelable("uri");
        File file = new File(file(parent), extras.getString("_display_name"));
        try {
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent,
                DocumentsContract.getDocumentId(parent) + "/" + file.getName()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
