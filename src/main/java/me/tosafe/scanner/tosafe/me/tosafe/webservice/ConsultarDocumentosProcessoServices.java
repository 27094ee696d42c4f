/*
 * Sends a JSON body to the document lookup endpoint of a process and turns the returned
 * "Documentos" array into DocumentoConsultaModel objects with their indexers. doInBackground
 * writes the first request's JSON, parses the reply into the responseConsultarDocumentosProcesso
 * field and returns true or false. onPostExecute then reads that field on the main thread.
 * MakeObject maps each document and getIndexadores maps its nested "Indexadores" array. The
 * context is cast to MainActivity to hide the dialog.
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

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.Models.DocumentoConsultaModel;
import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.Utils;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarDocumentosProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarDocumentosProcesso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarDocumentosProcessoServices extends AsyncTask<RequestConsultarDocumentosProcesso, Integer, Boolean> {
    private Context context;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns. The field is assigned only on the path that returns true, so a false
     * result leaves it unset.
     */
    private ResponseConsultarDocumentosProcesso responseConsultarDocumentosProcesso;
    private OnCallBackSingleObjectWebserviceListener<ResponseConsultarDocumentosProcesso> callback;

    public ConsultarDocumentosProcessoServices (Context context, OnCallBackSingleObjectWebserviceListener<ResponseConsultarDocumentosProcesso> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(RequestConsultarDocumentosProcesso... requests) {
        try {
            // The token and codProcesso travel in the query string, while the request's JSON goes
            // in the body.
            String urlConsulta = context.getResources().getString(R.string.ws_url) + "documento/ConsultarDocumentosProcesso?token="
                    + requests[0].token + "&codProcesso=" + requests[0].getCodProcesso();
            String json = requests[0].getJson();
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlConsulta).openConnection();
                // Enabling output makes HttpURLConnection send the request as POST instead of the
                // default GET.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "utf-8"));
                // The body is written, flushed and closed before getResponseCode, because the
                // reply can only be read after the whole request has been sent.
                writer.write(json);
                writer.flush();
                writer.close();
                os.close();

                // Bodies of replies with status 400 or more come from the error stream and go
                // through the same parsing.
                InputStream is = urlConnection.getResponseCode() < 400 ? urlConnection
                        .getInputStream() : urlConnection.getErrorStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                String output = "";
                String line;
                while ((line = bfr.readLine()) != null) {
                    output += line;
                }

                JSONObject object = new JSONObject(output);
                responseConsultarDocumentosProcesso = new ResponseConsultarDocumentosProcesso();
                // A reply without "Documentos", such as an error body, throws JSONException. That
                // is not an IOException, so the outer catch returns false and the toast is shown.
                responseConsultarDocumentosProcesso.setDocumentos(MakeObject(object.getJSONArray("Documentos")));

            } catch (IOException e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Reached only after the field above has been assigned.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        ((MainActivity)context).hideDialog();
        if(response){
            callback.onEvent(responseConsultarDocumentosProcesso);
        }
        else{
            Toast.makeText(context, "Não foi possível carregar os documentos relacionados ao processo. Tente novamente em alguns instantes.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only getJSONObject can throw here, and the exception propagates, so one non-object entry
     * fails the whole lookup. Missing keys fall back to opt* defaults: 0 for numbers and "" for
     * text.
     */
    private ArrayList<DocumentoConsultaModel> MakeObject(JSONArray list) throws JSONException {
        ArrayList<DocumentoConsultaModel> documentos = new ArrayList<>();

        for(int i=0;i<list.length();i++ ){
            JSONObject json = list.getJSONObject(i);
            DocumentoConsultaModel doc = new DocumentoConsultaModel();
            doc.setId(json.optInt("Id"));
            doc.setCodDocumento(json.optInt("CodDocumento"));
            doc.setCodConteudoDocumentoNaoClassificado(json.optInt("CodDocumentoNaoClassificado"));
            doc.setCodTipoDocumento(json.optInt("CodTipoDocumento"));
            doc.setDscTipoDocumento(json.optString("DscTipoDocumento"));
            doc.setCodSituacao(json.optString("CodSituacao"));
            // The capture date is parsed by Utils.convertToDate from the "DscTempoAbertura" text;
            // a missing key passes "" to it.
            doc.setDthCaptura(Utils.convertToDate(json.optString("DscTempoAbertura")));
            doc.setCodMimeType(json.optInt("CodMimeType"));
            doc.setDscMimeType(json.optString("DscMimeType"));
            doc.setCodSituacao(json.optString("CodSituacao"));
            doc.setDscTipoDispositivo(json.optString("DscTipoDispositivo"));
            // optJSONArray returns null when the key is absent or not an array, and getIndexadores
            // treats null as no indexers.
            doc.setIndexadores(getIndexadores(json.optJSONArray("Indexadores")));

            documentos.add(doc);
        }

        return  documentos;
    }

    /**
     * Errors are handled per entry: an entry that is not a JSON object is logged and skipped, and
     * the others are kept. For example, [obj, 5, obj] yields two indexers. Missing fields become 0
     * or "" through the opt* getters.
     */
    private ArrayList<IndexadorModel> getIndexadores(JSONArray indexadores) {
        ArrayList<IndexadorModel>  indexadorModels = new ArrayList<>();
        // A document without an "Indexadores" array simply has no indexers.
        for(int i=0;indexadores != null && i<indexadores.length();i++)
        {
            JSONObject json = null;
            IndexadorModel indexador;
            try {
                json = indexadores.getJSONObject(i);
                indexador = new IndexadorModel();
                indexador.setCodDocumento(json.optInt("CodDocumento"));
                indexador.setCodTipoDocumento(json.optInt("CodTipoDocumento"));
                indexador.setNumOrdem(json.optInt("NumOrdem"));
                indexador.setCodCampo(json.optInt("CodCampo"));
                indexador.setChvIndexador(json.optString("ChvIndexador"));
                indexador.setValIndexador(json.optString("ValIndexador"));
                indexador.setCodTipoCampo(json.optString("CodTipoCampo"));
                indexador.setCodLista(json.optInt("CodLista"));
                indexador.setCodEstabelecimento(json.optInt("CodEstabelecimento"));
                indexador.setCodEmpresa(json.optInt("CodEmpresa"));
                indexador.setCodTipoIndexador(json.optString("CodTipoIndexador"));
                indexadorModels.add(indexador);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return indexadorModels;
    }
}
