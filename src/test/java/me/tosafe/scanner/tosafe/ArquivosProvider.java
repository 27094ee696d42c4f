package me.tosafe.scanner.tosafe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The host's document provider, as the file picker hands its files on: content://arquivos/<path>
 * with the MIME type that the test registers.
 */
public class ArquivosProvider extends ContentProvider {
    /**
     * Keyed by absolute path, so registering the same file again replaces its type; this is how
     * one file is offered under two different types.
     */
    static final java.util.Map<String, String> tipos = new java.util.HashMap<>();

    static Uri registrar(File file, String type) {
        tipos.put(file.getAbsolutePath(), type);
        return Uri.parse("content://arquivos" + file.getAbsolutePath());
    }

    @Override
    public String getType(Uri uri) {
        // Null for a path that was never registered.
        return tipos.get(uri.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is not consulted; the file is opened read-only.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
