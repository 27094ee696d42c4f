/*
 * Queries processes by sending the request JSON as a POST to processo/consultarProcessos and
 * converting the reply's Processos array into a list of ResponseConsultarProcessos. Each item
 * carries nested lists of assigned roles and indexers. doInBackground stores the list in the itens
 * field and returns true. onPostExecute, on the UI thread, closes the MainActivity dialog and
 * passes itens to the callback, or shows a toast when the flag is false. MakeObject walks the
 * outer array and, for each entry, calls getPapeisAtribuidos and getIndexadores on that entry's
 * nested arrays.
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
import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.Models.PapelAtribuidoModel;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessoServices extends AsyncTask<RequestConsultarProcessos, Integer, Boolean> {
    private Context context;

    public ProcessoServices(Context context, OnCallBackWebserviceListener<ResponseConsultarProcessos> callBack) {
        this.context = context;
        this.callback = callBack;
    }

    /**
     * Assigned only after the whole reply has parsed, so it stays null on failure. onPostExecute
     * reads it only after a true result.
     */
    private ArrayList<ResponseConsultarProcessos> itens;
    /**
     * This listener takes a whole list, unlike the single-object listeners used for creating or
     * acting on a process.
     */
    private OnCallBackWebserviceListener<ResponseConsultarProcessos> callback;

    @Override
    protected Boolean doInBackground(RequestConsultarProcessos... params) {
        try {
            // The token is sent as a query parameter, and only params[0] is used. A missing
            // argument throws and is caught below as a failure.
            String stringUrl = context.getResources().getString(R.string.ws_url) + "processo/consultarProcessos?token=" + params[0].token;
            String json = params[0].getJson();

            try {
                URL url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                //Set to POST
                urlConnection.setDoOutput(true);
                // The JSON content type is set before getOutputStream, because request headers
                // cannot change once the body has started.
                urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                os.close();

                InputStream in;
                int responseCode = urlConnection.getResponseCode();
                // Error responses are read from the error stream, so their body is still parsed. A
                // body without "Processos" then fails in getJSONArray.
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
                // getJSONArray throws when "Processos" is missing or is not an array, and the
                // outer catch turns that into false. An empty array instead yields an empty list
                // and true.
                itens = MakeObject(jsonObj.getJSONArray("Processos"));

                return true;
            } catch (IOException e) {
                // Network failures report false, which leads to the toast rather than a callback
                // with a null list.
                return false;
            }
        } catch (Exception e) {
            return false ;
        }
    }

    protected void onPostExecute(Boolean result) {
        ((MainActivity) context).hideDialog();
        if (result) {
                // itens is non-null here because true is returned only after it is assigned.
                callback.onEvent(itens);
        } else {
            Toast.makeText(context, "Não foi possível carregar os tipos de processos. Tente novamente em alguns instantes.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An element that is not a JSON object throws out of this method and fails the whole task.
     * Scalar fields use opt getters, so a missing key becomes 0 or an empty string instead of an
     * error. Items keep the server's order.
     */
    private ArrayList<ResponseConsultarProcessos> MakeObject(JSONArray jsonArray) throws JSONException {
        ArrayList<ResponseConsultarProcessos> list = new ArrayList<ResponseConsultarProcessos>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            ResponseConsultarProcessos item = new ResponseConsultarProcessos();
            item.setCodProcesso(object.optInt("CodProcesso"));
            item.setCodTipoProcesso(object.optInt("CodTipoProcesso"));
            item.setDscTipoProcesso(object.optString("DscTipoProcesso"));
            item.setCodEstabelecimento(object.optInt("CodEstabelecimento"));
            item.setNomEstabelecimento(object.optString("NomEstabelecimento"));
            item.setCodSituacao(object.optString("CodSituacao"));
            item.setDscTempoAbertura(object.optString("DscTempoAbertura"));
            item.setDscTempoFase(object.optString("DscTempoFase"));
            item.setNumFase(object.optInt("NumFase"));
            item.setQtdDocumentos(object.optInt("QtdDocumentos"));
            item.setQtdObservacoes(object.optInt("QtdObservacoes"));
            item.setDscIndexadores(object.optString("DscIndexadores"));
            // The two nested arrays are read with optJSONArray and passed straight to their helper
            // builders.
            item.setPapeisAtribuidos(getPapeisAtribuidos(object.optJSONArray("PapeisAtribuidos")));
            item.setIndexadores(getIndexadores(object.optJSONArray("Indexadores")));
            item.setNomFase(object.optString("NomFase"));

            list.add(item);
        }
        return list;
    }


    /**
     * Builds one PapelAtribuidoModel per element. An element that is not an object is logged and
     * skipped, so the list can be shorter than the array; for example, a three-element array with
     * a string in the middle yields two roles.
     */
    private ArrayList<PapelAtribuidoModel> getPapeisAtribuidos(JSONArray array) {
        ArrayList<PapelAtribuidoModel> list = new ArrayList<PapelAtribuidoModel>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);

                PapelAtribuidoModel item = new PapelAtribuidoModel();
                item.setCodProcesso(object.optInt("CodProcesso"));
                item.setCodPapel(object.optInt("CodPapel"));
                item.setNumFase(object.optInt("NumFase"));
                item.setDscPapel(object.optString("DscPapel"));
                item.setCodUsuario(object.optInt("CodUsuario"));
                item.setDscIdentificacaoUsuario(object.optString("DscIdentificacaoUsuario"));

                list.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Uses the same per-element skipping as getPapeisAtribuidos to produce IndexadorModel entries
     * in array order. NumOrdem is copied as given and is not used for sorting.
     */
    private ArrayList<IndexadorModel> getIndexadores(JSONArray array) {
        ArrayList<IndexadorModel> list = new ArrayList<IndexadorModel>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);

                IndexadorModel item = new IndexadorModel();
                item.setNumOrdem(object.optInt("NumOrdem"));
                item.setCodCampo(object.optInt("CodCampo"));
                item.setChvIndexador(object.optString("ChvIndexador"));
                item.setValIndexador(object.optString("ValIndexador"));
                item.setCodTipoCampo(object.optString("CodTipoCampo"));
                item.setCodLista(object.optInt("CodLista"));
                item.setCodEstabelecimento(object.optInt("CodEstabelecimento"));
                item.setCodEmpresa(object.optInt("CodEmpresa"));
                // Missing numeric keys become 0 and missing text keys become empty strings, so an
                // indexer with no CodLista carries 0.
                item.setCodTipoIndexador(object.optString("CodTipoIndexador"));

                list.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
