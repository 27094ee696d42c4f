/*
 * Authenticates a user against the web service in the background and reports the outcome to a
 * callback on the UI thread. doInBackground posts the credentials as JSON and keeps the raw reply
 * in responseLogin. onPostExecute then treats the reply in one of three ways: empty, carrying an
 * Error, or holding a user. Every path ends by calling callback.onEvent, passing null for each
 * failure, so the caller can close its wait in every case.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.Models.UsuarioModel;
import me.tosafe.scanner.tosafe.R;

import org.json.JSONObject;

public class UserLoginServices extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String mUser;
    private final String mPassword;
    private final Boolean mReloadLogin;
    public String responseLogin;
    private OnCallBackSingleObjectWebserviceListener<UsuarioModel> callback;

    public UserLoginServices(Context context, String mUser, String mPassword, Boolean mReloadLogin, OnCallBackSingleObjectWebserviceListener<UsuarioModel> onCallBackListener) {
        this.context = context;
        this.mUser = mUser;
        this.mPassword = mPassword;
        this.mReloadLogin = mReloadLogin;
        this.callback = onCallBackListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            // The URL is built by plain string concatenation, so ws_url must already end with the
            // path separator before "helper/autenticarusuario".
            String HttpUrlString = context.getResources().getString(R.string.ws_url) + "helper/autenticarusuario";
            // User and password are quoted so that special characters cannot break the JSON body
            String jsonString = "{\"dscIdentificacaoUsuario\":" + JSONObject.quote(mUser) + ", \"dscSenhaAcesso\":" + JSONObject.quote(mPassword) + ", \"indAcessoInterno\":true }";

            try {
                URL url = new URL(HttpUrlString);

                HttpURLConnection httpCon = (HttpURLConnection)url.openConnection();
                // With doOutput set and a body written, HttpURLConnection sends the request as a
                // POST.
                httpCon.setDoOutput(true);
                httpCon.setRequestProperty("Content-Type" , "application/json");

                OutputStream os = new BufferedOutputStream(httpCon.getOutputStream());
                OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
                osw.write(jsonString);

                // The body is flushed and closed before the status is read, because asking for the
                // response code completes the request.
                osw.flush();
                osw.close();
                os.close();

                InputStream responseStream;

                // Statuses below 400 are read from the input stream and all others from the error
                // stream. A 401 or 500 body therefore still reaches onPostExecute, and success
                // stays true.
                if(httpCon.getResponseCode()<400)
                    responseStream = httpCon.getInputStream();
                else
                    responseStream = httpCon.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

                String jsonResp = "";
                String line;
                // readLine drops the line breaks, so the reply is joined into one line; JSON
                // parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    jsonResp += line;
                }

                this.responseLogin = jsonResp;

                return true;

            } catch (IOException ex) {

                // Any failure while connecting or reading returns false, and onPostExecute reports
                // that with the generic retry message.
                return false;
            }


        } catch (Exception ex) {
            return false;
        }


    }

    /**
     * Runs on the UI thread after doInBackground. success only means a body was read, not that the
     * login was accepted.
     */
    @Override
    protected void onPostExecute(final Boolean success) {
        if (success) {

            try {
                // An empty body counts as a rejected login rather than a transport failure.
                if (responseLogin.isEmpty()) {
                    Toast.makeText(context, "Usuário e/ou senha inválidos.", Toast.LENGTH_SHORT).show();
                    callback.onEvent(null);
                    return;
                }

                JSONObject jsonObject = new JSONObject(responseLogin);

                // optString returns "" when the key is absent, so only a non-empty Error field
                // counts as a refusal, and its text is shown as-is.
                if (!jsonObject.optString("Error").isEmpty()) {
                    Toast.makeText(context, jsonObject.optString("Error"), Toast.LENGTH_SHORT).show();
                    callback.onEvent(null);
                    return;
                }

                // UsuarioModel parses the full reply text itself, not the JSONObject built above.
                UsuarioModel usuario = new UsuarioModel(responseLogin);

                callback.onEvent(usuario);


            } catch (Exception e) {
                // A body that is not JSON, such as a proxy's error page, or one that holds no user
                // is a failed login too.
                e.printStackTrace();
                Toast.makeText(context, "Não foi possível autenticar. Tente novamente em alguns instantes.", Toast.LENGTH_SHORT).show();
                callback.onEvent(null);
            }

        } else {
            Toast.makeText(context, "Não foi possível autenticar. Tente novamente em alguns instantes.", Toast.LENGTH_SHORT).show();
            callback.onEvent(null);
        }
    }
}
