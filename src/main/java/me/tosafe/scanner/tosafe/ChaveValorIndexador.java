/*
 * Holds one index field's name and value, read from the "nomCampo" and "valIndexador" keys of a
 * JSON object.
 */
package me.tosafe.scanner.tosafe;

import org.json.JSONObject;

public class ChaveValorIndexador {
    String nomCampo;
    String valIndexador;

    /**
     * optString returns an empty string instead of throwing when a key is absent, so both fields
     * are always set.
     */
    public ChaveValorIndexador(JSONObject obj)
    {
        setNomCampo(obj.optString("nomCampo"));
        setValIndexador(obj.optString("valIndexador"));
    }

    public void setValIndexador(String valIndexador) {
        this.valIndexador = valIndexador;
    }

    public String getValIndexador() {
        return valIndexador;
    }

    public String getNomCampo() {
        return nomCampo;
    }

    public void setNomCampo(String nomCampo) {
        this.nomCampo = nomCampo;
    }
}
