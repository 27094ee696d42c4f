/*
 * Mutable holder of capture data with public fields and no behaviour, which callers read and write
 * directly. Only the two boolean flags at the end are explicitly initialised to false; the
 * Integer, String and list fields start null.
 */
package me.tosafe.scanner.tosafe.Models;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

public class DocumentoCapturaModel {

    public Integer codProcesso;

    public String codTipoDispositivo;

    public String codTipoDocumento;

    public String dscTipoDocumento;

    public ArrayList<ResponseConsultarCampos> campos;

    public String codEstabelecimento;

    public boolean indCapturarSemClassificar;

    public boolean useCredDefense;

    public String imagem;
    public String fileName;
    public String contentType;
    public boolean indUtilizarIndexadores = false;
    public boolean indTipoDocumentoObrigatorio = false;
    public String dscEstabelecimento;
}
