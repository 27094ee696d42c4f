package components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * Thumbnail of a PDF's first page.
 */
public class MuPDFThumb {
    private final Context context;
    private final String file;

    public MuPDFThumb(Context context, String file) {
        this.context = context;
        this.file = file;
    }

    /**
     * The first page scaled to fit the given box, keeping its proportions; null when the file
     * can't be opened as a PDF or has no page.
     */
    public Bitmap thumbOfFirstPage(int width, int height) {
        try {
            MuPDFCore core = new MuPDFCore(context, file);
            if (core.countPages() == 0)
                return null;
            PointF size = core.getPageSize(0);
            float scale = Math.min(width / size.x, height / size.y);
            return core.drawPage(0, Math.max(1, Math.round(size.x * scale)), Math.max(1, Math.round(size.y * scale)));
        } catch (Exception e) {
            return null;
        }
    }
}
