/*
 * Captures documents inside existing processes. A shared helper opens a process from the panel,
 * scans one page and reaches the file screen. The first test picks a type from the process's own
 * list, checks index values copied from the process, numbers and completes the fields, and
 * publishes. It then lists the process documents and opens the published PDF through the viewer's
 * URL. The second test publishes a type without index fields directly.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;

public class ProcessDocumentsTest extends AppTest {

    /** From the process panel: opens a process of the type, captures a page and goes on to the save screen. */
    private static ArquivoFragment capturarNoProcesso(MainActivity activity, String tipo, int processo) throws Exception {
        tocar(activity, tipo);
        // The panel returned for the given process code supplies the capture button.
        clicar(ProcessPanelTest.abrir(activity, processo).getView().findViewById(R.id.btnCapturar));
        FragmentCapture capture = telaAberta(activity, FragmentCapture.class);
        escanear(activity, R.id.fabCapture, paginaEscaneada(Color.CYAN));
        clicar(capture.getView().findViewById(R.id.fabPublicar));
        return telaAberta(activity, ArquivoFragment.class);
    }

    /** Capture into a process with index values copied from it, then list and open what was published. */
    @Test
    public void capturaNoProcessoListaEAbreODocumento() throws Exception {
        MainActivity activity = ProcessListTest.painel("maria", "segredo");
        ArquivoFragment arquivo = capturarNoProcesso(activity, "Solicitação de compra", 3);
        assertEquals("Sede São Paulo", ((EditText) arquivo.getView().findViewById(R.id.txtOrganizacao)).getText().toString());
        // The organization comes from the process, and local saving is hidden inside a process.
        assertEquals(View.INVISIBLE, arquivo.getView().findViewById(R.id.btnSalvar).getVisibility());
        clicar(arquivo.getView().findViewById(R.id.txtTipoDocumento));
        telaAberta(activity, TipoDocumentoProcessoFragment.class);
        tocar(activity, "Nota Fiscal");
        ArquivoFragment comTipo = telaAberta(activity, ArquivoFragment.class);
        // Publishing is enabled only once the process values are copied in, so the test waits for
        // it.
        waitFor("copied values", () -> comTipo.getView().findViewById(R.id.btnPublicarDocumento).isEnabled());

        clicar(comTipo.getView().findViewById(R.id.btnClassificarDocumento));
        IndexadorFragment indexador = telaAberta(activity, IndexadorFragment.class);
        waitFor("fields", () -> ((LinearLayout) indexador.getView().findViewById(R.id.indexadores)).getChildCount() == 7);
        // Fields 1 and 4 arrive filled from process 3, the amount already masked as 2.150,00.
        assertEquals("Elétrica Sul", campo(indexador, 1).getText().toString());
        assertEquals("2.150,00", campo(indexador, 4).getText().toString());
        clicar(views(indexador.getView().findViewById(R.id.indexadores), ImageButton.class).get(1));
        // Any non-empty number is accepted here.
        waitFor("number", () -> campo(indexador, 0).getText().length() > 0);
        campo(indexador, 2).setText("11122233344");
        campo(indexador, 3).setText("01122026");
        clicar(indexador.getView().findViewById(R.id.btnClassificarDocumento));
        clicar(telaAberta(activity, ArquivoFragment.class).getView().findViewById(R.id.btnPublicarDocumento));
        confirmar();
        EnviarArquivoFragment envio = publicado(activity);
        JSONObject documento = backend.getDocumentos().get(0);
        // The published document is tied to process 3 and carries the copied supplier.
        assertEquals(3, documento.getInt("CodProcesso"));
        assertEquals("Elétrica Sul", documento.getJSONArray("Indexadores").getJSONObject(1).getString("ValIndexador"));

        clicar(envio.getView().findViewById(R.id.btnHome));
        clicar(ProcessPanelTest.painelPronto(activity).getView().findViewById(R.id.btnVisualizarDocumento));
        VisualizarDocumentosProcessoFragment documentos = telaAberta(activity, VisualizarDocumentosProcessoFragment.class);
        waitFor("documents", () -> documentos.adapter != null);
        View card = linha(documentos.getView().findViewById(R.id.documentos), 0);
        assertEquals("Nota Fiscal", ((TextView) card.findViewById(R.id.dscTipoDocumento)).getText().toString());
        // The card lists index values as label: value pairs.
        assertTrue(((TextView) card.findViewById(R.id.indexadores)).getText().toString().contains("Fornecedor: Elétrica Sul"));
        clicar(card);

        VisualizadorDocumentoFragment visualizador = telaAberta(activity, VisualizadorDocumentoFragment.class);
        // The viewer's WebView loads a URL on the stub, and fetching it must return bytes that
        // start with the PDF signature.
        String url = shadowOf((WebView) visualizador.getView().findViewById(R.id.webViewDocumento)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
        }
        activity.onBackPressed();
        // Back from the viewer returns to the document list, which has to load its adapter again.
        VisualizarDocumentosProcessoFragment devolta = telaAberta(activity, VisualizarDocumentosProcessoFragment.class);
        waitFor("documents again", () -> devolta.adapter != null);
    }

    /** A type that uses no index fields is published into the process at once, without fields. */
    @Test
    public void tipoSemIndexadoresPublicaNoProcesso() throws Exception {
        MainActivity activity = ProcessListTest.painel("maria", "segredo");
        clicar(capturarNoProcesso(activity, "Reembolso de despesas", 4).getView().findViewById(R.id.txtTipoDocumento));
        tocar(activity, "Nota Fiscal");
        ArquivoFragment arquivo = telaAberta(activity, ArquivoFragment.class);
        // A type without index fields hides the classify button, so publishing goes ahead
        // directly.
        assertEquals(View.INVISIBLE, arquivo.getView().findViewById(R.id.btnClassificarDocumento).getVisibility());
        clicar(arquivo.getView().findViewById(R.id.btnPublicarDocumento));
        confirmar();
        publicado(activity);
        assertEquals(4, backend.getDocumentos().get(0).getInt("CodProcesso"));
    }
}
