package me.tosafe.scanner.tosafe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.scanlibrary.ScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/**
 * Runs the app under Robolectric against the back-end stand-in, started fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(BackendStub.PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while the app's threads do their work. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the launcher activity and opens the MainActivity that it starts. */
    protected static MainActivity entrar(String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(usuario);
        ((EditText) login.findViewById(R.id.password)).setText(senha);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return Robolectric.buildActivity(MainActivity.class, iniciada(login, MainActivity.class)).setup().get();
    }

    /** Waits for the app to start the given activity and gives its intent; other starts are passed over. */
    protected static Intent iniciada(android.app.Activity from, Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(activity.getSimpleName() + " started", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName()))
                    found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A page as the scanner leaves it: a JPEG file behind a Uri. */
    protected static Uri paginaEscaneada(int color) throws Exception {
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        File file = File.createTempFile("scan", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Presses a capture button and hands back the scanner's result as the host does. */
    protected static void escanear(MainActivity activity, int botao, Uri pagina) {
        clicar(tela(activity).getView().findViewById(botao));
        Intent scan = iniciada(activity, ScanActivity.class);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scannedResult", pagina));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at a position of the screen's list. */
    protected static View linha(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The views of a type under a root, in layout order. */
    protected static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Taps the row that shows the text, as a finger on it would. */
    protected static void tocar(MainActivity activity, String text) {
        TextView[] found = new TextView[1];
        waitFor(text, () -> {
            for (TextView view : views(tela(activity).getView(), TextView.class))
                if (view.getText().toString().equals(text))
                    found[0] = view;
            return found[0] != null;
        });
        View target = found[0];
        while (!target.hasOnClickListeners())
            target = (View) target.getParent();
        clicar(target);
    }

    /** The text box of the index field at a position of an index screen. */
    protected static EditText campo(Fragment indexador, int position) {
        ViewGroup campos = indexador.getView().findViewById(R.id.indexadores);
        return ((android.support.design.widget.TextInputLayout) campos.getChildAt(position)).getEditText();
    }

    /** Picks an item of the drawer, as a tap on it does. */
    protected static void menu(MainActivity activity, int item) {
        ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens standalone capture from the home screen and scans a page of each colour. */
    protected static FragmentCapture capturaAvulsa(MainActivity activity, int... cores) throws Exception {
        clicar(telaAberta(activity, MainFragment.class).getView().findViewById(R.id.btnCapturaAvulsa));
        FragmentCapture capture = telaAberta(activity, FragmentCapture.class);
        for (int cor : cores)
            escanear(activity, R.id.fabCapture, paginaEscaneada(cor));
        return capture;
    }

    /** On the save screen, picks an organization in its tree: the tree's prompt, then each level. */
    protected static ArquivoFragment escolherOrganizacao(MainActivity activity, String... niveis) {
        clicar(telaAberta(activity, ArquivoFragment.class).getView().findViewById(R.id.txtOrganizacao));
        telaAberta(activity, ArvoreOrganizacionalFragment.class);
        tocar(activity, "Selecione a Árvore Organizacional");
        for (String nivel : niveis)
            tocar(activity, nivel);
        return telaAberta(activity, ArquivoFragment.class);
    }

    /** On the save screen, picks a document type in its tree. */
    protected static ArquivoFragment escolherTipo(MainActivity activity, String... niveis) {
        clicar(telaAberta(activity, ArquivoFragment.class).getView().findViewById(R.id.txtTipoDocumento));
        telaAberta(activity, ArvoreDocumentalFragment.class);
        tocar(activity, "Selecione um tipo de documento");
        for (String nivel : niveis)
            tocar(activity, nivel);
        return telaAberta(activity, ArquivoFragment.class);
    }

    /** Waits for the upload screen to report that everything was published. */
    protected static EnviarArquivoFragment publicado(MainActivity activity) {
        EnviarArquivoFragment envio = telaAberta(activity, EnviarArquivoFragment.class);
        TextView status = envio.getView().findViewById(R.id.uploadText);
        waitFor("upload", () -> status.getText().toString().equals("Todos os arquivos foram publicados com sucesso!"));
        return envio;
    }

    /** Saves one scanned page from the capture screen, under an organization when one is named. */
    protected static HomeFragment salvarPagina(MainActivity activity, String... organizacao) throws Exception {
        menu(activity, R.id.nav_captura);
        escanear(activity, R.id.fabCapture, paginaEscaneada(0xFF336699));
        clicar(tela(activity).getView().findViewById(R.id.fabPublicar));
        if (organizacao.length > 0)
            escolherOrganizacao(activity, organizacao);
        clicar(telaAberta(activity, ArquivoFragment.class).getView().findViewById(R.id.btnSalvar));
        confirmar();
        HomeFragment home = telaAberta(activity, HomeFragment.class);
        waitFor("saved list", () -> home.adapter != null);
        // saved files are named by the second
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return home;
    }

    /** The menu that a popup shows now, with the ListView that lists it. */
    protected static ListView popupAberto() {
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        List<ListView> lists = views(roots.get(roots.size() - 1), ListView.class);
        return lists.get(0);
    }

    protected static MenuItem itemDoPopup(ListView popup, int id) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == id)
                return (MenuItem) popup.getAdapter().getItem(i);
        }
        return null;
    }

    protected static void escolherNoPopup(ListView popup, int id) {
        MenuItem item = itemDoPopup(popup, id);
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (popup.getAdapter().getItem(i) == item)
                popup.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that asks the user now: the last one shown and still showing, the loading dialog aside. */
    protected static android.app.AlertDialog dialogo() {
        android.app.AlertDialog[] found = new android.app.AlertDialog[1];
        waitFor("a dialog", () -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing())
                    found[0] = (android.app.AlertDialog) dialog;
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the loading dialog that an activity keeps in its static field is showing. */
    protected static boolean carregando(Class<? extends Activity> activity) {
        return ((android.app.ProgressDialog) org.robolectric.util.ReflectionHelpers.getStaticField(activity, "progressDialog")).isShowing();
    }

    protected static void confirmar() {
        clicar(dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    protected static Fragment tela(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Waits until the screen in content_main is of the given class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T telaAberta(MainActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(tela(activity)) && tela(activity).getView() != null);
        return (T) tela(activity);
    }

    protected static void clicar(View view) {
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
