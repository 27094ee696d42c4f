/*
 * Holder pairing an integer code with its description text, reached through plain getters and
 * setters.
 */
package me.tosafe.scanner.tosafe.Models;

public class CodigoDescricaoModel {
    private int codigo;
    private String descricao;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
