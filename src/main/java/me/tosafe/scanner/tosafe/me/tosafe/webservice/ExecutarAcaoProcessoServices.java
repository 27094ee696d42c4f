/*
 * Sends one request body as a JSON POST to the processo/ExecutarAcao endpoint on a background
 * thread and turns the reply into a ResponseExecutarAcao that carries only the server's Error
 * text. doInBackground does all the network and parsing work and signals any failure by returning
 * null. onPostExecute then runs on the UI thread, closes the MainActivity dialog, and either hands
 * the response to the callback or shows a toast. The context passed in must be a MainActivity,
 * because onPostExecute casts it.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestExecutarAcao;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseExecutarAcao;

import org.json.JSONObject;

public class ExecutarAcaoProcessoServices extends AsyncTask<RequestExecutarAcao, Integer, ResponseExecutarAcao> {
    private Context context;

    public ExecutarAcaoProcessoServices(Context context, OnCallBackSingleObjectWebserviceListener<ResponseExecutarAcao> callBack) {
        this.context = context;
        this.callback = callBack;
    }

    /**
     * Receives the parsed response in onPostExecute, only when doInBackground produced one.
     */
    private OnCallBackSingleObjectWebserviceListener<ResponseExecutarAcao> callback;

    @Override
    protected ResponseExecutarAcao doInBackground(RequestExecutarAcao... params) {
        try {
            // The base address comes from the ws_url string resource, and the token travels as a
            // query parameter. Only params[0] is read, so executing with no argument throws and
            // ends in the outer catch, which returns null.
            String stringUrl = context.getResources().getString(R.string.ws_url) + "processo/ExecutarAcao?token=" + params[0].token;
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
                // Statuses of 400 and above are read from the error stream, so a server error body
                // is still parsed as JSON instead of making getInputStream throw.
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

                ResponseExecutarAcao responseExecutarAcao = new ResponseExecutarAcao();
                // optString yields an empty string when "Error" is absent, so a successful reply
                // leaves Error empty rather than null.
                responseExecutarAcao.setError(jsonObj.optString("Error"));

                return responseExecutarAcao;
            } catch (IOException e) {
                // Connection, write and read failures land here. The outer catch also takes JSON
                // parse errors, and both paths give null.
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(ResponseExecutarAcao response) {
        ((MainActivity) context).hideDialog();
        // A null response means the request or parsing failed, so the callback is skipped and only
        // the toast appears.
        if (response != null) {
            callback.onEvent(response);
        } else {
            Toast.makeText(context, "Não foi possível carregar os tipos de processos. Tente novamente em alguns instantes.", Toast.LENGTH_LONG).show();
        }
    }
}
