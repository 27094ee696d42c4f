/*
 * Carries a process type code and a phase number behind getters and setters. Both are primitive
 * ints, so an unset value reads as 0 rather than null.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarFase  extends Request {
    int codTipoProcesso;
    int numFase;

    public void setCodTipoProcesso(int codTipoProcesso) {
        this.codTipoProcesso = codTipoProcesso;
    }

    public int getCodTipoProcesso() {
        return this.codTipoProcesso;
    }

    public void setNumFase(int numFase) {
        this.numFase = numFase;
    }

    public int getNumFase() {
        return this.numFase;
    }
}
