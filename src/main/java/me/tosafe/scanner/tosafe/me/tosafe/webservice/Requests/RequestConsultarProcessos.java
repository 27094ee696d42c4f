/*
 * Keeps the paging query in a nested JsonData object created by the constructor. getJson
 * serializes only that object, so the JSON holds codEstabelecimento, codTipoProcesso and numPagina
 * and nothing inherited from Request.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import com.google.gson.Gson;

public class RequestConsultarProcessos extends Request {

    public class JsonData {
        public Integer codEstabelecimento;
        public int codTipoProcesso;
        public int numPagina;
    }

    public JsonData jsonData;

    public RequestConsultarProcessos() {
        this.jsonData = new JsonData();
    }

    @Override
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this.jsonData);
    }
}
