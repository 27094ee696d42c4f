/*
 * Carries a company code, a user code and a document type code. Unlike the two ints, the String
 * code can be null.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestObterArvoreDocumental extends Request {
    public int codEmpresa;
    public int codUsuario;
    public String codTipoDocumento;
}
