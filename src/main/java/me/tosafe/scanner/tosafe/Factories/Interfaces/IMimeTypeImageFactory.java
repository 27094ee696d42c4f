/*
 * Contract for the format factories below: each supplies its Context, an icon Drawable, a label
 * string and a constant flag.
 */
package me.tosafe.scanner.tosafe.Factories.Interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IMimeTypeImageFactory {
    Context getContext();
    Drawable getImageIconFromMimeType();
    String getMimeType();
    boolean isUseGoogleDocs();
}
