package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import com.google.gson.Gson;

/**
 * Base of every request: the session token, which the services send in the query string, and the
 * JSON body that they post.
 */
public class Request {
    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }
}
