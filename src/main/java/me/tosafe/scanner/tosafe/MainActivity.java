/*
 * Hosts a navigation drawer and swaps every screen into the single `content_main` container, while
 * holding the session state the screens share: the logged-in user, the image gallery adapter, the
 * current mode, the document being captured and the process being worked on. `onCreate` reads the
 * user from the launching intent as JSON, fills the drawer header, asks for missing permissions,
 * starts crash reporting and opens the main screen. For the two trees and for document fields, one
 * `open` method builds a request from the user's company and user codes and runs a service given
 * this activity; an overload takes an already loaded list and shows it. `salvarArquivo` turns the
 * activated gallery images into an A4 PDF on external storage (one image per page), or reuses an
 * existing file. It records the model as JSON in shared preferences keyed by the file path and
 * returns the file's bytes.
 */
package me.tosafe.scanner.tosafe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import components.PermissionsManagement;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.Models.UsuarioModel;
import me.tosafe.scanner.tosafe.customTreeView.IconTreeItem;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ArvoreDocumentalServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ArvoreOrganizacionalServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarCamposTipoDocumento;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestObterArvoreDocumental;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestObterArvoreOrganizacional;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreDocumental;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreOrganizacional;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.TipoDocumentoServices;

/**
 * Registered in `onCreate` as the drawer's item listener, so every drawer tap arrives in
 * `onNavigationItemSelected`.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled once in `onCreate` from the intent extra. The request-building `open` methods and
     * `logUser` read its codes and names, so it must be non-null before any of them runs.
     */
    UsuarioModel usuarioLogado;

    /**
     * Gallery of captured images. `salvarArquivo` reads its activated list when it builds a new
     * PDF, so it must be set by then. `clearAdapter` and the "Sim" choice in the capture dialog
     * reset it to null.
     */
    public ImageGalleryAdapter adapter;

    /**
     * Starts as null. Only the `PROCESSO` value changes behaviour here: it makes the drawer's
     * capture item first ask whether to discard images held in memory.
     */
    public TipoFuncionalidade tipoFuncionalidade;
    /**
     * Reset to false every time capture is opened from the drawer.
     */
    public boolean capturarSemClassificar = false;

    /**
     * Set by `openIndexadorFragment(DocumentoCapturaModel)` before the document's fields are shown
     * or requested.
     */
    public DocumentoCapturaModel documentoCapturaModel;

    public ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoes;

    /**
     * `camposProcesso` and `localTipoProcesso` are read by
     * `openIndexadorProcessoFragment(IconTreeItem)`, so they must be assigned before that call or
     * nulls are passed on.
     */
    public ArrayList<ResponseConsultarCampos> camposProcesso;
    public ResponseConsultarProcessos localProcesso;
    public ResponseConsultarTiposProcessos localTipoProcesso;
    /**
     * True after `openIndexadorProcessoFragment(ResponseConsultarTiposProcessos)`, false after
     * `openPainelAcaoProcessoFragment`; other screens can read it to tell a new process from an
     * existing one.
     */
    public boolean novoProcesso = false;

    /**
     * Static, so one dialog is shared and replaced on each `onCreate`. `hideDialog` calls it
     * without a null check, so it needs `onCreate` to have run first.
     */
    private static ProgressDialog progressDialog;

    public enum TipoFuncionalidade {
        PROCESSO, CAPTURA, QRCODE
    }

    /**
     * Asks the framework to rebuild the options menu, which calls `onCreateOptionsMenu` again.
     */
    public void updateMenu() {
        this.invalidateOptionsMenu();
    }

    public UsuarioModel getUsuarioLogado() {
        return usuarioLogado;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // The screens take their data through their constructors and cannot be rebuilt by
            // the system, so a recreated activity starts again from the home screen below.
            super.onCreate(null);
            // Shown before the layout is set, so it covers the whole setup. Being indeterminate
            // and not cancelable, it goes away only through `hideDialog`, which `openMainFragment`
            // calls at the end of setup.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            this.setTitle("2Safe");

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Links the drawer to the toolbar's navigation button; `syncState` makes the icon
            // match whether the drawer is open or closed right now.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this
                    , drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            Gson gson = new Gson();
            // Gson returns null for a missing extra, and the header lines below would then throw.
            // The outer catch only prints that, leaving setup unfinished and the main screen
            // unopened.
            usuarioLogado = gson.fromJson(getIntent().getStringExtra("usuarioLogado")
                    , UsuarioModel.class);

            View header = navigationView.getHeaderView(0);
            TextView txtUsuario = (TextView)header.findViewById(R.id.txtUsuario);
            TextView txtEmpresa = (TextView)header.findViewById(R.id.txtEmpresa);
            txtUsuario.setText(usuarioLogado.getNomUsuario());
            txtEmpresa.setText(usuarioLogado.getDscEmpresa());

            // The list from `checkAndRequestPermissions` goes to `permissions`, which asks for any
            // listed permissions; the answer arrives in `onRequestPermissionsResult`. The boolean
            // it returns is not used here.
            permissions(PermissionsManagement.checkAndRequestPermissions(this));

            // Crash reporting must be set up before `logUser` attaches the user details to it.
            Fabric.with(this, new Crashlytics());

            logUser();

            // Opens the first screen and hides the loading dialog shown at the start of setup.
            openMainFragment();
        }catch (Exception ex){
            // Any setup failure is only printed; the activity stays with whatever had been set up
            // so far.
            ex.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only request code 1 (`REQUEST_ID_MULTIPLE_PERMISSIONS`) is handled. Only the first grant
        // result is checked: if it is granted the capture screen opens, whatever the other results
        // are. An empty result (an interrupted request) opens nothing.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCaptureFragment();
                }
                break;
            }
        }
    }

    /**
     * Shows the shared loading dialog if `onCreate` has created it.
     */
    public void showDialog(){
        if(progressDialog != null)
            progressDialog.show();
    }

    public void hideDialog(){
        progressDialog.hide();
    }


    /**
     * Drops the gallery, so the next new PDF in `salvarArquivo` has no images to read until a new
     * adapter is set.
     */
    public void clearAdapter(){
        adapter = null;
    }

    /**
     * Every `open` method follows this pattern: replace the one fragment in `content_main` and
     * commit. `commit` only schedules the change, so `hideDialog` runs before the new screen is
     * actually shown.
     */
    public void openMainFragment(){
        showDialog();
        MainFragment mainFragment = new MainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, mainFragment).commit();
        hideDialog();
    }

    /**
     * Reuses fields already stored in the model when present. Otherwise it asks
     * `TipoDocumentoServices` for the fields of the document type within the user's company.
     * `codTipoDocumento` must be numeric: `parseInt` throws `NumberFormatException` to the caller
     * otherwise.
     */
    public void openIndexadorFragment(DocumentoCapturaModel documentoCapturaModel){
        showDialog();

        this.documentoCapturaModel = documentoCapturaModel;

        if(documentoCapturaModel.campos != null){
            openIndexadorFragment(documentoCapturaModel.campos, Integer.parseInt(documentoCapturaModel.codTipoDocumento));
        } else {
            TipoDocumentoServices tipoDocumentoServices = new TipoDocumentoServices(MainActivity.this);
            RequestConsultarCamposTipoDocumento requestConsultarCamposTipoDocumento = new RequestConsultarCamposTipoDocumento();
            requestConsultarCamposTipoDocumento.codTipoDocumento = Integer.parseInt(documentoCapturaModel.codTipoDocumento);
            requestConsultarCamposTipoDocumento.codEmpresa = this.usuarioLogado.getCodEmpresa();
            tipoDocumentoServices.execute(requestConsultarCamposTipoDocumento);
        }


        // The dialog is hidden before this method returns in both branches, even though the field
        // request may still be running.
        hideDialog();
        progressDialog.hide();
    }

    /**
     * Shows the file screen for the given capture model; the loading dialog is hidden right after
     * the commit.
     */
    public void openSalvarArquivoCredDefense(DocumentoCapturaModel documentoCapturaModel){
        ArquivoFragment arquivoFragment = new ArquivoFragment(documentoCapturaModel);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, arquivoFragment).commit();
        hideDialog();
    }

    public void openSalvarArquivo(DocumentoCapturaModel documentoCapturaModel){
        ArquivoFragment arquivoFragment = new ArquivoFragment(documentoCapturaModel);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, arquivoFragment).commit();
        hideDialog();
    }

    /**
     * Opens the file screen with no model, using the fragment's no-argument constructor.
     */
    public void openSalvarArquivo(){
        ArquivoFragment arquivoFragment = new ArquivoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, arquivoFragment).commit();
        hideDialog();
    }

    public void openHomeFragment(){
        showDialog();
        HomeFragment homeFragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, homeFragment).commit();

        hideDialog();
    }

    /**
     * Shows the loading dialog but never hides it here; some later code has to call `hideDialog`.
     */
    public void openIndexadorFragment(ArrayList<ResponseConsultarCampos> campos, int codTipoDocumento){
        showDialog();
        IndexadorFragment indexadorFragment = IndexadorFragment.newInstance(campos, codTipoDocumento);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, indexadorFragment).commit();

    }

    /**
     * Opens the publish screen for a list of capture requests. The loading dialog is shown and
     * left showing.
     */
    public void openPublicarArquivoFragment(ArrayList<RequestCapturarDocumentoModel> documentos){
        showDialog();
        EnviarArquivoFragment enviarArquivoFragment = EnviarArquivoFragment.newInstance(this, documentos);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, enviarArquivoFragment).commit();
    }

    /**
     * Opens the publish screen for a single captured document, again leaving the loading dialog
     * shown.
     */
    public void openPublicarArquivoFragment(DocumentoCapturaModel arquivo){
        showDialog();
        EnviarArquivoFragment enviarArquivoFragment = EnviarArquivoFragment.newInstance(this, arquivo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, enviarArquivoFragment).commit();
    }

    /**
     * Builds the organization-tree request from the logged user's company and user codes, then
     * shows the dialog and runs the service with this activity.
     */
    public void openArvoreOrganizacionalFragment(){

        ArvoreOrganizacionalServices arvoreOrganizacionalServices = new ArvoreOrganizacionalServices(MainActivity.this);
        RequestObterArvoreOrganizacional requestArvoreOrganizacional = new RequestObterArvoreOrganizacional();
        requestArvoreOrganizacional.codEmpresa = this.usuarioLogado.getCodEmpresa();
        requestArvoreOrganizacional.codUsuario = this.usuarioLogado.getCodUsuario();
        showDialog();
        arvoreOrganizacionalServices.execute(requestArvoreOrganizacional);
    }

    /**
     * The model code and description go to the service itself; the request carries only the
     * company and user codes.
     */
    public void openArvoreDocumentalFragment(int codModeloDocumental, String dscModeloDocumental){
        showDialog();

        ArvoreDocumentalServices arvoreDocumentalServices = new ArvoreDocumentalServices(codModeloDocumental, dscModeloDocumental, MainActivity.this);
        RequestObterArvoreDocumental requestArvoreDocumental = new RequestObterArvoreDocumental();
        requestArvoreDocumental.codEmpresa = this.getUsuarioLogado().getCodEmpresa();
        requestArvoreDocumental.codUsuario = this.getUsuarioLogado().getCodUsuario();

        arvoreDocumentalServices.execute(requestArvoreDocumental);
    }

    /**
     * Opens the capture screen; `onRequestPermissionsResult` also calls this once the first
     * permission is granted.
     */
    public void openCaptureFragment(){
        FragmentCapture fragmentCapture = new FragmentCapture();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragmentCapture).commit();
        hideDialog();

    }

    /**
     * Shows an already loaded document tree for the given model, with no service call.
     */
    public void openArvoreDocumentalFragment(int codModeloDocumental, String dscModeloDocumental, ArrayList<ResponseObterArvoreDocumental> arvores){
        ArvoreDocumentalFragment fragment = ArvoreDocumentalFragment.NewInstance(codModeloDocumental, dscModeloDocumental, arvores);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment).commit();
    }

    /**
     * Shows an already loaded organization tree, with no service call.
     */
    public void openArvoreOrganizacionalFragment(ArrayList<ResponseObterArvoreOrganizacional> arvores){
        ArvoreOrganizacionalFragment fragment = ArvoreOrganizacionalFragment.NewInstance(arvores);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment).commit();
    }

    /**
     * Opens the PDF viewer on the file at the given path.
     */
    public void openPdfViewer(String caminho){
        PDFViewerFragment fragment = new PDFViewerFragment(this, caminho);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment).commit();
    }


    public void openPainelProcessosFragment(){
        TipoProcessoFragment tipoProcessoFragment = new TipoProcessoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, tipoProcessoFragment).commit();
    }

    public void openConsultaProcessos(ResponseConsultarTiposProcessos tipoProcesso){

        ConsultaProcessosFragment fragment = new ConsultaProcessosFragment(tipoProcesso);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment).commit();
    }

    /**
     * Marks the process as new before opening an empty indexer for the given process type.
     */
    public void openIndexadorProcessoFragment(ResponseConsultarTiposProcessos tipoProcesso){
        novoProcesso = true;
        IndexadorProcessoFragment indexadorProcessoFragment = new IndexadorProcessoFragment(tipoProcesso);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, indexadorProcessoFragment).commit();
    }

    /**
     * Opens the indexer for an existing process picked from a tree item, using the stored type and
     * fields.
     */
    public void openIndexadorProcessoFragment(IconTreeItem itemConsultaProcesso){
        IndexadorProcessoFragment indexadorProcessoFragment = new IndexadorProcessoFragment(localTipoProcesso, camposProcesso, itemConsultaProcesso);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, indexadorProcessoFragment).commit();
    }

    /**
     * Marks the process as existing before opening its action panel.
     */
    public void openPainelAcaoProcessoFragment(ResponseConsultarTiposProcessos responseConsultarTiposProcesso, ResponseConsultarProcessos processo){
        novoProcesso = false;
        PainelAcaoProcessoFragment painelAcaoProcessoFragment = new PainelAcaoProcessoFragment(responseConsultarTiposProcesso, processo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, painelAcaoProcessoFragment).commit();
    }

    public void openTipoDocumentoProcessoFragment(DocumentoCapturaModel documentoCapturaModel){
        TipoDocumentoProcessoFragment tipoDocumentoProcessoFragment = new TipoDocumentoProcessoFragment(documentoCapturaModel);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, tipoDocumentoProcessoFragment).commit();
    }

    /**
     * Opens the document-type tree loaded for the code's type, under the code's organization.
     */
    public void openQRCodeResultFragment(QRCodeResultModel model){
        // A code without a usable organization prints the error and leaves the user on this screen.
        try {
            // The code's organization text is parsed as the model code: "15" opens model 15 with
            // the code's description and its own document types.
            openArvoreDocumentalFragment(Integer.parseInt(model.getCodEstabelecimento()), model.getDscEstabelecimento(), model.tiposDocumentos);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the observation screen for one action of the given process, keeping the type and
     * process for that screen.
     */
    public void openObservacaoBotaoAcao(ResponseConsultarFase.Acao acao, ResponseConsultarTiposProcessos responseConsultarTiposProcesso, ResponseConsultarProcessos processo){
        ObservacaoAcaoBotaoFragment observacaoAcaoBotaoFragment = new ObservacaoAcaoBotaoFragment(acao, responseConsultarTiposProcesso, processo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, observacaoAcaoBotaoFragment).commit();
    }

    /**
     * Note the argument order here: process first, type second, unlike the other process screens.
     */
    public void openVisualizarDocumentosProcessos(ResponseConsultarTiposProcessos responseConsultarTiposProcesso, ResponseConsultarProcessos processo){
        VisualizarDocumentosProcessoFragment visualizarDocumentosProcessoFragment = new VisualizarDocumentosProcessoFragment(processo, responseConsultarTiposProcesso);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, visualizarDocumentosProcessoFragment).commit();

    }

    /**
     * Opens the viewer for one document id within the given process and hides the loading dialog.
     */
    public void openVisualizadorDocumento(String id, ResponseConsultarTiposProcessos responseConsultarTiposProcesso, ResponseConsultarProcessos processo) {
        VisualizadorDocumentoFragment visualizadorDocumentoFragment = new VisualizadorDocumentoFragment(id, responseConsultarTiposProcesso, processo);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, visualizadorDocumentoFragment).commit();
        hideDialog();
    }

    /**
     * Opens the user-nomination screen for an action on an existing process.
     */
    public void openUsuarioIndicacaoAcaoFragment(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> usuarios, ResponseConsultarTiposProcessos responseConsultarTiposProcesso, ResponseConsultarProcessos processo, ResponseConsultarFase.Acao acao) {
        UsuarioIndicacaoAcaoFragment usuarioIndicacaoAcaoFragment = new UsuarioIndicacaoAcaoFragment(usuarios, responseConsultarTiposProcesso, processo, acao);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, usuarioIndicacaoAcaoFragment).commit();
        hideDialog();
    }

    /**
     * Opens the same nomination screen with only the users and the process type, with no process
     * or action.
     */
    public void openUsuarioIndicacaoAcaoFragment(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> usuarios, ResponseConsultarTiposProcessos responseConsultarTiposProcesso) {
        UsuarioIndicacaoAcaoFragment usuarioIndicacaoAcaoFragment = new UsuarioIndicacaoAcaoFragment(usuarios,  responseConsultarTiposProcesso);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, usuarioIndicacaoAcaoFragment).commit();
        hideDialog();
    }


    @Override
    public void onBackPressed() {
        // Forwards Back to every attached fragment that implements `OnBackPressedListener`.
        // `super` is never called, so Back never closes the activity by itself, and with no such
        // fragment it does nothing. `instanceof` is already false for null entries in the list.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof OnBackPressedListener && fragment != null) {
                    ((OnBackPressedListener) fragment).onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Capture while in process mode asks first. "Sim" drops the gallery and "Não" keeps it;
        // both switch to `CAPTURA` and open capture. The dialog does not block, so the drawer
        // below closes before the user answers.
        if (id == R.id.nav_captura) {
            if(tipoFuncionalidade == TipoFuncionalidade.PROCESSO) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Conteúdo disponível")
                        .setMessage("Existem imagens em memória oriúndas da captura de processos. Deseja apaga-los?")
                        .setPositiveButton("Sim", (dialog, which) -> {
                            tipoFuncionalidade = TipoFuncionalidade.CAPTURA;
                            capturarSemClassificar = false;
                            adapter = null;
                            openCaptureFragment();
                        })
                        .setNegativeButton("Não", (dialog, which) -> {
                            tipoFuncionalidade = TipoFuncionalidade.CAPTURA;
                            capturarSemClassificar = false;
                            openCaptureFragment();
                        }).show();
            } else {
                tipoFuncionalidade = TipoFuncionalidade.CAPTURA;
                capturarSemClassificar = false;
                openCaptureFragment();
            }
        }

        // Document lookup also sets `CAPTURA` mode, then opens the home screen.
        if (id == R.id.nav_consultarDocumentos) {
            tipoFuncionalidade = TipoFuncionalidade.CAPTURA;
             openHomeFragment();
        }

        if(id == R.id.nav_home){
            openMainFragment();
        }

        if(id == R.id.nav_logoff){
            logOff();

        }

        // Closes the drawer for every item, logoff included.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the keep-logged-in flag and the stored user and password. `commit` writes
     * synchronously, so they are saved before `finish` ends the activity.
     */
    public void logOff(){
        // The same "2SAFE_PREFS" file also holds the document models written by salvarArquivo.
        SharedPreferences preferences = getSharedPreferences("2SAFE_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("manterLogado", false);

        editor.putString("user", "");
        editor.putString("pass", "");

        editor.commit();

        finish();

        Toast.makeText(this, "LogOff Efetuado com sucesso", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the bytes of a PDF. A new one is built from the gallery when the model is null or
     * has no file name; otherwise the model's existing file is read. The model, if given, is
     * stored as JSON under its file path. Any exception is printed and null is returned, including
     * a null gallery adapter.
     */
    public byte[] salvarArquivo(DocumentoCapturaModel documentoCapturaModel) {
        String fileName;

        try {
            if(documentoCapturaModel == null || documentoCapturaModel.fileName== null || documentoCapturaModel.fileName.isEmpty()) {

                // New PDFs are written to a `2safe` folder under the external storage root, which
                // is created if missing.
                String path = Environment.getExternalStorageDirectory() + File.separator + "2safe";
                File fileImages = new File(path);
                if (!fileImages.exists())
                    fileImages.mkdirs();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                // Names have second resolution, so two saves within the same second get the same
                // name and the later `FileOutputStream` overwrites the earlier file.
                fileName = path + File.separator + simpleDateFormat.format(new Date()) + ".pdf";

                Document document = new Document();
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));

                // At the end of every page it draws two empty, centered phrases at (180, 30) and
                // (550, 30) in points from the bottom-left corner, so nothing visible is added.
                class Footer extends PdfPageEventHelper {

                    @Override
                    public void onEndPage(PdfWriter writer, Document document) {
                        ColumnText.showTextAligned(writer.getDirectContent(),
                                Element.ALIGN_CENTER, new Phrase(""),
                                180f, 30f, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(),
                                Element.ALIGN_CENTER, new Phrase(""),
                                550f, 30f, 0);
                    }
                }

                writer.setPageEvent(new Footer());
                document.open();

                //Adicionando as imagens como páginas do pdf.
                ArrayList<ImageGalleryItem> imagsActivated = adapter.getGalleryActivatedList();
                for (int i = 0; i < imagsActivated.size(); i++) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Each bitmap is re-encoded as JPEG at quality 100 so iText can read it as an
                    // image.
                    imagsActivated.get(i).getImage().compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    Image image = Image.getInstance(stream.toByteArray());

                    // Percent scale that fits the width. The default A4 page is 595 points wide
                    // with 36-point margins, leaving 523; a 1046-pixel-wide image gets 50.
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.

                    // Same for the height: 842 minus 72 leaves 770, so a 1540-pixel-tall image
                    // gets 50.
                    float scaler2 = ((document.getPageSize().getHeight() - document.topMargin()
                            - document.bottomMargin() - 0) / image.getHeight()) * 100; // 0 means you have no indentation. If you have any, change it.

                    // The smaller percent keeps the whole image on one page. For example,
                    // 1046×3080 gives a width scale of 50 and a height scale of 25, so 25 is used.
                    scaler = scaler2 > scaler ? scaler : scaler2;

                    image.scalePercent(scaler);
                    image.setAlignment(Image.ALIGN_CENTER | Image.TEXTWRAP);

                    document.setPageSize(PageSize.A4);
                    // iText ignores `newPage` on an empty page, so the first image lands on page
                    // one and each later image starts its own page.
                    document.newPage();

                    document.add(image);

                }
                // Closing the document writes the finished PDF to the file.
                document.close();
            } else {
                fileName = documentoCapturaModel.fileName;
            }

            InputStream in = null;
            try {
                in = new FileInputStream(fileName);
                // With a null model the PDF is still built and returned, but nothing is stored in
                // preferences.
                if(documentoCapturaModel != null) {
                    Gson gson = new Gson();
                    documentoCapturaModel.fileName = fileName;
                    SharedPreferences preferences = getSharedPreferences("2SAFE_PREFS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(documentoCapturaModel.fileName, gson.toJson(documentoCapturaModel));

                    editor.commit();
                }

                // The whole file is read into memory; the `finally` block closes the stream even
                // if the read fails.
                return readFully(in);

            } finally {
                if (in != null) {
                    in.close();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        // Reached only after an exception, so callers must handle null.
        return null;
    }

    /**
     * Request code that `onRequestPermissionsResult` matches for the permissions asked for in
     * `onCreate`.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;



    /**
     * Returns true when nothing is listed. Otherwise it asks for all listed permissions at once
     * and returns false.
     */
    private boolean permissions(List<String> listPermissionsNeeded) {

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Copies the stream in 8 KB chunks until `read` returns -1. The caller owns and closes the
     * stream.
     */
    private byte[] readFully(InputStream inputStream) throws IOException
    {
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = inputStream.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
        return output.toByteArray();
    }

    /**
     * Sends the company description as the crash reporter's user identifier, the user name as the
     * email, and the identification as the name.
     */
    private void logUser() {

        Crashlytics.setUserIdentifier(usuarioLogado.getDscEmpresa());
        Crashlytics.setUserEmail(usuarioLogado.getNomUsuario());
        Crashlytics.setUserName(usuarioLogado.getDscIdentificacaoUsuario());

    }
}
