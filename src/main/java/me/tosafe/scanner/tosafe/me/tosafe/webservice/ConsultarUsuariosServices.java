/*
 * Loads the users of one company from the web service in the background and delivers them as
 * code/description pairs to a listener on the UI thread. doInBackground builds a GET URL from the
 * base address resource plus the first request's company code and token, reads the body into one
 * string, and makeObject parses its "Usuarios" array. Every failure, network or parsing, becomes
 * null, and onPostExecute then shows a Toast rather than calling the listener. The context must be
 * a MainActivity because onPostExecute casts it to hide the dialog.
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
import me.tosafe.scanner.tosafe.Models.CodigoDescricaoModel;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarUsuarios;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarUsuariosServices extends AsyncTask<RequestConsultarUsuarios, Integer, ArrayList<CodigoDescricaoModel>> {

    private Context context;
    private OnCallBackWebserviceListener<CodigoDescricaoModel> callback;

    public ConsultarUsuariosServices(Context appContext, OnCallBackWebserviceListener<CodigoDescricaoModel> callback) {
        this.callback = callback;
        this.context = appContext;
    }

//Realiza a requisição GET do método no servidor.
    @Override
    protected ArrayList<CodigoDescricaoModel> doInBackground(RequestConsultarUsuarios... params) {
        try {
            String ws_url = context.getResources().getString(R.string.ws_url);
            String url = ws_url.concat("Usuario/ConsultarUsuarios?codempresa=" +
                    params[0].getCodEmpresa() + "&token=" + params[0].getToken());

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream response;
            // Error statuses are read as well; if their body has no "Usuarios" array, makeObject
            // fails and the result is null.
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

            // Parsing runs here on the background thread, so onPostExecute only receives the
            // finished list or null.
            return makeObject(jString);
        } catch (IOException e) {
            //Em caso de falha retorna nulo.
        } catch (Exception e) {
            //Em caso de falha retorna nulo.
        }
        return null;
    }

    //Ocultar progressBar. Se resultado da requisição e a implementação da interface de comunicação seja diferente de nula,
// retornar o resultado na implementação. Caso contrário, exibir Toast com a mensagem de erro.
    @Override
    protected void onPostExecute(ArrayList<CodigoDescricaoModel> result) {
        ((MainActivity) this.context).hideDialog();
        // A null callback also falls through to the Toast, even with a valid list.
        if (result != null && this.callback != null) {
            callback.onEvent(result);
        } else {
            Toast.makeText(context, "Não foi possível carregar os usuários. Verifique sua conexão com a internet e tente novamente.",
                    Toast.LENGTH_LONG).show();
        }
    }

//Função realiza a conversão do JSONArray "Usuarios" vindo do servidor em uma lista de CodigoDescricaoModel.
    private ArrayList<CodigoDescricaoModel> makeObject(String jsonString) {
        try {
            ArrayList<CodigoDescricaoModel> lstUsuarios = new ArrayList<>();
            JSONObject obj = new JSONObject(jsonString);
            // Unlike the opt getters, getJSONArray, getInt and getString throw when a key is
            // missing or has the wrong type, so one bad user entry makes the whole result null. An
            // empty array gives an empty list, which is still passed to the listener.
            JSONArray jsonarray = obj.getJSONArray("Usuarios");
            for (int i = 0; i < jsonarray.length(); i++) {
                CodigoDescricaoModel usuario = new CodigoDescricaoModel();
                usuario.setCodigo(jsonarray.getJSONObject(i).getInt("Codigo"));
                usuario.setDescricao(jsonarray.getJSONObject(i).getString("Descricao"));
                lstUsuarios.add(usuario);
            }
            return lstUsuarios;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
