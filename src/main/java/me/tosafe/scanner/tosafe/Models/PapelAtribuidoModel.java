/*
 * Mutable bean of four int fields and two Strings, with a getter and setter for each. The ints
 * default to 0, so an unset codProcesso or codUsuario reads as 0 and cannot be told apart from a
 * stored 0.
 */
package me.tosafe.scanner.tosafe.Models;

public class PapelAtribuidoModel {
    int codPapel;
    int numFase;
    int codProcesso;
    String dscIdentificacaoUsuario;
    int codUsuario;
    String dscPapel;


    public void setCodProcesso(int codProcesso)
    {
        this.codProcesso = codProcesso;
    }
    public int getCodProcesso(){return codProcesso;}

    public int getNumFase() {
        return numFase;
    }

    public void setNumFase(int numFase) {
        this.numFase = numFase;
    }

    public int getCodPapel() {
        return codPapel;
    }

    public void setCodPapel(int codPapel) {
        this.codPapel = codPapel;
    }

    /**
     * Returns null until setDscIdentificacaoUsuario runs.
     */
    public String getDscIdentificacaoUsuario() {
        return dscIdentificacaoUsuario;
    }

    public String getDscPapel() {
        return dscPapel;
    }

    public void setDscIdentificacaoUsuario(String dscIdentificacaoUsuario) {
        this.dscIdentificacaoUsuario = dscIdentificacaoUsuario;
    }

    public void setDscPapel(String dscPapel) {
        this.dscPapel = dscPapel;
    }

    public int getCodUsuario() {
        return codUsuario;
    }

    public void setCodUsuario(int codUsuario){this.codUsuario = codUsuario;}

}
