/*
 * Holds an image string and a company code as public fields on a Request.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestValidarFace extends Request {
    public String imagem;
    public int codEmpresa;
}
