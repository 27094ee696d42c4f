/*
 * Parses the JSON text read from a QR code into company and establishment codes, the establishment
 * name, a document type code and a list of indexer key/value pairs. Missing keys become empty
 * strings through optString. If the top-level JSON is malformed, the stack trace is printed and
 * every field stays null.
 */
package me.tosafe.scanner.tosafe;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreDocumental;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeResultModel {
    String codEmpresa;
    String codEstabelecimento;
    String dscEstabelecimento;
    ArrayList<ChaveValorIndexador> Indexadores;
    ArrayList<ResponseObterArvoreDocumental> tiposDocumentos;
    String codTipoDocumentos;

    public QRCodeResultModel(String qrJSON) {
        try {
            JSONObject obj = new JSONObject(qrJSON);
            this.codEmpresa = obj.optString("codEmpresa");
            this.codEstabelecimento = obj.optString("codEstabelecimento");
            this.dscEstabelecimento = obj.optString("nomEstabelecimento");
            // The indexers value is read as text and parsed again as an array; optString returns
            // the array's JSON text.
            this.Indexadores = getIndexadores(obj.optString("indexadores"));
            this.codTipoDocumentos = obj.optString("codTipoDocumento");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<ChaveValorIndexador> getIndexadores(String json) {
        ArrayList<ChaveValorIndexador> list = new ArrayList<>();
        JSONArray array = null;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A value that does not parse as an array gives an empty list instead of null.
        if (array == null) {
            return list;
        }
        for(int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                // Elements that are not objects, or that ChaveValorIndexador rejects with a
                // JSONException, are skipped; the rest keep their order.
                obj = array.getJSONObject(i);
                list.add(new ChaveValorIndexador(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getCodEmpresa() {
        return codEmpresa;
    }

    public String getCodEstabelecimento() {
        return codEstabelecimento;
    }

    public String getDscEstabelecimento() {
        return dscEstabelecimento;
    }
}
