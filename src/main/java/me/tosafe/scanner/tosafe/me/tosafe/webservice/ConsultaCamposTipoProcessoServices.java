/*
 * Fetches the field list of a process type from the web service on a background thread and hands
 * it to a listener on the main thread. doInBackground builds a GET URL from the ws_url string
 * resource plus the first request's code and token. It reads the whole body, converts its "Campos"
 * array with Utils.MakeArrayObject, and returns null on any exception. onPostExecute hides the
 * MainActivity dialog, then passes the list to the callback or shows a toast; the context is cast
 * to MainActivity without a check.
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
import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.Utils;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultaCamposTipoProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaCamposTipoProcessoServices extends AsyncTask<RequestConsultaCamposTipoProcesso, Integer, ArrayList<ResponseConsultarCampos>> {
    private Context context;
    private OnCallBackWebserviceListener<ResponseConsultarCampos> callback;

    public ConsultaCamposTipoProcessoServices(Context context,
                                              OnCallBackWebserviceListener<ResponseConsultarCampos> callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ArrayList<ResponseConsultarCampos> doInBackground(RequestConsultaCamposTipoProcesso... requestConsultaCamposTipoProcessos) {
        try{
            // Only the first request is read; an empty varargs array throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into null.
            String url = context.getResources().getString(R.string.ws_url) + "TipoProcesso/ConsultarCampos?codTipoProcesso="+requestConsultaCamposTipoProcessos[0].getCodTipoProcesso()+"&token="+requestConsultaCamposTipoProcessos[0].getToken();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                // A status of 400 or more reads the error stream instead, so an error body is
                // still parsed. If that body has no "Campos", getJSONArray throws JSONException
                // and the task returns null. For example, a 404 with {"Error":"x"} ends in the
                // toast.
                InputStream is = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                String decode = "";
                String line;
                while((line = bfr.readLine())!=null){
                    // Line breaks are dropped; JSON allows them only as whitespace between tokens,
                    // so parsing is unaffected.
                    decode += line;
                }
                JSONObject json = new JSONObject(decode);
                return Utils.MakeArrayObject(json.getJSONArray("Campos"));

            } catch (IOException | JSONException e) {
            }
        }catch (Exception e){}
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ResponseConsultarCampos> responses) {
        ((MainActivity)context).hideDialog();
        // A null callback also lands here, so the toast appears even when the fetch itself
        // succeeded.
        if(responses == null || callback == null){
            Toast.makeText(context, "Não foi possível carregar os campos. Verifique sua conexão com a internet e tente novamente.",
                    Toast.LENGTH_LONG).show();
        }
        else{
            callback.onEvent(responses);
        }
    }
}
