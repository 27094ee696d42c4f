/*
 * Fetches the next value of a numbering counter for one field, from either the process-type path
 * or the document-type path, with a GET request. onPreExecute closes the MainActivity dialog and
 * shows a spinner of its own. doInBackground returns the counter, -1 when the server reports an
 * error, or null on any exception. onPostExecute shows a toast for null or non-positive values and
 * hides the spinner. The public result field keeps the last value read.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestProximoNumerador;

import org.json.JSONObject;

public class NumeradorServices extends AsyncTask<RequestProximoNumerador, Integer, Integer> {
    private Context context;
    private int codigoTipo = 0;
    private String tipo;
    /**
     * Starts at -1 so that a server-reported error returns a non-positive value, which
     * onPostExecute treats as failure.
     */
    public Integer result = -1;
    private ProgressDialog progressDialog;
    public NumeradorServices(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processando...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(10);
        ((MainActivity) context).hideDialog();
        progressDialog.show();
    }


    @Override
    protected Integer doInBackground(RequestProximoNumerador... params) {
        try{
            progressDialog.show();
            String stringUrl;
            // A non-null process-type code selects the tipoProcesso path, and otherwise the
            // document-type code is used. For example, process type 5 with field 12 gives
            // ".../tipoProcesso/ProximoNumerador/5/12/?token=...".
            if(params[0].getCodigoTipoProcesso() != null){
                stringUrl = context.getResources().getString(R.string.ws_url) + "tipoProcesso/ProximoNumerador/" + params[0].getCodigoTipoProcesso()+"/"+params[0].getCodigoCampo()+"/?token="+params[0].token;
            }else{
                stringUrl = context.getResources().getString(R.string.ws_url) + "tipoDocumento/ProximoNumerador/" + params[0].getCodigoTipoDocumento()+"/"+params[0].getCodigoCampo()+"/?token="+params[0].token;
            }
            URL url = new URL(stringUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in;
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 400) {
                in = urlConnection.getErrorStream();
            } else {
                in = urlConnection.getInputStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            String res = response.toString();

            JSONObject jsonObj = new JSONObject(res);
            String error = jsonObj.optString("Error");

            // When Error is non-empty, the server's message is shown and result keeps its earlier
            // value, which is -1 for a fresh task.
            if(!error.isEmpty()){
                // A toast can only be made on the UI thread.
                ((MainActivity) context).runOnUiThread(() -> Toast.makeText(context, error, Toast.LENGTH_LONG).show());
            }else {
                // A missing or non-numeric "Valor" becomes 0 through optInt, and the check below
                // treats that as a failure.
                result = jsonObj.optInt("Valor");
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        ((MainActivity) context).hideDialog();
        // The toast covers three cases: an exception (null), a server error (-1), and a zero
        // counter.
        if(result == null || result <= 0) {
            Toast.makeText(context, "Não foi possível carregar o Numerador. Verifique sua conexão com a internet e tente novamente.", Toast.LENGTH_LONG).show();
        }
        progressDialog.hide();
    }


}
