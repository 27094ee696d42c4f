/*
 * Drives document classification end to end against the backend stub. The flow runs through
 * capture, organization and document-type choice, index fields, and then a local save as PDF,
 * after which the stored file and its preference entry are inspected. Further tests check that a
 * numbering request refused by a replaced backend leaves the field empty and shows a toast. They
 * also check that recreating the activity on the organization tree returns to the main screen.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class ClassifySaveTest extends AppTest {

    /** Capture, organization tree, document-type tree, index fields, then save as a PDF. */
    @Test
    public void classificaESalvaOPdfDasPaginasMarcadas() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        FragmentCapture capture = capturaAvulsa(activity, Color.RED, Color.GREEN, Color.BLUE);
        // Of three pages, the middle one is unchecked by tapping its image, so only two pages
        // reach the saved PDF.
        clicar(linha(capture.getView().findViewById(R.id.imageGallery), 1).findViewById(R.id.imgGalery));
        clicar(capture.getView().findViewById(R.id.fabPublicar));

        ArquivoFragment arquivo = escolherOrganizacao(activity, "Matriz", "Sede São Paulo");
        assertEquals("Sede São Paulo", ((EditText) arquivo.getView().findViewById(R.id.txtOrganizacao)).getText().toString());

        arquivo = escolherTipo(activity, "Financeiro", "Nota Fiscal");
        assertEquals("Nota Fiscal", ((EditText) arquivo.getView().findViewById(R.id.txtTipoDocumento)).getText().toString());

        clicar(arquivo.getView().findViewById(R.id.btnClassificarDocumento));
        IndexadorFragment indexador = telaAberta(activity, IndexadorFragment.class);
        // The fields arrive after a backend call, so the seven rows are waited for before any of
        // them is touched.
        waitFor("fields", () -> ((LinearLayout) indexador.getView().findViewById(R.id.indexadores)).getChildCount() == 7);
        // Every ImageButton under the field container is collected; the one at index 1 requests a
        // number, which lands in field 0.
        List<ImageButton> numerador = views(indexador.getView().findViewById(R.id.indexadores), ImageButton.class);
        clicar(numerador.get(1));
        waitFor("number 1000", () -> campo(indexador, 0).getText().toString().equals("1000"));
        campo(indexador, 1).setText("Papelaria Central");
        campo(indexador, 2).setText("12345678901");
        campo(indexador, 4).setText("150000");
        campo(indexador, 5).setText("Boleto");
        // Masks apply as text is set: eleven digits take the 123.456.789-01 layout, and 150000 is
        // read as cents, giving 1.500,00.
        assertEquals("123.456.789-01", campo(indexador, 2).getText().toString());
        assertEquals("1.500,00", campo(indexador, 4).getText().toString());

        clicar(indexador.getView().findViewById(R.id.btnClassificarDocumento));
        // Field 3, the issue date, is still blank, so classification stops with a dialog naming
        // it; the message ends with a space.
        assertEquals("O campo Data de emissão não foi preenchido corretamente. ",
                shadowOf(dialogo()).getMessage().toString());
        campo(indexador, 3).setText("17122026");
        // The eight digits 17122026 are shown as 17/12/2026.
        assertEquals("17/12/2026", campo(indexador, 3).getText().toString());
        clicar(indexador.getView().findViewById(R.id.btnClassificarDocumento));

        arquivo = telaAberta(activity, ArquivoFragment.class);
        assertEquals("PUBLICAR DOCUMENTO", ((android.widget.Button) arquivo.getView().findViewById(R.id.btnPublicarDocumento)).getText().toString());
        clicar(arquivo.getView().findViewById(R.id.btnSalvar));
        // Saving asks for confirmation and then opens the list of saved documents.
        confirmar();
        HomeFragment home = telaAberta(activity, HomeFragment.class);
        waitFor("saved list", () -> home.adapter != null && home.adapter.getItemCount() == 1);

        // Saved PDFs go into a 2safe folder under external storage. It holds one file, with two
        // pages for the two checked captures.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "2safe").listFiles();
        assertEquals(1, saved.length);
        assertEquals(2, new PdfReader(saved[0].getAbsolutePath()).getNumberOfPages());
        // The document model is stored in 2SAFE_PREFS as JSON, keyed by the PDF's absolute path
        // and holding the codes of the chosen type and organization.
        JSONObject model = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("2SAFE_PREFS", 0)
                .getString(saved[0].getAbsolutePath(), "{}"));
        assertEquals("11", model.getString("codTipoDocumento"));
        assertEquals("10", model.getString("codEstabelecimento"));
        // The date is kept in its masked form.
        assertEquals("17/12/2026", model.getJSONArray("campos").getJSONObject(3).getString("conteudoDigitado"));
        assertNotNull(home.adapter.getGalleryList().get(0).getDocumentoCapturaModel().campos);
    }

    @Test
    public void numeradorRecusadoAvisaEDeixaOCampo() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        capturaAvulsa(activity, Color.RED);
        clicar(tela(activity).getView().findViewById(R.id.fabPublicar));
        escolherOrganizacao(activity, "Matriz", "Sede São Paulo");
        clicar(escolherTipo(activity, "Financeiro", "Nota Fiscal").getView().findViewById(R.id.btnClassificarDocumento));
        IndexadorFragment indexador = telaAberta(activity, IndexadorFragment.class);
        waitFor("fields", () -> ((LinearLayout) indexador.getView().findViewById(R.id.indexadores)).getChildCount() == 7);
        // a restarted server has forgotten the session
        backend.stop();
        // A fresh stub on the same port keeps the app's address working while the token it holds
        // is no longer accepted.
        backend = new BackendStub(BackendStub.PORT);
        clicar(views(indexador.getView().findViewById(R.id.indexadores), ImageButton.class).get(1));
        waitFor("refusal", () -> ShadowToast.showedToast("Token inválido ou expirado."));
        // The refusal leaves field 0 empty rather than partly filled.
        assertEquals("", campo(indexador, 0).getText().toString());
    }

    @Test
    public void telaRecriadaNaArvoreVoltaAoInicio() throws Exception {
        // The controller is built from the logged-in activity's intent so the rebuilt activity has
        // the same user, and recreate needs the controller.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, entrar("maria", "segredo").getIntent()).setup();
        capturaAvulsa(controller.get(), Color.RED);
        clicar(tela(controller.get()).getView().findViewById(R.id.fabPublicar));
        clicar(telaAberta(controller.get(), ArquivoFragment.class).getView().findViewById(R.id.txtOrganizacao));
        telaAberta(controller.get(), ArvoreOrganizacionalFragment.class);
        controller.recreate();
        // After recreation the main fragment is shown, not the tree the activity was on.
        telaAberta(controller.get(), MainFragment.class);
    }
}
