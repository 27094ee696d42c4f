/*
 * Checks the camera and external-storage read and write permissions against the given activity and
 * returns the ones not yet granted. It requests nothing itself; the caller receives the list.
 */
package components;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dangerous permissions that are not granted yet.
 */
public class PermissionsManagement {
    /**
     * Checked in this order, and the returned list keeps it.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static List<String> checkAndRequestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Any state other than PERMISSION_GRANTED counts as missing, so an empty list means
            // all three are granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        return missing;
    }
}
