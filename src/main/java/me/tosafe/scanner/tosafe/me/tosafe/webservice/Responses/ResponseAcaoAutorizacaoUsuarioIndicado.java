/*
 * Holds one action's code and description plus a list of Autorizacao entries, each pairing a
 * sequence number with a user code; every value is stored and returned through accessors with no
 * checks.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

public class ResponseAcaoAutorizacaoUsuarioIndicado extends Response {

    int codAcao;
    String dscAcao;

    public int getCodAcao() {
        return codAcao;
    }

    public String getDscAcao() {
        return dscAcao;
    }

    public ArrayList<Autorizacao> getAutorizacoes() {
        return  autorizacoes;
    }

    /**
     * Null until setAutorizacoes is called, so getAutorizacoes can return null.
     */
    ArrayList<Autorizacao> autorizacoes;

    public void setAutorizacoes(ArrayList<Autorizacao> autorizacoes) {
        this.autorizacoes = autorizacoes;
    }

    public void setCodAcao(int acao) {
        this.codAcao = acao;
    }

    public void setDscAcao(String dscAcao) {
        this.dscAcao = dscAcao;
    }

    /**
     * Static nested, so entries need no outer instance; both Integer fields stay null until set.
     */
    public static class Autorizacao {
        Integer NumSequencia;
        Integer codUsuario;

        public void setCodUsuario(Integer codUsuario) {
            this.codUsuario = codUsuario;
        }

        public Integer getNumSequencia() {
            return NumSequencia;
        }

        public Integer getCodUsuario() {
            return codUsuario;
        }

        public void setNumSequencia(Integer numSequencia) {
            this.NumSequencia = numSequencia;
        }
    }


    }
