/*
 * Request body for the field query of one process type; Gson serializes codTipoProcesso together
 * with the inherited token.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultaCamposTipoProcesso extends Request {
    int codTipoProcesso;

    public int getCodTipoProcesso() {
        return codTipoProcesso;
    }

    public void setCodTipoProcesso(int codTipoProcesso) {
        this.codTipoProcesso = codTipoProcesso;
    }
}
