/*
 * Carries a field code plus optional document-type and process-type codes on a Request, each read
 * and written through plain accessors.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestProximoNumerador extends Request {

    /**
     * codigoCampo is a primitive and reads 0 until set, while both Integer codes below stay null
     * until set.
     */
    int codigoCampo;
    Integer codigoTipoDocumento;
    Integer codigoTipoProcesso;

    public int getCodigoCampo() {
        return codigoCampo;
    }

    public Integer getCodigoTipoDocumento() {
        return codigoTipoDocumento;
    }

    public Integer getCodigoTipoProcesso() {
        return codigoTipoProcesso;
    }

    public void setCodigoCampo(int id) {
        this.codigoCampo = id;
    }

    public void setCodigoTipoDocumento(Integer id) {
        this.codigoTipoDocumento = id;
    }

    public void setCodigoTipoProcesso(Integer id) {
        this.codigoTipoProcesso = id;
    }
}
