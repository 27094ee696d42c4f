/*
 * Stand-in for the AppUpdater library, which no registry serves. Off the main thread it reads the
 * update JSON ({"latestVersion": "1.2", "url": "..."}) and compares latestVersion with the app's
 * versionName; the listener hears the result on the main thread.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Ignores setUpdateFrom and always fetches the JSON address on a new thread, then posts the result
 * to the main looper. A failed read or a malformed address reports NETWORK_NOT_AVAILABLE. Anything
 * else that fails, such as a missing latestVersion or a part like "2-beta" that parseInt rejects,
 * reports JSON_ERROR. For example, "1.2" against an installed "1.10" compares 2 with 10, so no
 * update is reported.
 */
public class AppUpdaterUtils {
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private String updateJson;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils setUpdateJSON(String url) {
        this.updateJson = url;
        return this;
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Update update;
            boolean available;
            try {
                JSONObject json = new JSONObject(read(updateJson));
                String url = json.optString("url");
                update = new Update(json.getString("latestVersion"), url.isEmpty() ? null : new URL(url));
                String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                available = compare(update.getLatestVersion(), installed) > 0;
            } catch (IOException e) {
                main.post(() -> listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE));
                return;
            } catch (Exception e) {
                main.post(() -> listener.onFailed(AppUpdaterError.JSON_ERROR));
                return;
            }
            main.post(() -> listener.onSuccess(update, available));
        }).start();
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
