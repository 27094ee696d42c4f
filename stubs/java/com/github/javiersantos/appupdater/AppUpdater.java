/*
 * Stand-in for the AppUpdater library, which no registry serves. start() checks the update JSON
 * through AppUpdaterUtils and, when a newer version is out, shows a dialog with the configured
 * title, text and buttons. Nothing is shown when the app is up to date or the check fails.
 */
package com.github.javiersantos.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

/**
 * Runs an AppUpdaterUtils check on the stored JSON address and, when a newer version is found,
 * shows an AlertDialog built from the stored texts and listeners, unless the context is a
 * finishing Activity. Unlike the library, setUpdateFrom is ignored, so the source is always that
 * JSON address. A failed check shows nothing, and the neutral button appears only once its text is
 * set.
 */
public class AppUpdater {
    private final Context context;
    private String updateJson;
    private String titleUpdate, contentUpdate, buttonUpdate, buttonDismiss, buttonDoNotShowAgain;
    private DialogInterface.OnClickListener updateListener, dismissListener, doNotShowAgainListener;
    private boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setUpdateJSON(String url) {
        this.updateJson = url;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.titleUpdate = title;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        this.contentUpdate = content;
        return this;
    }

    /** Only shown by a check that reports an up-to-date app, which this app never asks for. */
    public AppUpdater setTitleOnUpdateNotAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateNotAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        this.buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        this.updateListener = listener;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.buttonDoNotShowAgain = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        this.doNotShowAgainListener = listener;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        new AppUpdaterUtils(context)
                .setUpdateJSON(updateJson)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        if (isUpdateAvailable && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                            showDialog();
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                    }
                }).start();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleUpdate)
                .setMessage(contentUpdate)
                .setCancelable(cancelable)
                .setPositiveButton(buttonUpdate, updateListener)
                .setNegativeButton(buttonDismiss, dismissListener);
        if (buttonDoNotShowAgain != null) {
            builder.setNeutralButton(buttonDoNotShowAgain, doNotShowAgainListener);
        }
        builder.show();
    }
}
