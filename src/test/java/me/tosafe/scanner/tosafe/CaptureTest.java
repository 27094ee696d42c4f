/*
 * Exercises the loose-capture screen. Scanned pages land in the gallery adapter, tapping a page's
 * image unchecks it, and the delete button removes a page once the dialog is confirmed. A second
 * test picks files through the chooser and answers with URIs from ArquivosProvider, so the app
 * sees a MIME type. Unsupported types give a toast and leave the capture screen in place, while a
 * PDF is copied and opens the file screen.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CaptureTest extends AppTest {

    @Test
    public void paginasEscaneadasEntramNaGaleriaEPodemSerDesmarcadasEExcluidas() throws Exception {
        MainActivity activity = entrar("joao", "senha123");
        // Two colors are passed and the gallery then holds two items, which is the count checked
        // below.
        FragmentCapture capture = capturaAvulsa(activity, Color.RED, Color.BLUE);

        RecyclerView gallery = capture.getView().findViewById(R.id.imageGallery);
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, capture.getView().findViewById(R.id.fabPublicar).getVisibility());
        // With pages already in the gallery, the file picker is disabled and the publish button is
        // shown.
        assertFalse(capture.getView().findViewById(R.id.fabGallery).isEnabled());

        View first = linha(gallery, 0);
        clicar(first.findViewById(R.id.imgGalery));
        assertFalse(((CheckBox) first.findViewById(R.id.btnMarcar)).isChecked());
        // Unchecking the first page leaves one of the two pages in the activated list.
        assertEquals(1, ((ImageGalleryAdapter) gallery.getAdapter()).getGalleryActivatedList().size());

        clicar(linha(gallery, 1).findViewById(R.id.btnExcluir));
        // The adapter only shrinks after the confirmation dialog is accepted.
        confirmar();
        assertEquals(1, gallery.getAdapter().getItemCount());
        assertEquals("Página do documento removida com sucesso.", ShadowToast.getTextOfLatestToast());

        // the unchecked page goes; the row that showed it now shows a checked page
        escanear(activity, R.id.fabCapture, paginaEscaneada(Color.GREEN));
        clicar(linha(gallery, 0).findViewById(R.id.btnExcluir));
        confirmar();
        assertTrue(((CheckBox) linha(gallery, 0).findViewById(R.id.btnMarcar)).isChecked());
    }

    @Test
    public void arquivoEscolhidoSegueSeSuportadoOuERecusado() throws Exception {
        // The authority must match the host that registrar puts into every URI.
        Robolectric.setupContentProvider(ArquivosProvider.class, "arquivos");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("zip", "application/zip");
        File pdf = File.createTempFile("contrato", ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Gives the PDF a nonzero length so the copy can be compared by size; the zip is left
            // empty.
            out.write("%PDF-1.4 conteudo".getBytes("UTF-8"));
        }
        File zip = File.createTempFile("fotos", ".zip");

        MainActivity activity = entrar("joao", "senha123");
        FragmentCapture capture = capturaAvulsa(activity);
        clicar(capture.getView().findViewById(R.id.fabGallery));
        // The gallery button starts a chooser, and answering that same intent with RESULT_OK
        // delivers the picked URI to the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(ArquivosProvider.registrar(zip, "application/zip")));
        // For a type the MIME map knows, the toast names its extension in upper case. For an
        // unknown type, as below, it quotes the raw MIME string.
        assertEquals("O formato ZIP não é suportado pelo aplicativo.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela(activity) instanceof FragmentCapture);

        clicar(capture.getView().findViewById(R.id.fabGallery));
        chooser = shadowOf(activity).getNextStartedActivity();
        // The same zip is registered again, this time with a type that no extension mapping
        // covers.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(ArquivosProvider.registrar(zip, "application/x-desconhecido")));
        assertEquals("O formato application/x-desconhecido não é suportado pelo aplicativo.", ShadowToast.getTextOfLatestToast());

        clicar(capture.getView().findViewById(R.id.fabGallery));
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(ArquivosProvider.registrar(pdf, "application/pdf")));
        telaAberta(activity, ArquivoFragment.class);
        // The app keeps its own copy, with the same file name and byte length as the source, and
        // takes the content type from the provider.
        File copia = new File(activity.documentoCapturaModel.fileName);
        assertEquals(pdf.getName(), copia.getName());
        assertEquals(pdf.length(), copia.length());
        assertEquals("application/pdf", activity.documentoCapturaModel.contentType);
    }
}
