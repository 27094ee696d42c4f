/*
 * Holds one process type as plain fields with getters and setters, and nests further instances of
 * the same class in tiposProcessos, so one response can carry a tree of types. No method computes
 * anything: each accessor only reads or writes its own field, and nothing keeps the fields
 * consistent with one another.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

/**
 * Resposta da tarefa consultarTiposProcessos
 */
public class ResponseConsultarTiposProcessos extends Response
{
	/**
	 * Primitive int, so an unset code reads as 0 rather than null, unlike the Integer fields.
	 */
	int codTipoProcesso;
	String dscTipoProcesso;
	String dscTipoProcessoAnterior;

	public String getDscTipoNivelProcesso() {
		return dscTipoNivelProcesso;
	}

	String dscTipoNivelProcesso;
	/**
	 * This and the other Integer fields stay null until set, and unboxing them in callers would
	 * then throw NullPointerException.
	 */
	Integer codTipoProcessoPai;
	Integer qtdDiasFechamentoProcesso;


	Integer qtdDiasNotificacaoExpiracao;
	/**
	 * Starts as an empty list, so getTiposProcessos returns an empty list rather than null until
	 * setTiposProcessos replaces it. Each element is a full ResponseConsultarTiposProcessos that
	 * may hold its own nested list.
	 */
	ArrayList<ResponseConsultarTiposProcessos> tiposProcessos = new ArrayList<ResponseConsultarTiposProcessos>();

	String erro;

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	public int getCodTipoProcesso() {
		return codTipoProcesso;
	}

	public void setCodTipoProcesso(int codTipoProcesso) {
		this.codTipoProcesso = codTipoProcesso;
	}

	public String getDscTipoProcesso() {
		return dscTipoProcesso;
	}

	public String getDscTipoProcessoAnterior() {
		return dscTipoProcessoAnterior;
	}

	public void setDscTipoNivelProcesso(String dscTipoNivelProcesso) {
		this.dscTipoNivelProcesso = dscTipoNivelProcesso;
	}

	public void setDscTipoProcesso(String dscTipoProcesso) {
		this.dscTipoProcesso = dscTipoProcesso;
	}

	public void setDscTipoProcessoAnterior(String dscTipoProcessoAnterior) {
		this.dscTipoProcessoAnterior = dscTipoProcessoAnterior;
	}


	public Integer getNumSequencia() {
		return numSequencia;
	}

	public void setNumSequencia(Integer numSequencia) {
		this.numSequencia = numSequencia;
	}

	Integer numSequencia;
	Integer codNivel;

	public Integer getCodNivel(){ return codNivel;}
	public Integer getCodTipoProcessoPai(){ return codTipoProcessoPai;}

	public void setCodNivel(Integer codNivel){ this.codNivel = codNivel;}
	public void setCodTipoProcessoPai(Integer codTipoProcessoPai){ this.codTipoProcessoPai = codTipoProcessoPai;}

	public boolean isIndFolha()
	{
		return indFolha;
	}

	/**
	 * Both flags read false until set, because primitive booleans default to false.
	 */
	boolean indFolha;
	boolean indNaoPossuiFolhas;

	public boolean isIndNaoPossuiFolhas() {
		return indNaoPossuiFolhas;
	}

	public void setIndFolha(boolean indFolha)
	{
		this.indFolha = indFolha;
	}

	public void setIndNaoPossuiFolhas(boolean indNaoPossuiFolhas) {
		this.indNaoPossuiFolhas = indNaoPossuiFolhas;
	}

	public Integer getQtdDiasFechamentoProcesso() {
		return qtdDiasFechamentoProcesso;
	}

	public Integer getQtdDiasNotificacaoExpiracao() {
		return qtdDiasNotificacaoExpiracao;
	}

	/**
	 * Returns the field itself, so a caller that adds to the list changes this object.
	 */
	public ArrayList<ResponseConsultarTiposProcessos> getTiposProcessos() {
		return tiposProcessos;
	}

	/**
	 * Replaces the reference outright, so passing null makes later getTiposProcessos calls return
	 * null.
	 */
	public void setTiposProcessos(ArrayList<ResponseConsultarTiposProcessos> tiposProcessos) {
		this.tiposProcessos = tiposProcessos;
	}

	public void setQtdDiasFechamentoProcesso(Integer qtdDiasFechamentoProcesso) {
		this.qtdDiasFechamentoProcesso = qtdDiasFechamentoProcesso;
	}

	public void setQtdDiasNotificacaoExpiracao(Integer qtdDiasNotificacaoExpiracao) {
		this.qtdDiasNotificacaoExpiracao = qtdDiasNotificacaoExpiracao;
	}

	String nomeProcessoPai;
	public String getNomeProcessoPai() {
		return nomeProcessoPai;
	}

	public void setNomeProcessoPai(String nomeProcessoPai) {
		this.nomeProcessoPai = nomeProcessoPai;
	}

}
