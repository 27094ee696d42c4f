/*
 * Public-field holder of four long values, an int and two flags, with no logic of its own; all
 * default to 0 or false.
 */
package me.tosafe.scanner.tosafe.Models;

public class NumeradorModel {

    public long valInicio;
    public long valMinimo;
    public long valMaximo;
    public long valSeguinte;
    public int qtdIncremento;
    public boolean indAtualizarValSeguinte;
    public boolean indReciclar;

}
