/*
 * Carries a process code, an action code, an observation text and a list of per-action user
 * authorizations for executing an action. The fields are package-private and reached through
 * getters and setters. The setter stores the list reference it is given, so the caller and this
 * request share the same ArrayList.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;

public class RequestExecutarAcao extends Request {
    int codProcesso;
    int codAcao;
    String dscObservacao;
    /**
     * Stays null until its setter is called, because nothing here creates an empty list.
     */
    ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao;

    public ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> getAcoesIndicacaoUsuarioAutorizacao() {
        return acoesIndicacaoUsuarioAutorizacao;
    }

    public void setAcoesIndicacaoUsuarioAutorizacao(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao) {
        this.acoesIndicacaoUsuarioAutorizacao = acoesIndicacaoUsuarioAutorizacao;
    }

    public void setCodAcao(int codAcao) {
        this.codAcao = codAcao;
    }

    public int getCodAcao() {
        return this.codAcao;
    }

    public void setCodProcesso(int codProcesso) {
        this.codProcesso = codProcesso;
    }

    public int getCodProcesso() {
        return this.codProcesso;
    }

    public String getDscObservacao() {
        return dscObservacao;
    }

    public void setDscObservacao(String dscObservacao) {
        this.dscObservacao = dscObservacao;
    }
}
