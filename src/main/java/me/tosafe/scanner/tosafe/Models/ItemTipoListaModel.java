/*
 * Public-field holder with no behaviour: its int fields default to 0 and its Strings to null.
 */
package me.tosafe.scanner.tosafe.Models;

public class ItemTipoListaModel {

    public int codItem;

    public int codTipoLista;
    public String dscItem;
    public String dscItemAnterior;
    public int codPeso;
}
