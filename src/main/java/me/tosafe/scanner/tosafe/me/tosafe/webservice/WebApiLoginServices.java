/*
 * Logs a user into the web API synchronously, blocking the calling thread, and returns the parsed
 * reply. The credentials go as query parameters on a GET, and String.valueOf sends a null user or
 * password as the text "null". Any exception yields null instead of a response.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseWebApiLogin;

public class WebApiLoginServices {

    private final Context context;
    private final String mUser;
    private final String mPassword;
    private final Boolean mReloadLogin;

    public WebApiLoginServices(Context context, String mUser, String mPassword, Boolean mReloadLogin) {
        this.context = context;
        this.mUser = mUser;
        this.mPassword = mPassword;
        this.mReloadLogin = mReloadLogin;
    }

    public ResponseWebApiLogin getResponseWebLogin() {
        try {
            // User and password are URL-encoded so that characters like '&' or '#' cannot alter the query
            String HttpUrlString = context.getResources().getString(R.string.ws_url_api) + "usuario/autenticarusuario?dscIdentificacaoUsuario=" + URLEncoder.encode(String.valueOf(mUser), "UTF-8") + "&dscSenhaAcesso=" + URLEncoder.encode(String.valueOf(mPassword), "UTF-8");

            try {
                URL url = new URL(HttpUrlString);

                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();

                InputStream responseStream;

                // A reply with status 400 or above is still turned into a ResponseWebApiLogin from
                // the error body, so a non-null result does not by itself mean the login was
                // accepted.
                if (httpCon.getResponseCode() < 400)
                    responseStream = httpCon.getInputStream();
                else
                    responseStream = httpCon.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

                String jsonResp = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonResp += line;
                }

                return new ResponseWebApiLogin(jsonResp);

            } catch (IOException ex) {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
