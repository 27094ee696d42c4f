/*
 * Drives the purchase-request process panel through the UI against the backend stub and checks the
 * results on the stub's side. The helper abrir walks the paged process list until it finds a
 * process code, opens its panel and hands it to painelPronto. painelPronto waits until the panel
 * has wired its buttons. acao then looks up an action button by its label. The tests cover a phase
 * the server rejects, a plain approval, an action that needs an observation, and an action that
 * needs a user picked for each authorization.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProcessPanelTest extends AppTest {

    /** Opens the panel of a process from the purchase requests, as listed newest first. */
    static PainelAcaoProcessoFragment abrir(MainActivity activity, int codProcesso) {
        ConsultaProcessosFragment processos = telaAberta(activity, ConsultaProcessosFragment.class);
        waitFor("list", () -> processos.adapter != null);
        RecyclerView lista = processos.getView().findViewById(R.id.processos);
        // The loop's only exit is the return. When the index reaches the end of the loaded items,
        // the list is scrolled to pull the next page and the wait holds until more items arrive,
        // so get(i) is never past the end.
        for (int i = 0; ; i++) {
            if (i == processos.itens.size()) {
                // The lambda can only capture an effectively final copy of the loop index.
                int loaded = i;
                lista.smoothScrollBy(0, 10000);
                waitFor("next page", () -> processos.itens.size() > loaded);
            }
            if (processos.itens.get(i).getCodProcesso() == codProcesso) {
                clicar(linha(lista, i).findViewById(R.id.btnVisualizar));
                return painelPronto(activity);
            }
        }
    }

    /** The panel on screen, once the role check has answered and its buttons are set up. */
    static PainelAcaoProcessoFragment painelPronto(MainActivity activity) {
        PainelAcaoProcessoFragment painel = telaAberta(activity, PainelAcaoProcessoFragment.class);
        // A click listener on the view-document button is the sign that the panel has finished
        // setting up, so callers can click its actions right away.
        waitFor("panel buttons", () -> painel.getView().findViewById(R.id.btnVisualizarDocumento).hasOnClickListeners());
        return painel;
    }

    static Button acao(PainelAcaoProcessoFragment painel, String nome) {
        // A one-slot array lets the polling lambda hand the button back. When several buttons
        // share the label, the last one in the action view wins.
        Button[] found = new Button[1];
        waitFor(nome, () -> {
            for (Button button : views(painel.getView().findViewById(R.id.viewAcaoProcesso), Button.class))
                if (button.getText().toString().equals(nome))
                    found[0] = button;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void faseRecusadaPeloServidorEAvisada() {
        MainActivity activity = ProcessListTest.painel("maria", "segredo");
        tocar(activity, "Solicitação de compra");
        ConsultaProcessosFragment processos = telaAberta(activity, ConsultaProcessosFragment.class);
        waitFor("list", () -> processos.adapter != null);
        // a phase that the process type no longer has
        processos.itens.get(0).setNumFase(99);
        abrir(activity, processos.itens.get(0).getCodProcesso());
        waitFor("refusal", () -> "Fase desconhecida.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void botoesDaFaseEAcoesComConfirmacaoObservacaoEUsuarioIndicado() throws Exception {
        MainActivity activity = ProcessListTest.painel("maria", "segredo");
        tocar(activity, "Solicitação de compra");
        PainelAcaoProcessoFragment aprovacao = abrir(activity, 2);
        // Index 0 of getCompoundDrawables is the left drawable, so the approve button must show an
        // icon there.
        assertNotNull(acao(aprovacao, "Aprovar").getCompoundDrawables()[0]);
        assertFalse(acao(aprovacao, "Arquivar sem análise").isEnabled());
        assertTrue(aprovacao.getView().findViewById(R.id.btnCapturar).isEnabled());
        clicar(acao(aprovacao, "Aprovar"));
        confirmar();
        telaAberta(activity, ConsultaProcessosFragment.class);
        // After confirming, the app goes back to the list, and the stub must now hold process 2 at
        // phase 3.
        waitFor("phase 3", () -> backend.getProcesso(2).optInt("NumFase") == 3);

        PainelAcaoProcessoFragment solicitacao = abrir(activity, 1);
        clicar(acao(solicitacao, "Cancelar solicitação"));
        ObservacaoAcaoBotaoFragment observacao = telaAberta(activity, ObservacaoAcaoBotaoFragment.class);
        EditText texto = observacao.getView().findViewById(R.id.dscObservacao);
        Button executar = observacao.getView().findViewById(R.id.btnObservacaoAcao);
        // An empty observation is stopped in the app with a toast before any confirmation dialog.
        clicar(executar);
        assertEquals("A observação deve ser informada.", ShadowToast.getTextOfLatestToast());
        // Blank spaces pass the app's own check and reach the confirmation, but the server refuses
        // them and process 1 stays at phase 1.
        texto.setText("   ");
        clicar(executar);
        confirmar();
        waitFor("refusal", () -> "A observação é obrigatória para esta ação.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.getProcesso(1).optInt("NumFase"));
        texto.setText("Compra feita por outro setor");
        clicar(executar);
        confirmar();
        waitFor("phase 3", () -> backend.getProcesso(1).optInt("NumFase") == 3);
        // Only the accepted attempt left an observation, so the list holds exactly one.
        assertEquals(1, backend.getProcesso(1).optJSONArray("Observacoes").length());

        PainelAcaoProcessoFragment outra = abrir(activity, 3);
        clicar(acao(outra, "Enviar para aprovação"));
        UsuarioIndicacaoAcaoFragment indicacao = telaAberta(activity, UsuarioIndicacaoAcaoFragment.class);
        RecyclerView acoes = indicacao.getView().findViewById(R.id.autorizacoes);
        waitFor("user choice", () -> !views(linha(acoes, 0), Spinner.class).isEmpty());
        // Picks the second entry of the first row's user spinner; the wait below holds until that
        // choice is in the model the screen sends.
        views(linha(acoes, 0), Spinner.class).get(0).setSelection(1);
        waitFor("selection", () -> {
            linha(acoes, 0);
            return indicacao.acoesIndicacaoUsuarioAutorizacao.get(0).getAutorizacoes().get(0).getCodUsuario() != null;
        });
        clicar(indicacao.getView().findViewById(R.id.btnIndicarUsuarios));
        confirmar();
        // Sending for approval moves process 3 to phase 2 with situation "P" on the stub.
        waitFor("phase 2", () -> backend.getProcesso(3).optInt("NumFase") == 2);
        assertEquals("P", backend.getProcesso(3).optString("CodSituacao"));
    }
}
