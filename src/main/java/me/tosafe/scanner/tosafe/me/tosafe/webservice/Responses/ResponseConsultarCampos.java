/*
 * Describes one form field through public fields, including its typed content, list items and
 * numbering model, and maps the typed content back to a list item code.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.ItemTipoListaModel;
import me.tosafe.scanner.tosafe.Models.NumeradorModel;

public class ResponseConsultarCampos extends Response {
    public int codCampo;
    public int codLista;
    public String codTipoCampo;
    public String conteudoDigitado;
    public String dscLabelCampo;
    public boolean indObrigatorio;
    public String mascara;
    public String nomCampo;
    public int numOrdem;
    public int qtdCaracteres;
    public String tipoIdentificador;
    public String valor;
    public ArrayList<ItemTipoListaModel> itensTipoLista;
    public NumeradorModel numerador;

    /**
     * Returns the codItem of the first item whose dscItem equals conteudoDigitado ignoring case,
     * or null when the list is null or nothing matches; e.g. items "Sim"→1 and "Não"→2 with typed
     * "sim" give 1.
     */
    public Integer getCodigoItemListaSelecionado() {
        Integer codigo = null;
        if (itensTipoLista != null)
            for (int i = 0; i < itensTipoLista.size(); i++) {
                if (itensTipoLista.get(i).dscItem.equalsIgnoreCase(conteudoDigitado)) {
                    codigo = itensTipoLista.get(i).codItem;
                    break;
                }
            }
        return codigo;
    }
}
