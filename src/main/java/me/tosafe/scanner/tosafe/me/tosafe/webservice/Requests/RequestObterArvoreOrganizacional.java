/*
 * Carries a company code and a user code as public ints, each 0 until set.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestObterArvoreOrganizacional extends Request {
    public int codEmpresa;
    public int codUsuario;
}
