/*
 * Wraps a list of DocumentoConsultaModel entries behind a getter and setter; the list is null
 * until set.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.DocumentoConsultaModel;

public class ResponseConsultarDocumentosProcesso extends Response{

    ArrayList<DocumentoConsultaModel> documentos;

    public ArrayList<DocumentoConsultaModel> getDocumentos(){
        return documentos;
    }

    public void setDocumentos(ArrayList<DocumentoConsultaModel> documentos) {
        this.documentos = documentos;
    }
}
