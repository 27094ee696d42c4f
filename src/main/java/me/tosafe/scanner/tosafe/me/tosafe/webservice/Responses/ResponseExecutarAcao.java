/*
 * Declares a distinct Response subtype that adds no fields or methods.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

public class ResponseExecutarAcao extends Response {
}
