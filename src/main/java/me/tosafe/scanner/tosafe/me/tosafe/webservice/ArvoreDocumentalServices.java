/*
 * Background task that fetches a document tree from the web service and hands it to the UI.
 * `doInBackground` builds the URL from the user and company codes, plus the document type when one
 * is given. It reads the whole response and parses its "ArvoreDocumental" array recursively into
 * `ResponseObterArvoreDocumental` items, stored in `itens`. `onPostExecute` then hides the
 * progress dialog and takes one of two paths. If the task was built with an organisational code
 * and description, it opens the document-tree screen. Otherwise it passes the list to the
 * callback, or shows a toast on failure. The context must be the `MainActivity`.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestObterArvoreDocumental;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreDocumental;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArvoreDocumentalServices extends AsyncTask<RequestObterArvoreDocumental, Integer, Boolean>
{

    private Context context;
    private OnCallBackWebserviceListener<ResponseObterArvoreDocumental> callBack;
    /**
     * Set only by the first constructor; with the callback constructor it stays zero and the
     * description stays null.
     */
    private int codArvoreOrganizacional;
    private String dscArvoreOrganizacional;
    private ArrayList<ResponseObterArvoreDocumental> itens;

    public ArvoreDocumentalServices(int codArvoreOrganizacional, String dscArvoreOrganizacional, Context context)
    {
        this.context = context;
        this.codArvoreOrganizacional = codArvoreOrganizacional;
        this.dscArvoreOrganizacional = dscArvoreOrganizacional;
    }

    public ArvoreDocumentalServices(Context context, OnCallBackWebserviceListener<ResponseObterArvoreDocumental> callBack)
    {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected Boolean doInBackground(RequestObterArvoreDocumental... params) {
        try {
            String url;

            // Example: `codUsuario` 5, `codEmpresa` 2 and `codTipoDocumento` "7" give ws_url +
            // "helper/consultarArvoreDocumental/5/2/7". A null or empty type drops the last
            // segment.
            if (params[0].codTipoDocumento != null && !params[0].codTipoDocumento.isEmpty())
                url = this.context.getResources().getString(R.string.ws_url) + "helper/consultarArvoreDocumental/" + params[0].codUsuario + "/" + params[0].codEmpresa  + "/" + params[0].codTipoDocumento;
            else
                url = this.context.getResources().getString(R.string.ws_url) + "helper/consultarArvoreDocumental/" + params[0].codUsuario + "/" + params[0].codEmpresa;

            //criar conexão
            URL url_ = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url_.openConnection();

            InputStream is = null;
            String responseText = "";

            try {
                is = (con.getResponseCode() < 400) ? con.getInputStream() : con.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                // `readLine` strips line breaks, so the lines are joined without newlines, which
                // JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    responseText += line;
                }

                //convertendo json para obj
                JSONObject jsonResult = new JSONObject(responseText);
                itens = MakeRecursiveObject(jsonResult.getJSONArray("ArvoreDocumental"));

                return true;

            } catch (IOException | JSONException ignored) {
            }

            // Reached only when reading or parsing threw.
            return false;
        }
        catch (Exception e)
        {
            // Covers failures before the inner try, such as a malformed URL or a null request.
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean success) {
        ((MainActivity) this.context).hideDialog();
        if (success) {

            // The zero test comes first, so the null description of the callback constructor is
            // never read.
            if (this.codArvoreOrganizacional != 0  && !this.dscArvoreOrganizacional.isEmpty())
                ((MainActivity) this.context).openArvoreDocumentalFragment(codArvoreOrganizacional, dscArvoreOrganizacional, itens);
            else {
                if (callBack != null)
                    callBack.onEvent(itens);
            }
        }
        else
            Toast.makeText(context, "Não foi possível carregar a árvore documental. Verifique sua conexão com a Internet e tente novamente.", Toast.LENGTH_LONG).show();
    }

    /**
     * Turns each array element into an item and recurses into its "Itens" array. "CodItem" and
     * "DscItem" are required. "CodTipoDocumento" is optional and becomes 0 when absent. Example:
     * [{CodItem:1,DscItem:"A",Itens:[{CodItem:2,DscItem:"B",CodTipoDocumento:9,Itens:[]}]}] yields
     * one item with one child whose type is 9.
     */
    private ArrayList<ResponseObterArvoreDocumental> MakeRecursiveObject(JSONArray jsonArray) throws JSONException {
        ArrayList<ResponseObterArvoreDocumental> itens = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject object = jsonArray.getJSONObject(i);

            ResponseObterArvoreDocumental item = new ResponseObterArvoreDocumental();
            item.itens = new ArrayList<>();
            item.codItem = object.getInt("CodItem");
            item.codTipoDocumento = object.optInt("CodTipoDocumento");
            item.dscTipoDocumento = object.getString("DscItem");

            // Every element must have an "Itens" key, or `getJSONArray` throws and the whole parse
            // fails.
            JSONArray array = object.getJSONArray("Itens");
            // An empty child array keeps the empty list set above, so `itens` is never null.
            if (array != null && array.length() > 0)
                item.itens = MakeRecursiveObject(array);

            itens.add(item);
        }

        return itens;
    }
}
