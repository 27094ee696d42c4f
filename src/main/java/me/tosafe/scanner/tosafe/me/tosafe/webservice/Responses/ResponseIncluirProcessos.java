/*
 * Carries a single codProcesso value, which stays null until setCodProcesso is called.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

public class ResponseIncluirProcessos extends Response
{
    Integer codProcesso;

    public void setCodProcesso(Integer codProcesso)
    {
        this.codProcesso = codProcesso;
    }

    public Integer getCodProcesso() {
        return codProcesso;
    }
}
