/*
 * Holds the establishment, process type, field name/value pairs and user authorizations for
 * including a process. getJson hands the whole object to Gson, so each public field becomes a key,
 * along with any fields inherited from Request.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import com.google.gson.Gson;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;

public class RequestIncluirProcessos extends Request {
    public int codEstabelecimento;
    public int codTipoProcesso;
    public ArrayList<IncluirProcessoCampo> campos;

    public ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao;

    public RequestIncluirProcessos() {
        super();
        // campos starts empty so callers can add to it at once. acoesIndicacaoUsuarioAutorizacao
        // stays null, and Gson leaves it out unless it is set.
        this.campos = new ArrayList<IncluirProcessoCampo>();
    }

    @Override
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class IncluirProcessoCampo {
        public String NomCampo;
        public String Valor;
    }


}
