/*
 * Checks the QR code entry path. lerCodigo presses the home screen's QR button, runs the scanner
 * activity on a given text and hands its result back to the main activity. A code in the app's
 * JSON form preselects the organization and document type, so the pages captured before are
 * published with them. A text that is not such a code leaves the home screen in place.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class QRCodeTest extends AppTest {

    @Test
    public void codigoLevaAoTipoDoDocumentoEPublicaAsPaginasCapturadas() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        // A page is captured and taken to the save screen, then the drawer goes home, leaving the
        // pages waiting for the code.
        FragmentCapture capture = capturaAvulsa(activity, Color.YELLOW);
        clicar(capture.getView().findViewById(R.id.fabPublicar));
        telaAberta(activity, ArquivoFragment.class);
        menu(activity, R.id.nav_home);

        // The code carries establishment 20, document type 11 and an empty indexer list.
        lerCodigo(activity, "{\"codEmpresa\":\"1\",\"codEstabelecimento\":\"20\",\"nomEstabelecimento\":\"Obra Campinas\",\"codTipoDocumento\":\"11\",\"indexadores\":[]}");

        telaAberta(activity, ArvoreDocumentalFragment.class);
        tocar(activity, "Selecione um tipo de documento");
        tocar(activity, "Financeiro");
        // Under the category opened here, no entry labelled "Contrato" may be on screen.
        assertTrue(views(tela(activity).getView(), TextView.class).stream().noneMatch(t -> t.getText().toString().equals("Contrato")));
        tocar(activity, "Nota Fiscal");
        ArquivoFragment arquivo = telaAberta(activity, ArquivoFragment.class);
        // The save screen's organization and type fields come filled from the code.
        assertEquals("Obra Campinas", ((EditText) arquivo.getView().findViewById(R.id.txtOrganizacao)).getText().toString());
        assertEquals("Nota Fiscal", ((EditText) arquivo.getView().findViewById(R.id.txtTipoDocumento)).getText().toString());

        clicar(arquivo.getView().findViewById(R.id.btnPublicarDocumento));
        confirmar();
        publicado(activity);
        JSONObject documento = backend.getDocumentos().get(0);
        // The published document keeps both codes from the QR text.
        assertEquals(20, documento.getInt("CodEstabelecimento"));
        assertEquals(11, documento.getInt("CodTipoDocumento"));
    }

    @Test
    public void codigoQueNaoEDoAppDeixaATelaInicial() {
        MainActivity activity = entrar("maria", "segredo");
        // Completion is judged from AsyncTask's shared pool: at least one more finished task and
        // none running.
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long antes = tarefas.getCompletedTaskCount();
        lerCodigo(activity, "https://exemplo.com/nao-e-json");
        waitFor("document tree lookup", () -> tarefas.getCompletedTaskCount() > antes && tarefas.getActiveCount() == 0);
        // Idling the main looper runs whatever the finished task posted back before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tela(activity) instanceof MainFragment);
    }

    /** Presses "Captura por QR code", lets the scanner read the text and hands its result back as the host does. */
    private static void lerCodigo(MainActivity activity, String texto) {
        // iniciada returns the intent the press started, and the scanner is built from that same
        // intent.
        clicar(telaAberta(activity, MainFragment.class).getView().findViewById(R.id.btncapturaQRCode));
        Intent leitura = iniciada(activity, QRCodeActivity.class);
        QRCodeActivity leitor = Robolectric.buildActivity(QRCodeActivity.class, leitura).setup().get();
        Barcode codigo = new Barcode();
        codigo.displayValue = texto;
        leitor.onRetrieved(codigo);
        assertTrue(leitor.isFinishing());
        // The scanner's result intent is delivered to the main activity as the result of that
        // launch.
        shadowOf(activity).receiveResult(leitura, Activity.RESULT_OK, shadowOf(leitor).getResultIntent());
    }
}
