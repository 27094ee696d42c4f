/*
 * Wraps a list of TipoDocumentoProcesso entries, each holding a document-type code, its
 * description, and flags for whether it is required and whether it uses indexers. The list is null
 * until setTiposDocumentos is called.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

public class ResponseConsultarTiposDocumentosProcessos extends Response {

    public ArrayList<TipoDocumentoProcesso> getTiposDocumentos() {
        return TiposDocumentos;
    }

    ArrayList<TipoDocumentoProcesso> TiposDocumentos;

    public void setTiposDocumentos(ArrayList<TipoDocumentoProcesso> tiposDocumentos) {
        this.TiposDocumentos = tiposDocumentos;
    }

    /**
     * Static nested, so entries can be built alone; codTipoDocumento is an Integer and stays null
     * until set, while both flags read false until set.
     */
    public static class TipoDocumentoProcesso {
        Integer codTipoDocumento;
        String dscTipoDocumento;
        boolean indObrigatorio;
        boolean indUtilizarIndexadores;

        public void setCodTipoDocumento(Integer codTipoDocumento) {
            this.codTipoDocumento = codTipoDocumento;
        }

        public Integer getCodTipoDocumento() {
            return codTipoDocumento;
        }

        public String getDscTipoDocumento() {
            return dscTipoDocumento;
        }

        public void setDscTipoDocumento(String dscTipoDocumento) {
            this.dscTipoDocumento = dscTipoDocumento;
        }

        public boolean isIndObrigatorio() {
            return indObrigatorio;
        }

        public boolean isIndUtilizarIndexadores() {
            return indUtilizarIndexadores;
        }

        public void setIndUtilizarIndexadores(boolean indUtilizarIndexadores) {
            this.indUtilizarIndexadores = indUtilizarIndexadores;
        }

        public void setIndObrigatorio(boolean indObrigatorio) {
            this.indObrigatorio = indObrigatorio;
        }
    }
}
