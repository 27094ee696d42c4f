/*
 * Gives "excel" entries the spreadsheet icon thumb_xls and answers true for isUseGoogleDocs,
 * keeping the given Context to load the icon.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class ExcelMimeTypeFactory implements IMimeTypeImageFactory{

    Context context;
    String mimeType = "excel";

    public ExcelMimeTypeFactory(Context context){
        this.context= context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Lint's NewApi check is suppressed for Context.getDrawable. Each call resolves the resource
     * again through the stored Context, which must not be null.
     */
    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_xls);
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean isUseGoogleDocs() {
        return true;
    }




}
