/*
 * Retrieves one phase of a process type by phase number and hands the parsed result to a listener.
 * doInBackground builds a GET URL with token, numfase and codTipoProcesso taken from the first
 * request, reads the body, and passes the raw text to the ResponseConsultarFase constructor for
 * parsing. Any exception gives null, which onPostExecute turns into a toast after hiding the
 * MainActivity dialog. Otherwise the callback receives the object.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarFase;

public class ConsultarFaseServices extends AsyncTask<RequestConsultarFase, Integer, ResponseConsultarFase> {
    private Context context;
    private OnCallBackSingleObjectWebserviceListener<ResponseConsultarFase> callback;

    public ConsultarFaseServices (Context context, OnCallBackSingleObjectWebserviceListener<ResponseConsultarFase> callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ResponseConsultarFase doInBackground(RequestConsultarFase... requests) {
        try {
            // Only the first request is read; the values are inserted in their string form, so a
            // null getter result appears as the text "null".
            String url = context.getResources().getString(R.string.ws_url)+
                    "tipoProcesso/ConsultarFase?token="+requests[0].getToken()+"&numfase="+requests[0].getNumFase()+"&codTipoProcesso="+requests[0].getCodTipoProcesso();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                // A status of 400 or more reads the error stream, so error bodies also reach the
                // constructor.
                InputStream is = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                String decode = "";
                String line;
                while((line = bfr.readLine())!=null){
                    decode += line;
                }
                // Anything the constructor throws is caught below and becomes null, which shows
                // the toast. An error reply reaches the callback with its Error set.
                return new ResponseConsultarFase(decode);
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResponseConsultarFase response) {
        ((MainActivity)context).hideDialog();
        // Any non-null response goes to the callback, including one built from an error body.
        if(response != null){
            callback.onEvent(response);
        }
        else{
            Toast.makeText(context, "Não foi possível carregar os tipos de processos. Tente novamente em alguns instantes.",
                    Toast.LENGTH_LONG).show();
        }
    }

}
