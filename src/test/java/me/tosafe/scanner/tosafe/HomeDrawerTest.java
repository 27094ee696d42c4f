/*
 * Checks the drawer and main screen after login: the header shows the user and company names, the
 * home buttons follow each user's permissions, and menu items switch fragments. The second test
 * logs off through the menu, and again through back plus confirmation. Both paths must finish the
 * activity and leave the keep-logged-in flag stored as false.
 */
package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class HomeDrawerTest extends AppTest {

    @Test
    public void cabecalhoBotoesPorPermissaoEItensDoMenu() throws Exception {
        MainActivity activity = entrar("maria", "segredo");
        // Java serialization throws if the logged-in user holds anything not serializable, failing
        // the test at this line.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(activity.getUsuarioLogado());
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Maria Souza", ((TextView) header.findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals("Construtora Horizonte", ((TextView) header.findViewById(R.id.txtEmpresa)).getText().toString());
        MainFragment home = telaAberta(activity, MainFragment.class);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnCapturaAvulsa).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnPainelProcessos).getVisibility());

        menu(activity, R.id.nav_captura);
        telaAberta(activity, FragmentCapture.class);
        menu(activity, R.id.nav_consultarDocumentos);
        telaAberta(activity, HomeFragment.class);
        menu(activity, R.id.nav_home);
        telaAberta(activity, MainFragment.class);

        MainActivity pedro = entrar("pedro", "pedro2026");
        MainFragment pedroHome = telaAberta(pedro, MainFragment.class);
        // pedro lacks capture permission, so loose capture is INVISIBLE (its space kept) while the
        // process panel stays visible.
        assertEquals(View.INVISIBLE, pedroHome.getView().findViewById(R.id.btnCapturaAvulsa).getVisibility());
        assertEquals(View.VISIBLE, pedroHome.getView().findViewById(R.id.btnPainelProcessos).getVisibility());
    }

    @Test
    public void logoffPeloMenuEPeloVoltarLimpaOLogin() {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("2SAFE_PREFS", 0);
        // The flag is stored before login so the logoff can be seen clearing it; commit writes
        // synchronously.
        prefs.edit().putBoolean("manterLogado", true).putString("user", "maria").putString("pass", "segredo").commit();
        MainActivity activity = entrar("maria", "segredo");
        menu(activity, R.id.nav_logoff);
        assertTrue(activity.isFinishing());
        // The read defaults to true, so passing needs an explicit false stored; the password is
        // blanked to an empty string, not removed, since a missing key would read as null.
        assertFalse(prefs.getBoolean("manterLogado", true));
        assertEquals("", prefs.getString("pass", null));

        // Only the flag is put back; the second round shows that back plus confirmation clears it
        // too.
        prefs.edit().putBoolean("manterLogado", true).commit();
        MainActivity again = entrar("maria", "segredo");
        menu(again, R.id.nav_consultarDocumentos);
        telaAberta(again, HomeFragment.class);
        again.onBackPressed();
        confirmar();
        assertTrue(again.isFinishing());
        assertFalse(prefs.getBoolean("manterLogado", true));
    }
}
