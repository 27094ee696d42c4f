/*
 * Holds one public process code on a Request; it reads 0 until assigned.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestVerificarAtribuicaoPapel  extends Request {
    public int codProcesso;
}
