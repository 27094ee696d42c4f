/*
 * Bean of consultation data with package-private fields and public getters and setters, holding
 * plain values plus a list of IndexadorModel entries. Three fields are boxed Integers that start
 * null. The getters for two of them return int, so reading them before their setter runs throws
 * NullPointerException.
 */
package me.tosafe.scanner.tosafe.Models;

import java.util.ArrayList;
import java.util.Date;

public class DocumentoConsultaModel {

    int id;

    int codDocumento;
    Integer codTipoDocumento;

    Integer codConteudoDocumentoNaoClassificado;

    Integer codMimeType;

    String  dscTipoDocumento;
    String  dscMimeType;

    Date    dthCaptura;

    String dscTipoDispositivo;
    String codSituacao;


    ArrayList<IndexadorModel> indexadores;

    public DocumentoConsultaModel() {

    }

    public int getId() {
        return id;
    }

    public String getCodSituacao() {
        return codSituacao;
    }

    /**
     * Returns the boxed value, so null means the field was never set, unlike the int getters
     * below.
     */
    public Integer getCodTipoDocumento() {
        return codTipoDocumento;
    }

    /**
     * Unboxes the Integer field. If setCodConteudoDocumentoNaoClassificado was never called, the
     * field is null and this throws NullPointerException.
     */
    public int getCodConteudoDocumentoNaoClassificado(){return codConteudoDocumentoNaoClassificado;}

    public int getCodDocumento() {
        return codDocumento;
    }

    /**
     * Unboxes the same way as above: 0 comes back only after setCodMimeType(0), never as a
     * default.
     */
    public int getCodMimeType() {
        return codMimeType;
    }

    public String getDscTipoDocumento() {
        return dscTipoDocumento;
    }

    public Date getDthCaptura() {
        return dthCaptura;
    }

    public String getDscMimeType() {
        return dscMimeType;
    }

    public String getDscTipoDispositivo() {
        return dscTipoDispositivo;
    }

    public ArrayList<IndexadorModel> getIndexadores() {
        return indexadores;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCodDocumento(int codDocumento) {
        this.codDocumento = codDocumento;
    }

    /**
     * The parameter is named codDocumento, but it writes codTipoDocumento; codDocumento itself is
     * set by setCodDocumento.
     */
    public void setCodTipoDocumento(Integer codDocumento) {
        this.codTipoDocumento = codDocumento;
    }

    public void setCodSituacao(String codigoSituacao) {this.codSituacao = codigoSituacao; }
    public void setCodConteudoDocumentoNaoClassificado(int codConteudoDocumentoNaoClassificado){this.codConteudoDocumentoNaoClassificado = codConteudoDocumentoNaoClassificado;}
    public void setCodMimeType(int codMimeType) {
        this.codMimeType = codMimeType;
    }

    public void setDscTipoDocumento(String dscTipoDocumento) {
        this.dscTipoDocumento = dscTipoDocumento;
    }

    public void setDscMimeType(String dscMimeType) {
        this.dscMimeType = dscMimeType;
    }

    public void setDscTipoDispositivo(String dscTipoDispositivo) {
        this.dscTipoDispositivo = dscTipoDispositivo;
    }

    public void setDthCaptura(Date dthCaptura) {
        this.dthCaptura = dthCaptura;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getIndexadores.
     */
    public void setIndexadores(ArrayList<IndexadorModel> indexadores) {
        this.indexadores = indexadores;
    }
}
