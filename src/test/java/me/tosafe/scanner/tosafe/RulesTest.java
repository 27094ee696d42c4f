/*
 * Checks app rules that do not need a running flow: how the field factory masks, limits and maps
 * typed input, and how Utils round-trips fields, filters MIME types and parses dates. It also
 * checks how each of four logins shapes the save screen's publish button. Last, it checks the
 * toast shown when the backend is replaced under a logged-in session.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import me.tosafe.scanner.tosafe.Factories.CampoIndexadorFactory;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

public class RulesTest extends AppTest {

    @Test
    public void mascarasDosCamposLimitesEListas() throws Exception {
        // Five fields: a string with a mask, an integer capped at 3 characters, a multiline text,
        // a plain string, and a list with items 71 and 72.
        ArrayList<ResponseConsultarCampos> campos = Utils.MakeArrayObject(new JSONArray("["
                + "{\"CodCampo\":1,\"NomCampo\":\"cep\",\"DscLabelCampo\":\"CEP\",\"CodTipoCampo\":\"S\",\"Mascara\":\"99999-999\"},"
                + "{\"CodCampo\":2,\"NomCampo\":\"prazo\",\"DscLabelCampo\":\"Prazo\",\"CodTipoCampo\":\"I\",\"QtdCaracteres\":3},"
                + "{\"CodCampo\":3,\"NomCampo\":\"obs\",\"DscLabelCampo\":\"Obs\",\"CodTipoCampo\":\"M\"},"
                + "{\"CodCampo\":4,\"NomCampo\":\"nome\",\"DscLabelCampo\":\"Nome\",\"CodTipoCampo\":\"S\"},"
                + "{\"CodCampo\":5,\"NomCampo\":\"pagamento\",\"DscLabelCampo\":\"Pagamento\",\"CodTipoCampo\":\"L\",\"CodLista\":7,"
                + "\"ItensTipoLista\":[{\"CodItem\":71,\"DscItem\":\"Boleto\"},{\"CodItem\":72,\"DscItem\":\"Transferência\"}]}]"));
        // The factory only needs a context, here a created login activity.
        CampoIndexadorFactory factory = new CampoIndexadorFactory(Robolectric.buildActivity(LoginActivity.class).create().get());
        // Worked cases: "01310100" through mask 99999-999 shows as "01310-100", and "12345" capped
        // at 3 characters shows as "123"; the rest pass unchanged.
        String[] typed = {"01310100", "12345", "Linha 1, item 2", "Ana 2", "Transferência"};
        String[] shown = {"01310-100", "123", "Linha 1, item 2", "Ana 2", "Transferência"};
        for (int i = 0; i < campos.size(); i++) {
            EditText field = ((TextInputLayout) factory.makeTextInput(campos.get(i))).getEditText();
            field.setText(typed[i]);
            assertEquals(shown[i], field.getText().toString());
            // The text shown must also be stored in conteudoDigitado, the value the field object
            // carries onward.
            assertEquals(shown[i], campos.get(i).conteudoDigitado);
        }
        // Typing an item's label selects its code, 72 here; a field that is not a list has no
        // selected code.
        assertEquals(Integer.valueOf(72), campos.get(4).getCodigoItemListaSelecionado());
        assertNull(campos.get(3).getCodigoItemListaSelecionado());
    }

    @Test
    public void camposSalvosTiposDeArquivoEDatas() throws Exception {
        ArrayList<ResponseConsultarCampos> campos = Utils.MakeArrayObject(new JSONArray(
                "[{\"CodCampo\":9,\"CodTipoCampo\":\"N\",\"IndObrigatorio\":true,\"Numerador\":{\"ValSeguinte\":42,\"QtdIncremento\":2}}]"));
        // The numerator's next value is read from the JSON, and a missing mask becomes an empty
        // string.
        assertEquals(42, campos.get(0).numerador.valSeguinte);
        assertEquals("", campos.get(0).mascara);
        campos.get(0).conteudoDigitado = "42";
        // Serializing with Gson and reading back through MakeArrayCampos keeps the typed content
        // and the required flag; a null array gives null.
        ArrayList<ResponseConsultarCampos> lidos = Utils.MakeArrayCampos(new JSONArray(new com.google.gson.Gson().toJson(campos)));
        assertEquals("42", lidos.get(0).conteudoDigitado);
        assertTrue(lidos.get(0).indObrigatorio);
        assertNull(Utils.MakeArrayCampos(null));

        // A spreadsheet MIME type is accepted, zip is not, and null is treated as invalid.
        assertTrue(Utils.isValidMimeTypeDocument("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
        assertFalse(Utils.isValidMimeTypeDocument("application/zip"));
        assertFalse(Utils.isValidMimeTypeDocument(null));
        // The extension is matched without regard to case, so ".JPG" maps to image/jpeg; a path
        // with no extension gives null.
        assertEquals("image/jpeg", Utils.getMimeType("/sdcard/2safe/20261217.JPG"));
        assertNull(Utils.getMimeType("/sdcard/2safe/sem-extensao"));

        // A "yyyy-MM-ddTHH:mm:ss" text parses to that local moment; unparseable text gives null.
        assertEquals("17/12/2026 14:30", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(Utils.convertToDate("2026-12-17T14:30:00")));
        assertNull(Utils.convertToDate("ontem"));
    }

    /** The save screen's publish button for each pair of the send and publish permissions. */
    @Test
    public void botaoPublicarConformePermissoesDeEnvioEPublicacao() throws Exception {
        // Each case holds a login, its password, whether the publish button should be enabled, and
        // its expected label.
        String[][] casos = {
                {"maria", "segredo", "true", "ENVIAR PARA CLASSIFICAÇÃO"},
                {"luiza", "luiza2026", "false", "PUBLICAR DOCUMENTO"},
                {"joao", "senha123", "true", "ENVIAR PARA CLASSIFICAÇÃO"},
                {"pedro", "pedro2026", "false", "ENVIAR PARA CLASSIFICAÇÃO"}};
        for (String[] caso : casos) {
            MainActivity activity = entrar(caso[0], caso[1]);
            menu(activity, R.id.nav_captura);
            escanear(activity, R.id.fabCapture, paginaEscaneada(Color.GRAY));
            clicar(tela(activity).getView().findViewById(R.id.fabPublicar));
            Button publicar = escolherOrganizacao(activity, "Filial Rio de Janeiro").getView().findViewById(R.id.btnPublicarDocumento);
            // The login is the assertion message, so a failure names its case.
            assertEquals(caso[0], Boolean.parseBoolean(caso[2]), publicar.isEnabled());
            assertEquals(caso[0], caso[3], publicar.getText().toString());
        }
    }

    @Test
    public void sessaoDesconhecidaPeloServidorEAvisada() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        // A new stub replaces the one the login went through, on the same port; opening the
        // process panel must then end in the load-failure toast.
        backend.stop();
        backend = new BackendStub(BackendStub.PORT);
        clicar(telaAberta(activity, MainFragment.class).getView().findViewById(R.id.btnPainelProcessos));
        waitFor("refusal", () -> "Não foi possível carregar os tipos de processos. Tente novamente em alguns instantes.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
