/*
 * Carries a single company code behind a getter and setter; it reads 0 until set.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarUsuarios  extends Request {

    int codEmpresa;

    public int getCodEmpresa() {
        return codEmpresa;
    }

    public void setCodEmpresa(int codEmpresa) {
        this.codEmpresa = codEmpresa;
    }


}
