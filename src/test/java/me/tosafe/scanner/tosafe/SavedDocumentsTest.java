/*
 * Checks the saved-documents gallery over files in the 2safe folder of external storage. It covers
 * thumbnails, the per-row popup menus, which depend on whether a document has an organization, the
 * PDF viewer, marking rows, publishing selected or all documents, and deleting. salvos lists that
 * folder so results are checked on disk as well as on the stub.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.MuPDFReaderView;

import java.io.File;

import org.junit.Test;

public class SavedDocumentsTest extends AppTest {

    private static File[] salvos() {
        // listFiles returns null when the folder does not exist.
        return new File(Environment.getExternalStorageDirectory(), "2safe").listFiles();
    }

    @Test
    public void listaMiniaturasMenusPorEstadoVisualizaPublicaEExclui() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        // One saved page without an organization and one with it.
        salvarPagina(activity);
        HomeFragment home = salvarPagina(activity, "Filial Rio de Janeiro");
        RecyclerView lista = home.getView().findViewById(R.id.imageGallery);
        waitFor("two documents", () -> home.adapter.getItemCount() == 2);
        // newest first: the one with an organization, then the one without
        View comOrganizacao = linha(lista, 0);
        assertNotNull(((BitmapDrawable) ((ImageView) comOrganizacao.findViewById(R.id.imgGalery)).getDrawable()).getBitmap());

        // For a document with an organization, the thumbnail's popup enables sending and
        // publishing and leaves out changing the classification.
        clicar(comOrganizacao.findViewById(R.id.imgGalery));
        ListView popup = popupAberto();
        assertTrue(itemDoPopup(popup, R.id.nav_enviarClassificacao).isEnabled());
        assertTrue(itemDoPopup(popup, R.id.nav_publicarDocumento).isEnabled());
        assertNull(itemDoPopup(popup, R.id.nav_alterarClassificacaoDocumento));
        escolherNoPopup(popup, R.id.nav_visualizarDocumento);
        PDFViewerFragment viewer = telaAberta(activity, PDFViewerFragment.class);
        MuPDFReaderView reader = (MuPDFReaderView) ((RelativeLayout) viewer.getView().findViewById(R.id.viewPdf)).getChildAt(0);
        // The one-page document renders as one image in the reader.
        assertEquals(1, views(reader, ImageView.class).size());
        activity.onBackPressed();

        HomeFragment again = telaAberta(activity, HomeFragment.class);
        waitFor("list", () -> again.adapter != null && again.adapter.getItemCount() == 2);
        // The second row is the document without an organization; its popup offers classifying and
        // no publishing.
        clicar(linha(again.getView().findViewById(R.id.imageGallery), 1).findViewById(R.id.btnExcluir));
        ListView semOrganizacao = popupAberto();
        assertNotNull(itemDoPopup(semOrganizacao, R.id.nav_classificarDocumento));
        assertNull(itemDoPopup(semOrganizacao, R.id.nav_publicarDocumento));

        shadowOf(activity).clickMenuItem(R.id.action_markAll);
        RecyclerView rows = again.getView().findViewById(R.id.imageGallery);
        // Mark-all checks the visible row and activates both documents.
        assertTrue(((CheckBox) linha(rows, 0).findViewById(R.id.btnMarcar)).isChecked());
        assertEquals(2, again.adapter.getGalleryActivatedList().size());
        shadowOf(activity).clickMenuItem(R.id.action_publicarSelecionados);
        confirmar();
        publicado(activity);
        // Both were selected, but only the one with an organization reached the stub (code 30),
        // and it left the folder; the other file stays.
        assertEquals(1, backend.getDocumentos().size());
        assertEquals(30, backend.getDocumentos().get(0).getInt("CodEstabelecimento"));
        assertEquals(1, salvos().length);

        menu(activity, R.id.nav_consultarDocumentos);
        HomeFragment last = telaAberta(activity, HomeFragment.class);
        waitFor("list", () -> last.adapter != null && last.adapter.getItemCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.action_excluirTodos);
        confirmar();
        // Deleting all after the confirmation empties the folder, and the list shows its empty
        // text.
        assertEquals(0, salvos().length);
        waitFor("empty text", () -> last.getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        shadowOf(activity).clickMenuItem(R.id.action_novoDocumento);
        telaAberta(activity, FragmentCapture.class);
    }

    @Test
    public void marcasSeguramEPublicacaoComFalhaGuardaORecusado() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        salvarPagina(activity, "Filial Rio de Janeiro");
        HomeFragment home = salvarPagina(activity, "Filial Rio de Janeiro");
        waitFor("two documents", () -> home.adapter.getItemCount() == 2);
        RecyclerView lista = home.getView().findViewById(R.id.imageGallery);
        clicar(linha(lista, 0).findViewById(R.id.btnMarcar));
        // Rebinding the rows must keep the checkbox state set by the click.
        home.adapter.notifyDataSetChanged();
        assertTrue(((CheckBox) linha(lista, 0).findViewById(R.id.btnMarcar)).isChecked());
        // rows that are not on screen are marked too
        DocumentGalleryAdapter semLinhas = new DocumentGalleryAdapter(activity, new java.util.ArrayList<>(home.adapter.getGalleryList()), null);
        semLinhas.markAll();
        assertEquals(2, semLinhas.getGalleryActivatedList().size());

        // the newest document names an organization that the server no longer knows
        File recusado = salvos()[0].getName().compareTo(salvos()[1].getName()) > 0 ? salvos()[0] : salvos()[1];
        // Each saved file's metadata is JSON in these preferences, keyed by absolute path; commit
        // writes synchronously, so the reloaded list sees organization 99.
        android.content.SharedPreferences prefs = activity.getSharedPreferences("2SAFE_PREFS", MainActivity.MODE_PRIVATE);
        prefs.edit().putString(recusado.getAbsolutePath(), new org.json.JSONObject(prefs.getString(recusado.getAbsolutePath(), ""))
                .put("codEstabelecimento", "99").toString()).commit();
        menu(activity, R.id.nav_consultarDocumentos);
        HomeFragment again = telaAberta(activity, HomeFragment.class);
        waitFor("list", () -> again.adapter != null && again.adapter.getItemCount() == 2);
        shadowOf(activity).clickMenuItem(R.id.action_publicarTodos);
        confirmar();
        android.widget.TextView status = telaAberta(activity, EnviarArquivoFragment.class).getView().findViewById(R.id.uploadText);
        // The wait ends on either the error or the all-sent text, so the assertion below reports
        // which one came.
        waitFor("upload", () -> status.getText().toString().startsWith("Erro") || status.getText().toString().startsWith("Todos"));
        assertEquals("Erro ao enviar documento ao servidor. Aguarde alguns instantes e tente novamente.", status.getText().toString());
        // One document was accepted, and only the refused file remains in the folder.
        assertEquals(1, backend.getDocumentos().size());
        assertEquals(recusado.getName(), salvos()[0].getName());

        menu(activity, R.id.nav_consultarDocumentos);
        HomeFragment last = telaAberta(activity, HomeFragment.class);
        waitFor("list", () -> last.adapter != null && last.adapter.getItemCount() == 1);
        clicar(linha(last.getView().findViewById(R.id.imageGallery), 0).findViewById(R.id.btnExcluir));
        escolherNoPopup(popupAberto(), R.id.nav_excluirDocumento);
        confirmar();
        // Deleting the last document through its popup shows the empty text without waiting.
        assertEquals(View.VISIBLE, last.getView().findViewById(R.id.txtEmpty).getVisibility());
    }
}
