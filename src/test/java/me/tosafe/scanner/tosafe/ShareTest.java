/*
 * Checks what happens when another app shares a file with PDFShareActivity. A shared PDF from an
 * ordinary folder is copied with its bytes into the 2safe folder, then the login screen opens. A
 * file from the app's own private files folder is not copied, and the login screen still opens.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends AppTest {

    private static PDFShareActivity compartilhar(File file, String type) {
        // An ACTION_SEND intent with the file's Uri in EXTRA_STREAM, as a sharing app would send
        // it.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setup takes the activity through create, start and resume, so its handling of the intent
        // has run.
        return Robolectric.buildActivity(PDFShareActivity.class, send).setup().get();
    }

    private static File arquivo(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Content is written as UTF-8, the same charset the copy is read back with.
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void pdfCompartilhadoEntraNosDocumentosEAbreOLogin() throws Exception {
        File pdf = arquivo(Files.createTempDirectory("share").toFile(), "recibo.pdf", "%PDF-1.4 recibo");
        PDFShareActivity share = compartilhar(pdf, "application/pdf");
        iniciada(share, LoginActivity.class);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "2safe").listFiles();
        assertEquals(1, saved.length);
        // The copy gets a .pdf name and exactly the shared bytes, and the share activity finishes
        // itself.
        assertTrue(saved[0].getName().endsWith(".pdf"));
        assertEquals("%PDF-1.4 recibo", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void arquivoPrivadoDoAppNaoECopiado() throws Exception {
        File privado = arquivo(RuntimeEnvironment.getApplication().getFilesDir(), "segredo.jpg", "dados");
        PDFShareActivity share = compartilhar(privado, "image/jpeg");
        iniciada(share, LoginActivity.class);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "2safe").listFiles();
        // Nothing from the app's private folder reaches 2safe.
        assertEquals(0, saved.length);
    }
}
