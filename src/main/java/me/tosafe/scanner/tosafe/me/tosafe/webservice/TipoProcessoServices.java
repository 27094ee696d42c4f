/*
 * Fetches the tree of process types with a GET to tipoProcesso/consultarTiposProcessos and
 * delivers it to a callback. doInBackground parses the reply's TiposProcessos array with
 * MakeRecursiveObject, stores the result in itens, and returns true. onPostExecute, on the UI
 * thread, closes the MainActivity dialog and passes itens to the callback, or shows a toast on
 * false. Each node may hold its own TiposProcessos array, and MakeRecursiveObject descends into it
 * to build the nested children.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarTiposProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipoProcessoServices extends AsyncTask<RequestConsultarTiposProcessos, Integer, Boolean> {
    private Context context;

    public TipoProcessoServices(Context context, OnCallBackWebserviceListener<ResponseConsultarTiposProcessos> callBack) {
        this.context = context;
        this.callback = callBack;
    }

    /**
     * Holds only the top level of the tree, and each item carries its own children. It is assigned
     * only when parsing succeeds.
     */
    private ArrayList<ResponseConsultarTiposProcessos> itens;
    private OnCallBackWebserviceListener<ResponseConsultarTiposProcessos> callback;

    int countError = 0;

    @Override
    protected Boolean doInBackground(RequestConsultarTiposProcessos... params) {
        try {

            // Unlike the other requests, the token is read through getToken rather than a public
            // field. Only params[0] is used.
            String stringUrl = context.getResources().getString(R.string.ws_url) + "tipoProcesso/consultarTiposProcessos?token=" + params[0].getToken();

            try {
                URL url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in;
                int responseCode = urlConnection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, so a server error body
                // is still parsed. A body without "TiposProcessos" then fails.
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
                // getJSONArray throws when the top-level "TiposProcessos" is missing, which the
                // catch below turns into false.
                itens = MakeRecursiveObject(jsonObj.getJSONArray("TiposProcessos"));
                return true;
            } catch (IOException | JSONException e) {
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
     * Recurses once per nesting level, so the depth of the tree follows the reply. CodTipoProcesso
     * and DscTipoProcesso use getInt and getString, so a node missing either one throws and fails
     * the whole load. The other fields fall back to 0, false or an empty string.
     */
    private ArrayList<ResponseConsultarTiposProcessos> MakeRecursiveObject(JSONArray array) throws JSONException {
        ArrayList<ResponseConsultarTiposProcessos> list = new ArrayList<ResponseConsultarTiposProcessos>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ResponseConsultarTiposProcessos item = new ResponseConsultarTiposProcessos();
            item.setCodTipoProcesso(object.getInt("CodTipoProcesso"));
            item.setDscTipoProcesso(object.getString("DscTipoProcesso"));
            item.setDscTipoProcessoAnterior(object.optString("DscTipoProcessoAnterior"));
            item.setNumSequencia(object.optInt("NumSequencia"));
            item.setCodNivel(object.optInt("CodNivel"));
            // The key read is "DscTipoProcessoNivel", whose word order differs from the setter's
            // name.
            item.setDscTipoNivelProcesso(object.optString("DscTipoProcessoNivel"));
            item.setCodTipoProcessoPai(object.optInt("CodTipoProcessoPai"));
            item.setIndFolha(object.optBoolean("IndFolha"));
            item.setQtdDiasFechamentoProcesso(object.optInt("QtdDiasFechamentoProcesso"));
            // The key read is "QtdDiasNotificaExpiracao", which is shorter than the setter's name.
            item.setQtdDiasNotificacaoExpiracao(object.optInt("QtdDiasNotificaExpiracao"));
            item.setIndNaoPossuiFolhas(object.optBoolean("IndNaoPossuiFolhas"));

            JSONArray tiposProcessos = object.optJSONArray("TiposProcessos");
            // Children are set only when the array is present and non-empty. For example, a node
            // whose children are [A, B], where A has children [C], yields a three-level branch:
            // node, then A, then C.
            if(tiposProcessos != null && tiposProcessos.length() > 0){
                item.setTiposProcessos(MakeRecursiveObject(tiposProcessos));
            }

            // Each node is added after its subtree is built, so the lists keep the server's order
            // at every level.
            list.add(item);
        }
        return list;
    }
}
