/*
 * Fetches, for one process type, the list of document types from the web service on a background
 * thread and hands the parsed result to a listener on the UI thread. doInBackground builds a GET
 * URL from the base address resource plus the first request's process code and token, reads the
 * whole body, and fills a response with the "Error" text and the list built by MakeArrayObject.
 * Any failure along the way ends in null, which onPostExecute turns into a Toast instead of a
 * callback. The context must be a MainActivity, since onPostExecute casts it to hide the progress
 * dialog.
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

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarTiposDocumentosProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposDocumentosProcessos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Essa classe faz requisição do métido ConsultarTiposDocumentos
public class ConsultarTiposDocumentosProcessoServices extends AsyncTask<RequestConsultarTiposDocumentosProcesso, Integer, ResponseConsultarTiposDocumentosProcessos> {

    /**
     * Read on the background thread for the base URL resource and cast to MainActivity on the UI
     * thread, so it must be that activity.
     */
    private Context context;
    private OnCallBackSingleObjectWebserviceListener<ResponseConsultarTiposDocumentosProcessos> callback;

    public ConsultarTiposDocumentosProcessoServices(Context appContext, OnCallBackSingleObjectWebserviceListener<ResponseConsultarTiposDocumentosProcessos> callback) {
        this.callback = callback;
        this.context = appContext;
    }

//Realiza a requisição GET do método no servidor.
    @Override
    protected ResponseConsultarTiposDocumentosProcessos doInBackground(RequestConsultarTiposDocumentosProcesso... params) {
        // Only params[0] is read; calling execute with no requests throws inside this block and
        // the method returns null.
        try {
            String ws_url = context.getResources().getString(R.string.ws_url);
            String url = ws_url.concat("TipoProcesso/ConsultarTiposDocumentos?codTipoProcesso="
                    + params[0].getCodTipoProcesso() + "&token=" + params[0].getToken());

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream response;
            // Statuses of 400 and up read the error stream so a JSON error body can still be
            // parsed; if that stream is null the reader throws and the result is null.
            if (conn.getResponseCode() < 400)
                response = conn.getInputStream();
            else
                response = conn.getErrorStream();

//Lê a resposta do servidor.
            String jString = "";
            BufferedReader in = new BufferedReader(new InputStreamReader(response));
            String decodedString;

            while ((decodedString = in.readLine()) != null) {
                jString += decodedString;
            }

            JSONObject json = new JSONObject(jString);

//Formatação do objeto do método ResponseConsultarTiposDocumentoProcessos.
            ResponseConsultarTiposDocumentosProcessos result = new ResponseConsultarTiposDocumentosProcessos();
            // optString gives "" when "Error" is absent, so on success the listener sees an empty
            // string rather than null.
            result.setError(json.optString("Error"));
            // If "TiposDocumentos" is missing, optJSONArray gives null and length() in
            // MakeArrayObject throws a NullPointerException, which the generic catch below turns
            // into a null result.
            result.setTiposDocumentos(MakeArrayObject(json.optJSONArray("TiposDocumentos")));

            return result;
        } catch (IOException | JSONException e) {
            //Em caso de falha retorna nulo.
        } catch (Exception e) {
            //Em caso de falha retorna nulo.
        }
        return null;
    }



//Função realiza a conversão do JSONArray vindo do servidor em uma lista de TipoDocumentoProcesso.
    private ArrayList<ResponseConsultarTiposDocumentosProcessos.TipoDocumentoProcesso> MakeArrayObject(JSONArray arrayObj) {
        try {
            ArrayList<ResponseConsultarTiposDocumentosProcessos.TipoDocumentoProcesso> result = new ArrayList<>();
            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject child = arrayObj.getJSONObject(i);
                ResponseConsultarTiposDocumentosProcessos.TipoDocumentoProcesso model = new
                        ResponseConsultarTiposDocumentosProcessos.TipoDocumentoProcesso();

                // The opt getters fill defaults for missing keys (0 for the code, "" for the
                // description, false for both flags), so a partial entry still yields a model.
                model.setCodTipoDocumento(child.optInt("CodTipoDocumento"));
                model.setDscTipoDocumento(child.optString("DscTipoDocumento"));
                model.setIndObrigatorio(child.optBoolean("IndObrigatorio"));
                model.setIndUtilizarIndexadores(child.optBoolean("IndUtilizarIndexadores"));

                result.add(model);
            }
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached only after a JSONException from getJSONObject, such as an array element that is
        // not an object; one bad entry discards the whole list.
        return null;
    }

//Ocultar progressBar. Se resultado da requisição e a implementação da interface de comunicação seja diferente de nula,
// retornar o resultado na implementação. Caso contrário, exibir Toast com a mensagem de erro.
    @Override
    protected void onPostExecute(ResponseConsultarTiposDocumentosProcessos result) {
        ((MainActivity) this.context).hideDialog();
        // A null callback also leads to the Toast, even when the request succeeded.
        if (result != null && this.callback != null) {
            callback.onEvent(result);
        } else {
            Toast.makeText(context, "Não foi possível carregar os campos. Verifique sua conexão com a internet e tente novamente.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
