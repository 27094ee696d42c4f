/*
 * Background task that fetches the organisational tree for a user and company from the web
 * service. It parses the "ArvoreOrganizacional" array recursively into
 * `ResponseObterArvoreOrganizacional` items. On the UI thread it hides the progress dialog, then
 * opens the organisational-tree screen with them or shows a toast. The context must be the
 * `MainActivity`.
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

import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestObterArvoreOrganizacional;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreOrganizacional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArvoreOrganizacionalServices extends AsyncTask<RequestObterArvoreOrganizacional, Integer, Boolean>
{

    private Context context;
    private ArrayList<ResponseObterArvoreOrganizacional> itens;

    public ArvoreOrganizacionalServices(Context context)
    {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(RequestObterArvoreOrganizacional... params) {
        try {
            String url = this.context.getResources().getString(R.string.ws_url) + "helper/consultarArvoreOrganizacional/" + params[0].codUsuario + "/" + params[0].codEmpresa;

            //criar conexão
            URL url_ = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url_.openConnection();

            InputStream is = null;
            String responseText = "";

            try {
                is = (con.getResponseCode() < 400) ? con.getInputStream() : con.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = reader.readLine()) != null) {
                    responseText += line;
                }

                //convertendo json para obj
                JSONObject jsonResult = new JSONObject(responseText);
                // A missing "ArvoreOrganizacional" key throws `JSONException`, which ends in
                // false.
                itens = MakeRecursiveObject(jsonResult.getJSONArray("ArvoreOrganizacional"));

                return true;

            } catch (IOException | JSONException ignored) {
            }

            return false;
        }
        catch (Exception e)
        {
            // Catches failures outside the inner try, such as a malformed URL or a null request.
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean success) {
        ((MainActivity) this.context).hideDialog();
        if (success) {
            ((MainActivity) this.context).openArvoreOrganizacionalFragment(itens);
        }
        else
            Toast.makeText(context, "Não foi possível carregar a árvore organizacional.", Toast.LENGTH_LONG).show();
    }

    /**
     * Each element needs "CodItem", "DscItem" and an "Itens" array. A missing "CodEstabelecimento"
     * becomes 0. Children are parsed by recursion, and a node with no children keeps an empty list
     * rather than null.
     */
    private ArrayList<ResponseObterArvoreOrganizacional> MakeRecursiveObject(JSONArray jsonArray) throws JSONException {
        ArrayList<ResponseObterArvoreOrganizacional> itens = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject object = jsonArray.getJSONObject(i);

            ResponseObterArvoreOrganizacional item = new ResponseObterArvoreOrganizacional();
            item.itens = new ArrayList<>();
            item.codItem = object.getInt("CodItem");
            item.codEstabelecimento = object.optInt("CodEstabelecimento");
            item.dscEstabelecimento = object.getString("DscItem");

            JSONArray array = object.getJSONArray("Itens");
            if (array != null && array.length() > 0)
                item.itens = MakeRecursiveObject(array);

            itens.add(item);
        }

        return itens;
    }
}
