/*
 * Carries three Integer codes (process type, process and action) behind getters and setters, and
 * any of them may be left null when unset.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado  extends Request {
    Integer codTipoProcesso;
    Integer codProcesso;
    Integer codAcao;

    public Integer getCodTipoProcesso() {
        return codTipoProcesso;
    }

    public Integer getCodProcesso() {
        return codProcesso;
    }

    public Integer getCodAcao() {
        return codAcao;
    }

    public void setCodTipoProcesso(Integer codTipoProcesso) {
        this.codTipoProcesso = codTipoProcesso;
    }

    public void setCodProcesso(Integer codProcesso) {
        this.codProcesso = codProcesso;
    }

    public void setCodAcao(Integer codAcao) {
        this.codAcao = codAcao;
    }
}
