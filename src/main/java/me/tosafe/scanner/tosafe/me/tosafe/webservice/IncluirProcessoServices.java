/*
 * Sends the process-creation request as a JSON POST to processo/incluirProcesso and reads back the
 * new process code and the server's error text. doInBackground stores the parsed reply in the
 * response field and returns only a success flag. onPostExecute, on the UI thread, closes the
 * MainActivity dialog and reads that field only when the flag is true. The field is always
 * assigned before true is returned, so the callback never receives a reply left over from the
 * failure path.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestIncluirProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseIncluirProcessos;

import org.json.JSONObject;

public class IncluirProcessoServices extends AsyncTask<RequestIncluirProcessos, Integer, Boolean> {
    private Context context;

    public IncluirProcessoServices(Context context, OnCallBackSingleObjectWebserviceListener<ResponseIncluirProcessos> callBack) {
        this.context = context;
        this.callback = callBack;
    }

    /**
     * Assigned in doInBackground just before it returns true and read in onPostExecute. It stays
     * null when the task fails.
     */
    private ResponseIncluirProcessos response;
    private OnCallBackSingleObjectWebserviceListener<ResponseIncluirProcessos> callback;

    @Override
    protected Boolean doInBackground(RequestIncluirProcessos... params) {
        try {
            // The token is appended as a query parameter, and only the first request in params is
            // used.
            String stringUrl = context.getResources().getString(R.string.ws_url) + "processo/incluirProcesso?token=" + params[0].token;
            String json = params[0].getJson();

            try {
                URL url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                //Set to POST
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                os.close();

                InputStream in;
                int responseCode = urlConnection.getResponseCode();
                // Error statuses of 400 and above are read from the error stream so their JSON
                // body can still be parsed.
                if (responseCode >= 400) {
                    in = urlConnection.getErrorStream();
                } else {
                    in = urlConnection.getInputStream();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // This local builder shadows the response field, which is why the field is written
                // as this.response below.
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                String res = response.toString();

                JSONObject jsonObj = new JSONObject(res);
                this.response  = new ResponseIncluirProcessos();
                // optInt gives 0 when CodProcesso is missing or not numeric, so a caller can
                // receive 0 together with a non-empty Error instead of a failure flag.
                this.response.setCodProcesso(jsonObj.optInt("CodProcesso"));
                this.response.setError(jsonObj.optString("Error"));

                return true;
            } catch (IOException e) {
                // An I/O failure, like any other exception in the outer catch, becomes false and
                // leads to the toast in onPostExecute.
                return false;
            }
        } catch (Exception e) {
            return false ;
        }
    }

    protected void onPostExecute(Boolean result) {
        ((MainActivity) context).hideDialog();
        // True guarantees this.response was just assigned by doInBackground.
        if (result) {
                callback.onEvent(this.response );
        } else {
            Toast.makeText(context, "Não foi possível incluir o processo. Tente novamente em alguns instantes.", Toast.LENGTH_LONG).show();
        }
    }
}
