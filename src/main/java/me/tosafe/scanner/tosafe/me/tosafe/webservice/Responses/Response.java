/*
 * Base for replies; isError is true only when Error is non-null and non-empty, so an empty string
 * counts as success.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

public abstract class Response {
    String Error;

    public void setError(String error){
        this.Error = error;
    }

    public boolean isError() {
        return Error != null && !Error.isEmpty();
    }

    public String getError(){
        return Error;
    }
}
