/*
 * Checks publishing of a single captured page that has only an organization set, from the save
 * screen through the upload screen. ateConfirmarPublicacao leads both tests up to the confirmation
 * dialog. One test lets the upload reach the stub, and the other cancels it.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class PublishTest extends AppTest {

    /** A captured page with an organization only, up to the publish confirmation. */
    static MainActivity ateConfirmarPublicacao() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        FragmentCapture capture = capturaAvulsa(activity, Color.RED);
        clicar(capture.getView().findViewById(R.id.fabPublicar));
        ArquivoFragment arquivo = escolherOrganizacao(activity, "Filial Rio de Janeiro");
        // For this user the publish button carries the send-for-classification label.
        assertEquals("ENVIAR PARA CLASSIFICAÇÃO", ((TextView) arquivo.getView().findViewById(R.id.btnPublicarDocumento)).getText().toString());
        clicar(arquivo.getView().findViewById(R.id.btnPublicarDocumento));
        return activity;
    }

    @Test
    public void publicaComProgressoAteOServidor() throws Exception {
        MainActivity activity = ateConfirmarPublicacao();
        confirmar();
        EnviarArquivoFragment envio = publicado(activity);
        assertEquals(View.VISIBLE, envio.getView().findViewById(R.id.btnHome).getVisibility());

        // Exactly one document reached the stub: the chosen organization's code 30, situation "N",
        // sent as PDF.
        assertEquals(1, backend.getDocumentos().size());
        JSONObject documento = backend.getDocumentos().get(0);
        assertEquals(30, documento.getInt("CodEstabelecimento"));
        assertEquals("N", documento.getString("CodSituacao"));
        assertEquals("application/pdf", documento.getString("ContentType"));
    }

    @Test
    public void cancelarInterrompeOEnvio() throws Exception {
        MainActivity activity = ateConfirmarPublicacao();
        EnviarArquivoFragment envio;
        // Confirming and cancelling happen while the test holds the backend object's monitor; the
        // status is only awaited after it is released.
        synchronized (backend) {
            confirmar();
            envio = telaAberta(activity, EnviarArquivoFragment.class);
            clicar(envio.getView().findViewById(R.id.btnCancelarUpload));
        }
        TextView status = envio.getView().findViewById(R.id.uploadText);
        waitFor("cancel", () -> status.getText().toString().equals("Upload Cancelado!"));
        // Once cancelled, the cancel button is disabled.
        assertTrue(!envio.getView().findViewById(R.id.btnCancelarUpload).isEnabled());
    }
}
