/*
 * Carries a single process code behind a getter and setter; the int reads 0 until set.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarDocumentosProcesso extends Request {

    int codProcesso;

    public int getCodProcesso() {
        return codProcesso;
    }

    public void setCodProcesso(int codProcesso) {
        this.codProcesso = codProcesso;
    }
}
