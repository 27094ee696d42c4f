/*
 * Asks the web service which actions of a process need authorization by an indicated user, and
 * builds a list of actions, each holding its authorizations. doInBackground turns the first
 * request's three codes and token into query parameters and reads the reply. It passes the "Acoes"
 * array to makeObjectAcao, which calls makeObjectAutorizacao for each action's nested
 * "Autorizacoes" array. onPostExecute hides the MainActivity dialog and forwards the list to the
 * callback, or shows a toast when the list or the callback is null.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices extends AsyncTask<RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado, Integer, ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado>> {
    private Context context;
    private OnCallBackWebserviceListener<ResponseAcaoAutorizacaoUsuarioIndicado> callback;

    public ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices(Context context,
                                                                 OnCallBackWebserviceListener<ResponseAcaoAutorizacaoUsuarioIndicado> callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> doInBackground(RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado... requests) {
        try{

            // A null code becomes an empty string, so the parameter is sent with no value rather
            // than the text "null". For example, codProcesso null and codAcao 5 give
            // "...&codProcesso=&codAcao=5".
            String codTipoProcesso = requests[0].getCodTipoProcesso() == null ? "" : requests[0].getCodTipoProcesso().toString();
            String codProcesso = requests[0].getCodProcesso() == null ? "" : requests[0].getCodProcesso().toString();
            String codAcao = requests[0].getCodAcao() == null ? "" : requests[0].getCodAcao().toString();

            String url = context.getResources().getString(R.string.ws_url) + "tipoProcesso/ConsultarAcoesExigeAutorizacaoUsuarioIndicado?codTipoProcesso="+codTipoProcesso+"&codProcesso="+codProcesso+"&codAcao="+codAcao+"&token="+requests[0].getToken();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                // Bodies of replies with status 400 or more are read from the error stream and
                // parsed the same way.
                InputStream is = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                String decode = "";
                String line;
                while((line = bfr.readLine())!=null){
                    decode += line;
                }
                JSONObject json = new JSONObject(decode);
                // A missing "Acoes" key throws JSONException, which the inner catch does not take,
                // so the outer catch returns null. makeObjectAcao can itself return null, and that
                // null reaches onPostExecute as a failure too.
                return makeObjectAcao(json.getJSONArray("Acoes"));

            } catch (IOException e) {
            }
        }catch (Exception e){}
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> responses) {
        ((MainActivity)context).hideDialog();
        if(responses == null || callback == null){
            Toast.makeText(context, "Não foi possível carregar os campos. Verifique sua conexão com a internet e tente novamente.",
                    Toast.LENGTH_LONG).show();
        }
        else{
            callback.onEvent(responses);
        }
    }

    /**
     * Builds one response per array entry. "CodAcao", "DscAcao" and "Autorizacoes" are read with
     * get*, so one entry missing any of them makes the whole method return null instead of a
     * partial list. A null or empty array yields an empty list, which the callback receives as a
     * success.
     */
    private ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> makeObjectAcao(JSONArray acoes) {
        try {
            ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acaos = new ArrayList<>();
            if (acoes != null && acoes.length() != 0) {
                for (int i = 0; i < acoes.length(); i++) {
                    JSONObject json = acoes.getJSONObject(i);
                    ResponseAcaoAutorizacaoUsuarioIndicado responseAcaoAutorizacaoUsuarioIndicado = new ResponseAcaoAutorizacaoUsuarioIndicado();
                    responseAcaoAutorizacaoUsuarioIndicado.setCodAcao(json.getInt("CodAcao"));
                    responseAcaoAutorizacaoUsuarioIndicado.setDscAcao(json.getString("DscAcao"));
                    // If an authorization entry is not a JSON object, makeObjectAutorizacao
                    // returns null and this action is stored with a null authorization list.
                    responseAcaoAutorizacaoUsuarioIndicado.setAutorizacoes(makeObjectAutorizacao(json.getJSONArray("Autorizacoes")));

                    acaos.add(responseAcaoAutorizacaoUsuarioIndicado);
                }
            }
            return acaos;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "NumSequencia" and "CodUsuario" are read with optInt, so missing or non-numeric values
     * become 0 rather than failing. Only getJSONObject can throw here, when an entry is not an
     * object. A null or empty array gives an empty list.
     */
    private ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao> makeObjectAutorizacao(JSONArray autorizacao) {
        try {
            ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao> autorizacoes = new ArrayList<>();
            if (autorizacao != null && autorizacao.length() != 0) {
                for (int i = 0; i < autorizacao.length(); i++) {
                    JSONObject json = autorizacao.getJSONObject(i);
                    ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao responseAcaoAutorizacaoUsuarioIndicado = new ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao();
                    responseAcaoAutorizacaoUsuarioIndicado.setNumSequencia(json.optInt("NumSequencia"));
                    responseAcaoAutorizacaoUsuarioIndicado.setCodUsuario(json.optInt("CodUsuario"));
                    autorizacoes.add(responseAcaoAutorizacaoUsuarioIndicado);
                }
            }
            return autorizacoes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
