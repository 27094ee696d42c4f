/*
 * The constructor parses JSON text into the public token and hash fields.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import org.json.JSONObject;

public class ResponseWebApiLogin extends Response {
    public String token;
    public String hash;

    public ResponseWebApiLogin(String jsonData) {
        try {
            if (jsonData.isEmpty())
                throw new Exception("JSON não pode ser vazio.");

            JSONObject o = new JSONObject(jsonData);
            this.token = o.getString("token");
            this.hash = o.getString("hash");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
