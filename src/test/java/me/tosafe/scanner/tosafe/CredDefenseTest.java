/*
 * Checks face validation. A page captured with the face button is classified and published, and
 * the backend stub then holds the document with the validation flag set, a JPEG content type and
 * the masked index value. The second test calls the validation service directly with bytes that
 * are not an image and expects the server's message back as the return value.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ValidarFaceServices;

public class CredDefenseTest extends AppTest {

    @Test
    public void faceValidadaPublicaDocumentoClassificado() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        capturaAvulsa(activity);
        // The face capture button, not the plain one; the IndValidouCredDefense flag checked below
        // depends on it.
        escanear(activity, R.id.fabCaptureFace, paginaEscaneada(Color.LTGRAY));

        escolherOrganizacao(activity, "Filial Rio de Janeiro");
        clicar(escolherTipo(activity, "Pessoal", "Documento de Identidade").getView().findViewById(R.id.btnClassificarDocumento));
        IndexadorFragment indexador = telaAberta(activity, IndexadorFragment.class);
        // This type has two fields. Field 0 is masked, so 98765432100 is sent as 987.654.321-00.
        waitFor("fields", () -> ((android.widget.LinearLayout) indexador.getView().findViewById(R.id.indexadores)).getChildCount() == 2);
        campo(indexador, 0).setText("98765432100");
        campo(indexador, 1).setText("Maria Souza");
        clicar(indexador.getView().findViewById(R.id.btnClassificarDocumento));

        clicar(telaAberta(activity, ArquivoFragment.class).getView().findViewById(R.id.btnPublicarDocumento));
        confirmar();
        publicado(activity);

        JSONObject documento = backend.getDocumentos().get(0);
        assertTrue(documento.getBoolean("IndValidouCredDefense"));
        assertEquals("image/jpeg", documento.getString("ContentType"));
        assertEquals(13, documento.getInt("CodTipoDocumento"));
        assertEquals("987.654.321-00", documento.getJSONArray("Indexadores").getJSONObject(0).getString("ValIndexador"));
    }

    @Test
    public void faceRecusadaVoltaComAMensagemDoServidor() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        // A refusal comes back as the server's message string from validarFace.
        String resposta = new ValidarFaceServices(activity, "não é uma foto".getBytes("UTF-8"), activity.getUsuarioLogado()).validarFace();
        assertEquals("Face não reconhecida: a imagem enviada não pôde ser lida.", resposta);
    }
}
