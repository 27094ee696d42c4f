/*
 * Covers the login screen against the backend stub. With keep-logged-in set, the next launch opens
 * the main activity without input. An empty user or a wrong password is flagged. An HTML error
 * page in place of the login answer gives a retry toast and clears the loading state. A newer
 * version from the update check shows a dialog and stays on the login screen.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;


public class LoginTest extends AppTest {

    @Test
    public void manterLogadoEntraSozinhoNaProximaAbertura() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("maria");
        ((EditText) login.findViewById(R.id.password)).setText("segredo");
        ((android.widget.CompoundButton) login.findViewById(R.id.manterLogado)).setChecked(true);
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        // The main activity receives the user as a string extra that includes the display name.
        assertTrue(main.getStringExtra("usuarioLogado").contains("Maria Souza"));

        // A second launch with no input signs in by itself, using what the first login stored.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("automatic login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usuarioVazioESenhaErradaSaoAvisados() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking with both fields empty sets the required-field error on the user field.
        login.findViewById(R.id.email_sign_in_button).performClick();
        EditText email = login.findViewById(R.id.email);
        waitFor("required user", () -> email.getError() != null);
        assertEquals("Este campo é obrigatório", email.getError().toString());

        email.setText("maria");
        ((EditText) login.findViewById(R.id.password)).setText("errada");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor("refusal", () -> "Usuário e/ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started after the refusal.
        assertFalse(shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void paginaDeErroNoLugarDoLoginLiberaATela() throws Exception {
        // Stopping the stub frees its port so the proxy can bind to the same one.
        backend.stop();
        // a proxy in front of the server: the update file passes, the login gets its error page
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", BackendStub.PORT), 0);
        proxy.createContext("/", troca -> {
            // Only /update paths get a 200 with a JSON body; every other request, the login
            // included, gets a 502 with HTML.
            boolean update = troca.getRequestURI().getPath().startsWith("/update");
            byte[] corpo = (update ? "{\"latestVersion\":\"1.0\"}" : "<html><body>502 Bad Gateway</body></html>").getBytes("UTF-8");
            // The length is that of the encoded bytes, which can differ from the string length for
            // non-ASCII text.
            troca.sendResponseHeaders(update ? 200 : 502, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        proxy.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.email)).setText("maria");
            ((EditText) login.findViewById(R.id.password)).setText("segredo");
            login.findViewById(R.id.email_sign_in_button).performClick();
            waitFor("failed login", () -> ShadowToast.showedToast("Não foi possível autenticar. Tente novamente em alguns instantes."));
            // The loading state must be off once the failure is handled.
            assertFalse(carregando(LoginActivity.class));
        } finally {
            proxy.stop(0);
            // The old stub was stopped, so a new one is started on the port for the remaining
            // code.
            backend = new BackendStub(BackendStub.PORT);
        }
    }

    @Test
    public void versaoNovaMostraAtualizacaoESegura() {
        // The stub reports 9.0 as the latest version, which must compare as newer than the app for
        // the dialog to show.
        backend.setVersao("9.0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("maria");
        ((EditText) login.findViewById(R.id.password)).setText("segredo");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("Atualização disponível", shadowOf(dialogo()).getTitle().toString());
        // Login goes no further while the dialog is up: nothing has been started.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
