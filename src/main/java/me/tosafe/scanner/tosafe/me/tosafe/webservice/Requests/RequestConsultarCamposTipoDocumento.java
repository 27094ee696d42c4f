/*
 * Carries a company code and a document type code as public ints, each 0 until set.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarCamposTipoDocumento  extends Request {
    public int codEmpresa;
    public int codTipoDocumento;
}
