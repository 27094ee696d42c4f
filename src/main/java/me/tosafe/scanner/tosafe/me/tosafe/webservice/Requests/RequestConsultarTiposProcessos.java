/*
 * Overrides the token accessors only to read and write the inherited token field directly, and
 * adds no fields of its own.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

public class RequestConsultarTiposProcessos extends Request {

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
