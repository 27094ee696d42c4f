/*
 * Loads the field definitions of one document type with a GET to
 * helper/ConsultarCamposTipoDocumento and opens the indexer screen with them. onPreExecute closes
 * the MainActivity dialog and shows a spinner of its own. doInBackground records the type code and
 * delegates to consultarCampos. onPostExecute hands the list and the recorded code to
 * MainActivity.openIndexadorFragment, or shows a toast when the list is null, and then hides the
 * spinner.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.app.ProgressDialog;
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

import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.Utils;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarCamposTipoDocumento;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoDocumentoServices extends AsyncTask<RequestConsultarCamposTipoDocumento, Integer, ArrayList<ResponseConsultarCampos>>  {
    private Context context;
    /**
     * Set from the request in doInBackground and passed to openIndexadorFragment in onPostExecute.
     */
    int codTipoDocumento;
    private ProgressDialog progressDialog;

    public TipoDocumentoServices(Context context) {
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
    protected ArrayList<ResponseConsultarCampos> doInBackground(RequestConsultarCamposTipoDocumento... params) {

        codTipoDocumento = params[0].codTipoDocumento;
        // Only the first request is read. Its company and type codes are passed in that order, and
        // consultarCampos puts them into the URL the other way round.
        return consultarCampos (params[0].codEmpresa,params[0].codTipoDocumento);
    }

    @Override
    protected void onPostExecute(ArrayList<ResponseConsultarCampos> campos) {
        ((MainActivity) context).hideDialog();
        // null is the only failure signal consultarCampos gives; an empty list still opens the
        // fragment.
        if(campos != null) {
            ((MainActivity)context).openIndexadorFragment(campos,codTipoDocumento);
        } else {
            Toast.makeText(context, "Não foi possível carregar os campos. Verifique sua conexão com a internet e tente novamente.", Toast.LENGTH_LONG).show();
        }
        // The spinner is hidden after the fragment is opened or the toast is shown, in both
        // branches.
        progressDialog.hide();
    }


    /**
     * Runs the GET on whichever thread calls it. It returns the list built by
     * Utils.MakeArrayObject from the reply's "Campos" array, or null on any failure.
     */
    public ArrayList<ResponseConsultarCampos> consultarCampos (int codEmpresa, int codTipoDocumento){

        try {
            // The path takes the type code first and then the company code; for example, type 7
            // with company 3 gives ".../helper/ConsultarCamposTipoDocumento/7/3". No token is
            // appended.
            String wsUrl = context.getResources().getString(R.string.ws_url) + "helper/ConsultarCamposTipoDocumento/" + codTipoDocumento + "/" + codEmpresa;
            try {
                URL url = new URL(wsUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in;
                int responseCode = urlConnection.getResponseCode();
                // Error statuses of 400 and above are read from the error stream so the JSON body
                // is still parsed.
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
                // A reply without a "Campos" array throws JSONException here, which the catch
                // below turns into null.
                return Utils.MakeArrayObject(jsonObj.getJSONArray("Campos"));
            } catch (IOException | JSONException e) {
                // I/O and JSON errors, caught here, and any other exception, caught by the outer
                // catch, all return null, so the caller cannot tell them apart.
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
