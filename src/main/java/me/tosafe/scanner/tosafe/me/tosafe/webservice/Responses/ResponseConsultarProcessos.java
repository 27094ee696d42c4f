/*
 * Holds one process summary: establishment, situation, phase, counts, type, elapsed-time texts,
 * indexers and assigned roles. Most members are plain accessors, but three getters build
 * Portuguese display text with a label and a fallback message, so they return something different
 * from the raw value stored by their setters. The constructor starts both lists empty, so they are
 * non-null unless a setter passes null.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.Models.PapelAtribuidoModel;

public class ResponseConsultarProcessos extends Response {
    int codEstabelecimento;
    String nomEstabelecimento;
    int codProcesso;
    String codSituacao;
    String nomFase;
    int numFase;
    int qtdDocumentos;
    int qtdObservacoes;
    int codTipoProcesso;
    String dscTipoProcesso;
    /**
     * Raw elapsed-time texts; their getters add a prefix or a fallback message.
     */
    String dscTempoAbertura;
    String dscTempoFase;
    ArrayList<IndexadorModel> indexadores;

    ArrayList<PapelAtribuidoModel> papeisAtribuidos;
    /**
     * Raw text with "<br />" separators, stored unchanged by the setter and reformatted by
     * getDscIndexadores.
     */
    String dscIndexadores;


    /**
     * Empty lists let callers add to or iterate them without a null check.
     */
    public ResponseConsultarProcessos(){
        indexadores = new ArrayList<>();
        papeisAtribuidos = new ArrayList<>();
    }

    public void setNomFase(String nomFase) {
        this.nomFase = nomFase;
    }

    public String getNomFase() {
        return nomFase;
    }

    /**
     * Adds a header and turns each "<br />" into a newline with a three-space indent, e.g. "A:
     * 1<br />B: 2" gives "Indexadores:\n   A: 1\n   B: 2". Null gives the dash placeholder, while
     * an empty string still gets the header with nothing after it.
     */
    public String getDscIndexadores() {
        if (dscIndexadores != null)
            return "Indexadores:\n   " + dscIndexadores.replace("<br />", "\n   ");
        else
            return "Indexadores: - ";

    }

    public void setDscIndexadores(String dscIndexadores) {
        this.dscIndexadores = dscIndexadores;
    }

    public  ArrayList<IndexadorModel> getIndexadores() {
        return indexadores;
    }

    public ArrayList<PapelAtribuidoModel> getPapeisAtribuidos() {
        return papeisAtribuidos;
    }

    public void setIndexadores(ArrayList<IndexadorModel> indexadores) {
        this.indexadores = indexadores;
    }

    public void setPapeisAtribuidos(ArrayList<PapelAtribuidoModel> papeisAtribuidos) {
        this.papeisAtribuidos = papeisAtribuidos;
    }

    public void setNumFase(int numFase) {
        this.numFase = numFase;
    }

    public int getNumFase() {
        return numFase;
    }

    public int getQtdDocumentos() {
        return qtdDocumentos;
    }

    public int getQtdObservacoes() {
        return qtdObservacoes;
    }

    public void setQtdDocumentos(int qtdDocumentos) {
        this.qtdDocumentos = qtdDocumentos;
    }

    public void setQtdObservacoes(int qtdObservacoes) {
        this.qtdObservacoes = qtdObservacoes;
    }

    public void setCodEstabelecimento(int codEstabelecimento) {
        this.codEstabelecimento = codEstabelecimento;
    }

    public int getCodTipoProcesso() {
        return codTipoProcesso;
    }

    public void setCodTipoProcesso(int codTipoProcesso) {
        this.codTipoProcesso = codTipoProcesso;
    }

    public int getCodEstabelecimento() {
        return codEstabelecimento;
    }

    public int getCodProcesso() {
        return codProcesso;
    }

    public String getCodSituacao() {
        return codSituacao;
    }

    public void setCodProcesso(int codProcesso) {
        this.codProcesso = codProcesso;
    }

    public void setCodSituacao(String codSituacao) {
        this.codSituacao = codSituacao;
    }

    public void setDscTipoProcesso(String dscTipoProcesso) {
        this.dscTipoProcesso = dscTipoProcesso;
    }

    public String getDscTipoProcesso() {
        return dscTipoProcesso;
    }

    /**
     * Null, empty and the literal text "null" all count as unavailable, so a value that arrived as
     * "null" is never shown; otherwise the text is prefixed, e.g. "3 dias" gives "Aberto há 3
     * dias".
     */
    public String getDscTempoAbertura() {
        if (dscTempoAbertura == null || dscTempoAbertura.isEmpty() || "null".equals(dscTempoAbertura))
            return "Período de abertura não está disponível ";
        else
            return "Aberto há " + dscTempoAbertura;
    }

    /**
     * Same three-way check as getDscTempoAbertura, with the phase fallback message and the "Nessa
     * fase há " prefix.
     */
    public String getDscTempoFase() {
        if (dscTempoFase == null || dscTempoFase.isEmpty() || "null".equals(dscTempoFase))
            return "Período na fase não está disponível";
        return "Nessa fase há " + dscTempoFase;
    }

    public void setDscTempoAbertura(String dscTempoAbertura) {
        this.dscTempoAbertura = dscTempoAbertura;
    }

    public void setDscTempoFase(String dscTempoFase) {
        this.dscTempoFase = dscTempoFase;
    }

    public String getNomEstabelecimento() {
        return nomEstabelecimento;
    }

    public void setNomEstabelecimento(String nomEstabelecimento) {
        this.nomEstabelecimento = nomEstabelecimento;
    }
}
