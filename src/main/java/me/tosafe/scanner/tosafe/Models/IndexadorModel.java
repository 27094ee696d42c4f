/*
 * Mutable bean of twelve package-private fields with a public getter and setter for each; nothing
 * is validated or derived. Seven fields are boxed Integers and five are Strings, all null until
 * their setter runs. Each getter returns the stored value or reference unchanged, so callers must
 * handle null.
 */
package me.tosafe.scanner.tosafe.Models;

public class IndexadorModel {

    Integer codTipoDocumento;

    Integer codDocumento;

    /**
     * Boxed, so null tells an unset position apart from 0. Compare two of these with equals, since
     * == tests identity outside Integer's small cached range.
     */
    Integer numOrdem;

    Integer codEstabelecimento;

    Integer codCampo;

    Integer codEmpresa;

    Integer codLista;

    String codTipoCampo;

    String codTipoIndexador;

    /**
     * chvIndexador and valIndexador are set and read independently; the class neither ties one to
     * the other nor checks either.
     */
    String chvIndexador;

    String valIndexador;

    String nomCampo;


    public Integer getCodTipoDocumento() {
        return codTipoDocumento;
    }

    public void setCodTipoDocumento(Integer codTipoDocumento) {
        this.codTipoDocumento = codTipoDocumento;
    }

    public Integer getCodDocumento() {
        return codDocumento;
    }

    public void setCodDocumento(Integer codDocumento) {
        this.codDocumento = codDocumento;
    }

    public Integer getNumOrdem() {
        return numOrdem;
    }

    public void setNumOrdem(Integer numOrdem) {
        this.numOrdem = numOrdem;
    }

    public void setCodEstabelecimento(Integer codEstabelecimento) {
        this.codEstabelecimento = codEstabelecimento;
    }

    public Integer getCodEstabelecimento() {
        return codEstabelecimento;
    }

    public Integer getCodCampo() {
        return codCampo;
    }

    public Integer getCodEmpresa() {
        return codEmpresa;
    }

    public Integer getCodLista() {
        return codLista;
    }

    public String getCodTipoCampo() {
        return codTipoCampo;
    }

    public String getCodTipoIndexador() {
        return codTipoIndexador;
    }

    public void setCodCampo(Integer codCampo) {
        this.codCampo = codCampo;
    }

    public void setCodEmpresa(Integer codEmpresa) {
        this.codEmpresa = codEmpresa;
    }

    public void setCodLista(Integer codLista) {
        this.codLista = codLista;
    }

    public void setCodTipoCampo(String codTipoCampo) {
        this.codTipoCampo = codTipoCampo;
    }

    public void setCodTipoIndexador(String codTipoIndexador) {
        this.codTipoIndexador = codTipoIndexador;
    }

    public String getChvIndexador() {
        return chvIndexador;
    }

    public void setChvIndexador(String chvIndexador) {
        this.chvIndexador = chvIndexador;
    }

    public void setValIndexador(String valIndexador) {
        this.valIndexador = valIndexador;
    }

    public String getValIndexador() {
        return valIndexador;
    }

    public String getNomCampo() {
        return nomCampo;
    }

    public void setNomCampo(String nomCampo) {
        this.nomCampo = nomCampo;
    }
}
