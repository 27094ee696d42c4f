/*
 * Asks processo/VerificarAtribuicaoPapel about one process and delivers the parsed answer on the
 * UI thread. doInBackground puts the request's token and process code into the query string, reads
 * the reply and copies three keys into a response object: Error, IndAdministradorProcessos and
 * IndUsuarioPermitido. onPostExecute hides the MainActivity dialog, then calls back with that
 * object or shows a toast. On failure the callback is not called at all.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestVerificarAtribuicaoPapel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseVerificarAtribuicaoPapel;

import org.json.JSONObject;

public class VerificarAtribuicaoPapelServices extends AsyncTask<RequestVerificarAtribuicaoPapel, Integer, Boolean> {

    private Context context;
    private OnCallBackSingleObjectWebserviceListener<ResponseVerificarAtribuicaoPapel> callback;
    private ResponseVerificarAtribuicaoPapel response;

    public VerificarAtribuicaoPapelServices(Context context, OnCallBackSingleObjectWebserviceListener<ResponseVerificarAtribuicaoPapel> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(RequestVerificarAtribuicaoPapel... params) {
        try {

            // Only the first request passed to execute is read.
            String HttpUrlString = context.getResources().getString(R.string.ws_url) + "processo/VerificarAtribuicaoPapel?token=" + params[0].token + "&codProcesso=" + params[0].codProcesso;

            try {
                URL url = new URL(HttpUrlString);

                HttpURLConnection httpCon = (HttpURLConnection)url.openConnection();
                httpCon.setDoOutput(true);
                httpCon.setRequestProperty("Content-Type" , "application/json");

                InputStream responseStream;

                // Error statuses are read from the error stream, so a JSON reply with a 4xx or 5xx
                // status is parsed like a normal one and still counts as success.
                if(httpCon.getResponseCode()<400)
                    responseStream = httpCon.getInputStream();
                else
                    responseStream = httpCon.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

                String jsonResp = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonResp += line;
                }

                JSONObject json = new JSONObject(jsonResp);
                response = new ResponseVerificarAtribuicaoPapel();
                // Missing keys fall back to "" for Error and false for both flags, so a reply
                // without them reads as neither permitted nor administrator.
                response.setError(json.optString("Error"));
                response.setIndAdministradorProcessos(json.optBoolean("IndAdministradorProcessos"));
                response.setIndUsuarioPermitido(json.optBoolean("IndUsuarioPermitido"));
                return true;

            } catch (IOException ex) {
                return false;
            }
        } catch (Exception ex) {
            // A reply that is not JSON raises JSONException, which bypasses the inner IOException
            // catch and ends up here as a failure.
            return false;
        }
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // The context must be a MainActivity, and the dialog is hidden before either outcome is
        // handled.
        MainActivity mainActivity = ( MainActivity ) context;
        mainActivity.hideDialog();

        if (success) {
            callback.onEvent(response);
        } else {
            Toast.makeText(context, "Não foi possível incluir o processo. Tente novamente em alguns instantes.", Toast.LENGTH_LONG).show();
        }
    }

}
