/* Stand-in for the device's media store, the provider behind MediaStore.AUTHORITY that Robolectric
 * does not have: each inserted picture gets the next id and is kept as a file in a folder of its
 * own. Register it: Robolectric.buildContentProvider(MediaStoreOnDevice.class).create(MediaStore.AUTHORITY) */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreOnDevice extends ContentProvider {
    private final File files = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime());

    @Override
    public boolean onCreate() { return files.mkdirs(); }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, files.list().length + 1L); }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(files, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 1; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public String getType(Uri uri) { return null; }
}
