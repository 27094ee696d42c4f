package me.tosafe.scanner.tosafe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.UpdateClickListener;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.net.URL;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.UserLoginServices;

/**
 * A login screen that offers login via user/password.
 */
public class LoginActivity extends Activity {

    // Opção de manter o login no App
    private SharedPreferences settings;
    private SwitchCompat manterLogado;

    // Para autenticar a conexão com o backend
    private UserLoginServices mAuthTask = null;

    // Conjunto de campos de text para coletar as informações do usuário
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private View mLoginFormView;

    private static ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.w_tosafelogo)
                .setTitle("Encerrar Aplicativo")
                .setMessage("Tem certeza que deseja encerrar o 2Safe?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    finish();
                    System.exit(0);
                    return;
                })
                .setNegativeButton("Não", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        settings = getSharedPreferences("2SAFE_PREFS", MODE_PRIVATE);

        // Ao clicar Enter, verifica a versão do App e faz o login
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                checkAppVersionUpdate(true);
                return true;
            }
            return false;
        });

        // Ao clicar no botão "Entrar", verifica a versão do App e faz o login
        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener( view -> checkAppVersionUpdate(true) );

        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mLoginFormView = findViewById(R.id.login_form);

        manterLogado = (SwitchCompat) findViewById(R.id.manterLogado);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Autenticando...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Neste ponto, temos que verificar se o requerimento para manter o usuario logado ou não esta ativo
        boolean mExecutaLogin = settings.getBoolean("manterLogado", false);
        checkAppVersionUpdate(mExecutaLogin);

        progressDialog.hide();

        Fabric.with(this, new Crashlytics());
    }

    // Verifica se esta usando a versão mais atual do App
    private void checkAppVersionUpdate(boolean boIsExecuaLogin) {

        try {

            progressDialog.setMessage("Autenticando...");
            progressDialog.show();

            URL googlePlay = new URL(getString(R.string.app_GooglePlayUrl));

            AppUpdater appUpdater = new AppUpdater(this)
                    .setUpdateFrom(UpdateFrom.JSON)
                    .setUpdateJSON(getString(R.string.app_UrlUpdate))
                    .setTitleOnUpdateAvailable("Atualização disponível")
                    .setContentOnUpdateAvailable("Uma nova versão do app 2 SAFE está disponível para download na Google Play.\nATENÇÃO! Não será possível utilizar a versão atual.")
                    .setTitleOnUpdateNotAvailable("Atualização não disponível")
                    .setContentOnUpdateNotAvailable("Não existem atualizações disponíveis. Tente mais tarde.")
                    .setButtonUpdate("Atualizar App")
                    .setButtonUpdateClickListener(new UpdateClickListener(this, UpdateFrom.GOOGLE_PLAY, googlePlay))
                    .setButtonDismiss("Finalizar")
                    .setButtonDismissClickListener((dialog, which) -> {
                        finish();
                        System.exit(0);
                        return;
                    })
                    .setButtonDoNotShowAgain(null)
                    .setButtonDoNotShowAgainClickListener((dialog, which) -> {
                        finish();
                        System.exit(0);
                        return;
                    })
                    .setCancelable(false);

            appUpdater.start();

            // Neste ponto, se não tiver atualização é autenticado o login
            new AppUpdaterUtils(this)
                    .setUpdateJSON(getString(R.string.app_UrlUpdate))
                    .setUpdateFrom(UpdateFrom.JSON)
                    .withListener(new AppUpdaterUtils.UpdateListener() {

                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {

                            progressDialog.setMessage("Autenticando...");

                            if (!isUpdateAvailable && boIsExecuaLogin) {

                                if (settings.getBoolean("manterLogado", false)) {

                                    // Estamos verificando dados salvo no preferences, pois
                                    // o usuaurio pediu para manter o login no App ativo
                                    String mUsuario = settings.getString("user","");
                                    String mSenha = settings.getString("pass","");

                                    mEmailView.setText(mUsuario);
                                    mPasswordView.setText(mSenha);

                                } else {
                                    // Se nenhuma das opções acima, esconde a Progressdialog
                                    // para não utilziar no login, mas manter o form para o usuário
                                    // informar dados, caso queira ativar para manter o login ou não
                                    progressDialog.hide();
                                }

                                // Neste ponto, iniciamos o processo para fazer o login
                                // E evitar ter que informar o Usuário e Senha
                                attemptLogin();

                            } else {
                                progressDialog.hide();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            progressDialog.hide();
                            Toast.makeText(LoginActivity.this, "Não é possível autenticar. Verifique sua conexão com internet e tente novamente.", Toast.LENGTH_LONG).show();
                        }

                    }).start();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    // Trata toda a validação dos dados, e faz o login do usuário
    private void attemptLogin() {

        // Reseta os erros.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Armazena os valores do form na variavel local para utilizar
        final String mEmail = mEmailView.getText().toString();
        final String mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Verifica se a senha é valida
        if (!TextUtils.isEmpty(mPassword) && !isPasswordValid(mPassword)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Verifica se o usuário esta valido
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isUserValid(mEmail)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {

            // Se houver um erro, não prossiga na sequencia do processamento
            // Eu coloco um foco no form que tem erro (visualmente)
            focusView.requestFocus();

        } else {

            // Mostra um "progress spinner" e inicia a tarefa em background
            showProgress(true);

            // Processamento assincrono
            mAuthTask = new UserLoginServices(this, mEmail, mPassword, false, model -> {

                if (model == null) {

                    // Neste ponto, o usuario e/ou senha são invalidos
                    progressDialog.hide();
                    Toast.makeText(LoginActivity.this, "Usuário e/ou senha inválidos.", Toast.LENGTH_SHORT).show();
                    return false;

                } else {

                    // Estamos verificando se preferences usuario
                    // esta querendo manter o login no App
                    if (manterLogado.isChecked()) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("manterLogado", true);
                        editor.putString("user",mEmail);
                        editor.putString("pass",mPassword);
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("manterLogado", false);
                        editor.putString("user","");
                        editor.putString("pass","");
                        editor.commit();
                    }

                    model.setDscIdentificacaoUsuario(mEmail);
                    model.setDscSenhaAcesso(mPassword);

                    runOnUiThread(() -> {

                        Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                        mainActivity.putExtra("usuarioLogado", new Gson().toJson(model));
                        startActivity(mainActivity);
                        progressDialog.hide();

                    });

                    return true;

                }
            });

            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Mostra a barra de carregamento no processamento do Login
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        progressDialog.show();
    }

    /**
     * Verifica se a senha não é a string vazia (comparação por referência)
     */
    private boolean isPasswordValid(String password) {
        return password != "";
    }

    /**
     * Verifica se o usuário não é a string vazia (comparação por referência)
     */
    private boolean isUserValid(String user) {
        return user != "";
    }

}
