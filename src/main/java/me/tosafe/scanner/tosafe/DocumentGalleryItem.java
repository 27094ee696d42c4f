/*
 * Wraps one stored document file for the gallery. It builds the thumbnail once, at construction,
 * choosing by the path's extension between a rendered first PDF page, the image file itself or a
 * bundled icon. It loads the capture metadata lazily from shared preferences, keyed by the file's
 * absolute path. The checked flag is plain state that the adapter's bulk actions read and write,
 * and delete removes the file from storage.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import components.MuPDFThumb;

import java.io.File;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentGalleryItem {

    private File file;
    private Bitmap image;
    private Context context;
    private DocumentoCapturaModel documentoCapturaModel;
    private SharedPreferences settings;
    /**
     * Starts true and turns false only when the PDF thumbnail comes back null or thumbnail
     * creation throws.
     */
    private boolean isValidDocument = true;
    private boolean checked = false;
    /**
     * True only for paths taken by the PDF branch of generateImageFromPdf.
     */
    private boolean canViewDocument;

    public boolean isValidDocument() {
        return this.isValidDocument;
    }

    public boolean isCanViewDocument() {
        return this.canViewDocument;
    }

    /**
     * The thumbnail is made here, once, from the absolute path, and may be null when none could be
     * made.
     */
    public DocumentGalleryItem(Context context, File documento) {
        this.file = documento;
        this.context = context;
        this.image = generateImageFromPdf(this.file.getAbsolutePath());
    }

    public Bitmap getImage() {
        // Without a thumbnail, getImageMini puts its fallback image in place first.
        if (this.image == null)
            getImageMini();
        // A same-size copy.
        return Bitmap.createScaledBitmap(this.image, this.image.getWidth(), this.image.getHeight(), true);
    }

    /**
     * Loads once and caches. It reads the JSON stored under the file's absolute path in the
     * 2SAFE_PREFS preferences and copies its fields into a new model; with nothing stored, the
     * model carries only fileName. With stored JSON, optString fills codEstabelecimento with a
     * non-null string even when the key is absent, and the stored fileName replaces the path.
     */
    public DocumentoCapturaModel getDocumentoCapturaModel() throws JSONException {
        if (this.documentoCapturaModel == null) {
            settings = this.context.getSharedPreferences("2SAFE_PREFS", Context.MODE_PRIVATE);
            String json_obj = settings.getString(file.getAbsolutePath(), "");
            // The model is assigned before parsing, so if the JSON throws, later calls return this
            // partly filled model without throwing.
            this.documentoCapturaModel = new DocumentoCapturaModel();
            if (file != null)
                this.documentoCapturaModel.fileName = file.getAbsolutePath();

            if (!json_obj.isEmpty()) {
                JSONObject data = new JSONObject(json_obj);
                this.documentoCapturaModel.dscEstabelecimento = data.optString("dscEstabelecimento");
                this.documentoCapturaModel.codEstabelecimento = data.optString("codEstabelecimento");
                this.documentoCapturaModel.fileName = data.optString("fileName");
                this.documentoCapturaModel.campos = Utils.MakeArrayCampos(data.optJSONArray("campos"));
                this.documentoCapturaModel.indCapturarSemClassificar = data.optBoolean("indCapturarSemClassificar");
                this.documentoCapturaModel.contentType = data.optString("contentType");
                this.documentoCapturaModel.codTipoDispositivo = data.optString("codTipoDispositivo");
                this.documentoCapturaModel.codTipoDocumento = data.optString("codTipoDocumento");
                this.documentoCapturaModel.dscTipoDocumento = data.optString("dscTipoDocumento");
                this.documentoCapturaModel.imagem = data.optString("imagem");
            }
        }
        return this.documentoCapturaModel;
    }

    /**
     * Shrinks both sides by one pixel per step while the height is at least 650 and the width
     * above 650, so the aspect ratio is not kept. An image 1000 wide by 800 high stops at 849 by
     * 649, while a 600-wide image is returned at full size. When there is no image, the exception
     * path loads the bundled tosafe drawable into this.image and tries again.
     */
    public Bitmap getImageMini() {
        try {
            int h = this.image.getHeight();
            int w = this.image.getWidth();
            while (h >= 650 && w > 650) {
                h--;
                w--;
            }
            return Bitmap.createScaledBitmap(this.image, w, h, true);
        } catch (Exception ex) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 100;
            this.image = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.tosafe, options);
            return this.getImageMini();
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setImage(Bitmap bitmapImage) {
        image = bitmapImage;
    }

    public void delete() {
        file.delete();
    }

    /**
     * Chooses by substring anywhere in the path, and the first match wins. Because .pdf is tested
     * first, report.pdf.png gets a PDF thumbnail, and .doc already matches .docx. Only the image
     * branch decodes the file itself; other non-PDF types get a bundled icon. Any exception marks
     * the document invalid and returns null.
     */
    private Bitmap generateImageFromPdf(String file) {
        Bitmap bitmapImage;
        try {
            if (file.contains(".pdf")) {
                MuPDFThumb muPDFThumb = new MuPDFThumb(this.context, file);
                // A null thumbnail marks the document invalid, but it stays viewable.
                bitmapImage = muPDFThumb.thumbOfFirstPage(200, 200);
                this.isValidDocument = bitmapImage != null;
                this.canViewDocument = true;
            } else if (file.contains(".doc") || file.contains(".docx")) {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.doc, options);
            } else if (file.contains(".xls") || file.contains(".xlsx")) {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.excel, options);
            } else if (file.contains(".mp4")) {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video, options);
            } else if (file.contains(".xml")) {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.xml, options);
            } else if (file.contains(".png") || file.contains(".jpg") || file.contains(".jpeg") || file.contains(".gif")) {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeFile(file, options);
            } else {
                this.canViewDocument = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 100;
                options.outWidth = 100;
                bitmapImage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file, options);
            }
            return bitmapImage;
        } catch(Exception ex) {
            ex.printStackTrace();
            this.isValidDocument = false;
            return null;
        }
    }
}
