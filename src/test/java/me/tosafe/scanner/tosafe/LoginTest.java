package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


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
        assertTrue(main.getStringExtra("usuarioLogado").contains("Maria Souza"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("automatic login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usuarioVazioESenhaErradaSaoAvisados() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.email_sign_in_button).performClick();
        EditText email = login.findViewById(R.id.email);
        waitFor("required user", () -> email.getError() != null);
        assertEquals("Este campo é obrigatório", email.getError().toString());

        email.setText("maria");
        ((EditText) login.findViewById(R.id.password)).setText("errada");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor("refusal", () -> "Usuário e/ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void versaoNovaMostraAtualizacaoESegura() {
        backend.setVersao("9.0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("maria");
        ((EditText) login.findViewById(R.id.password)).setText("segredo");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("Atualização disponível", shadowOf(dialogo()).getTitle().toString());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
