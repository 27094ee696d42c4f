/*
 * Adds nothing to Request; an instance carries only what the base class defines.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarPermissoesRecursos  extends Request {
}
