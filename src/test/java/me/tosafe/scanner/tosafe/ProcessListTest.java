/*
 * Checks the process panel. Types from a nested tree appear as a flat list showing each parent
 * path, a user with one type goes straight to its processes, and a user with none sees an empty
 * message. Process lists are paged and ordered newest or oldest first from the menu, and each row
 * shows phase, document count and a pending marker. painel is shared with other tests as the way
 * into the panel.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class ProcessListTest extends AppTest {

    /**
     * Logs in and taps the panel button on the main screen; callers wait for whichever screen
     * follows.
     */
    static MainActivity painel(String usuario, String senha) {
        MainActivity activity = entrar(usuario, senha);
        clicar(telaAberta(activity, MainFragment.class).getView().findViewById(R.id.btnPainelProcessos));
        return activity;
    }

    /**
     * The id must name a TextView in the row, or the cast fails.
     */
    private static String texto(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tiposAninhadosViramUmaListaComOCaminhoDosPais() {
        MainActivity activity = painel("maria", "segredo");
        TipoProcessoFragment tipos = telaAberta(activity, TipoProcessoFragment.class);
        RecyclerView lista = tipos.getView().findViewById(R.id.tiposProcessos);
        waitFor("types", () -> lista.getAdapter() != null);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Solicitação de compra", texto(linha(lista, 0), R.id.dscTipoProcesso));
        // Three leaf types; each row's parent text joins the ancestors with " / ", as in
        // Administrativo / Compras.
        assertEquals("Administrativo / Compras", texto(linha(lista, 0), R.id.dscTipoProcessoPai));
        assertEquals("Administrativo", texto(linha(lista, 1), R.id.dscTipoProcessoPai));
        assertEquals("Jurídico", texto(linha(lista, 2), R.id.dscTipoProcessoPai));

        // joao has one type, so the panel opens that type's process list directly.
        ConsultaProcessosFragment unico = telaAberta(painel("joao", "senha123"), ConsultaProcessosFragment.class);
        assertEquals("Solicitação de compra", unico.tipoProcesso.getDscTipoProcesso());

        // pedro has no process types, so only the empty message appears.
        TipoProcessoFragment nenhum = telaAberta(painel("pedro", "pedro2026"), TipoProcessoFragment.class);
        waitFor("empty message", () -> nenhum.getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void processosPaginadosOrdenadosComContagensEPendencia() {
        MainActivity activity = painel("maria", "segredo");
        tocar(activity, "Solicitação de compra");
        ConsultaProcessosFragment processos = telaAberta(activity, ConsultaProcessosFragment.class);
        // The first page holds two processes; a third arrives only after scrolling.
        waitFor("first page", () -> processos.adapter != null && processos.adapter.getItemCount() == 2);
        waitFor("new-process button", () -> processos.fabNovoProcesso.getVisibility() == View.VISIBLE);
        RecyclerView lista = processos.getView().findViewById(R.id.processos);
        // The default order puts the newest, code 3, on top.
        assertEquals(3, processos.itens.get(0).getCodProcesso());
        View pendente = linha(lista, 1);
        assertEquals("Aprovação", texto(pendente, R.id.nomFase));
        assertEquals(View.VISIBLE, pendente.findViewById(R.id.imgPendencia).getVisibility());
        assertEquals(View.INVISIBLE, linha(lista, 0).findViewById(R.id.imgPendencia).getVisibility());
        // The count is shown as text, "0" for a process without documents.
        assertEquals("0", texto(pendente, R.id.txtQtdDocumentos));
        ConsultaProcessoAdapter.ViewHolder reciclada = processos.adapter.onCreateViewHolder(lista, 0);
        processos.adapter.onBindViewHolder(reciclada, 1);
        processos.adapter.onBindViewHolder(reciclada, 0);
        // One holder is bound to the pending row and then to the other; the marker must go back to
        // INVISIBLE, so a reused row does not keep it.
        assertEquals(View.INVISIBLE, reciclada.itemView.findViewById(R.id.imgPendencia).getVisibility());

        // Scrolling far past the end loads the next page, raising numPagina to 2 and the list to
        // three items.
        lista.smoothScrollBy(0, 10000);
        waitFor("second page", () -> processos.itens.size() == 3);
        assertEquals(2, processos.numPagina);
        shadowOf(activity).clickMenuItem(R.id.mn_antigo);
        // Oldest first puts code 1 on top and changes the heading; newest first restores code 3.
        assertEquals(1, processos.itens.get(0).getCodProcesso());
        assertEquals("Processos mais antigos:", ((TextView) processos.getView().findViewById(R.id.direcaoOrdenacao)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.mn_novo);
        assertEquals(3, processos.itens.get(0).getCodProcesso());
    }

    @Test
    public void tipoSemProcessosMostraOAvisoEOrdena() {
        MainActivity activity = painel("maria", "segredo");
        tocar(activity, "Análise de contrato");
        ConsultaProcessosFragment processos = telaAberta(activity, ConsultaProcessosFragment.class);
        waitFor("empty message", () -> processos.getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        // The sort menu still updates the heading when the list is empty.
        shadowOf(activity).clickMenuItem(R.id.mn_antigo);
        assertEquals("Processos mais antigos:", ((TextView) processos.getView().findViewById(R.id.direcaoOrdenacao)).getText().toString());
    }
}
