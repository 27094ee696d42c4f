/*
 * Fetches the resource permissions tied to a token and maps them onto
 * ResponseConsultarPermissoesRecursos. doInBackground sends a GET carrying only the token and
 * reads the body. It copies "Error" and, when a "Permissoes" object is present, its five boolean
 * flags into a nested PermissaoRecursos. Failures give null, which onPostExecute turns into a
 * toast after hiding the MainActivity dialog; otherwise the callback receives the response.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarPermissoesRecursos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarPermissoesRecursos;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarPermissoesRecursosServices extends AsyncTask<RequestConsultarPermissoesRecursos, Integer, ResponseConsultarPermissoesRecursos> {
    private Context context;
    private OnCallBackSingleObjectWebserviceListener<ResponseConsultarPermissoesRecursos> callback;

    public ConsultarPermissoesRecursosServices (Context context, OnCallBackSingleObjectWebserviceListener<ResponseConsultarPermissoesRecursos> callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ResponseConsultarPermissoesRecursos doInBackground(RequestConsultarPermissoesRecursos... requests) {
        try{
            String url = context.getResources().getString(R.string.ws_url) + "Processo/ConsultarPermissoesRecursos?token="+requests[0].getToken();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                // Bodies of replies with status 400 or more come from the error stream and are
                // parsed the same way.
                InputStream is = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                String decode = "";
                String line;
                while((line = bfr.readLine())!=null){
                    decode += line;
                }

                // A body that is not a JSON object throws JSONException here, and the task returns
                // null.
                JSONObject json = new JSONObject(decode);

                ResponseConsultarPermissoesRecursos response = new ResponseConsultarPermissoesRecursos();
                // optString returns "" when "Error" is absent, so a successful reply carries an
                // empty string here, not null.
                response.setError(json.optString("Error"));

                JSONObject permissaoJson = json.optJSONObject("Permissoes");

                // When "Permissoes" is missing or not an object, setPermissoes is never called and
                // the response is returned with only Error filled. This is the case for an error
                // reply such as {"Error":"x"}.
                if(permissaoJson != null) {
                    ResponseConsultarPermissoesRecursos.PermissaoRecursos recursos = new ResponseConsultarPermissoesRecursos.PermissaoRecursos();
                    // getBoolean requires every flag to be present and a boolean or the text
                    // "true"/"false". If any one is missing, JSONException discards the whole
                    // response and the toast is shown.
                    recursos.setIndAdministradorProcessos(permissaoJson.getBoolean("IndAdministradorProcessos"));
                    recursos.setIndPermissaoIncluirProcesso(permissaoJson.getBoolean("IndPermissaoIncluirProcesso"));
                    recursos.setIndPermissaoExcluirProcessos(permissaoJson.getBoolean("IndPermissaoExcluirProcesso"));
                    recursos.setIndPermissaoExcluirDocumento(permissaoJson.getBoolean("IndPermissaoExcluirDocumento"));
                    recursos.setIndPermissaoObservacaoDocumento(permissaoJson.getBoolean("IndPermissaoObservacaoDocumento"));

                    response.setPermissoes(recursos);
                }

                // Returned whether or not permissions were found, so the callback must check for
                // them itself.
                return response;
            } catch (IOException | JSONException e){
            }
            }catch (Exception e){}
        return null;
    }

    @Override
    protected void onPostExecute(ResponseConsultarPermissoesRecursos response) {
        ((MainActivity)context).hideDialog();
        if(response != null){
            callback.onEvent(response);
        }
        else{
            Toast.makeText(context, "Não foi possível carregar os tipos de processos. Tente novamente em alguns instantes.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
