/*
 * Creates a process from the process panel against the backend stub. The flow picks a process
 * type, starts a new process, assigns a user to each authorization, then fills the process fields
 * and organization and saves. It checks that missing assignments, a missing organization and an
 * invalid Valor are each refused, and that a typed value survives a round trip through the
 * organization tree. It ends by inspecting what the stub received.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewProcessTest extends AppTest {

    @Test
    public void indicaUsuarioPreencheCamposOrganizacaoECriaOProcesso() {
        MainActivity activity = ProcessListTest.painel("maria", "segredo");
        tocar(activity, "Solicitação de compra");
        ConsultaProcessosFragment processos = telaAberta(activity, ConsultaProcessosFragment.class);
        // The button only becomes visible after loading, so the click waits for it.
        waitFor("new-process button", () -> processos.fabNovoProcesso.getVisibility() == View.VISIBLE);
        clicar(processos.fabNovoProcesso);

        UsuarioIndicacaoAcaoFragment indicacao = telaAberta(activity, UsuarioIndicacaoAcaoFragment.class);
        RecyclerView acoes = indicacao.getView().findViewById(R.id.autorizacoes);
        View acao = linha(acoes, 0);
        waitFor("user choice", () -> !views(acao, Spinner.class).isEmpty());
        int combos = views(acao, Spinner.class).size();
        acoes.getAdapter().notifyDataSetChanged();
        // Rebinding the row must not add another set of spinners; the count is the same before and
        // after.
        assertEquals(combos, views(linha(acoes, 0), Spinner.class).size());
        assertFalse(carregando(MainActivity.class));
        Button finalizar = indicacao.getView().findViewById(R.id.btnIndicarUsuarios);
        clicar(finalizar);
        // Finishing with no user chosen is refused with this toast.
        assertEquals("É obrigatório a indicação de todos os usuários.", ShadowToast.getTextOfLatestToast());
        Spinner usuario = views(acao, Spinner.class).get(0);
        // Position 2 is selected, and the end of the test expects user 2 under authorization 1001.
        usuario.setSelection(2);
        waitFor("selection", () -> {
            linha(acoes, 0);
            return indicacao.acoesIndicacaoUsuarioAutorizacao.get(0).getAutorizacoes().get(0).getCodUsuario() != null;
        });
        clicar(finalizar);

        IndexadorProcessoFragment indexador = telaAberta(activity, IndexadorProcessoFragment.class);
        waitFor("fields", () -> ((LinearLayout) indexador.getView().findViewById(R.id.indexadores)).getChildCount() == 4);
        campo(indexador, 0).setText("Madeireira Norte");
        clicar(indexador.getView().findViewById(R.id.btnSalvarProcesso));
        // With no organization chosen, saving is refused with this toast, double period included.
        assertEquals("Organização é obrigatória..", ShadowToast.getTextOfLatestToast());
        clicar(indexador.getView().findViewById(R.id.txtOrganizacao));
        telaAberta(activity, ArvoreOrganizacionalFragment.class);
        // The tree is walked by tapping labels, from its root prompt down to a branch.
        tocar(activity, "Selecione a Árvore Organizacional");
        tocar(activity, "Matriz");
        tocar(activity, "Obra Campinas");

        IndexadorProcessoFragment comOrganizacao = telaAberta(activity, IndexadorProcessoFragment.class);
        waitFor("fields", () -> ((LinearLayout) comOrganizacao.getView().findViewById(R.id.indexadores)).getChildCount() == 4);
        assertEquals("Obra Campinas", ((EditText) comOrganizacao.getView().findViewById(R.id.txtOrganizacao)).getText().toString());
        // Coming back from the tree rebuilds the index screen with the organization filled and the
        // earlier value in field 0 kept.
        assertEquals("Madeireira Norte", campo(comOrganizacao, 0).getText().toString());
        clicar(comOrganizacao.getView().findViewById(R.id.btnSalvarProcesso));
        // Valor, field 1, is still empty, so saving stops with a dialog naming it.
        assertEquals("O campo Valor não foi preenchido corretamente. ",
                shadowOf(dialogo()).getMessage().toString());
        // 98050 is read as cents, giving 980,50, which is what the stub stores for field 1.
        campo(comOrganizacao, 1).setText("98050");
        clicar(comOrganizacao.getView().findViewById(R.id.btnSalvarProcesso));

        PainelAcaoProcessoFragment painel = telaAberta(activity, PainelAcaoProcessoFragment.class);
        // The stub gives the new process code 5; it records organization 20 and phase 1.
        assertEquals(5, painel.processo.getCodProcesso());
        JSONObject criado = backend.getProcesso(5);
        assertEquals(20, criado.optInt("CodEstabelecimento"));
        assertEquals(1, criado.optInt("NumFase"));
        assertEquals("980,50", criado.optJSONArray("Indexadores").optJSONObject(1).optString("Valor"));
        assertEquals(2, criado.optJSONObject("Indicacoes").optJSONArray("1001").optInt(0));
    }
}
