/*
 * Builds the body for capturing a document that has passed the CredDefense check: a document
 * entity plus one name/value pair per field. The constructor fills in everything except the image
 * and the file name. setImagem and setNomArquivo add those afterwards, so call both before the
 * request is sent.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;

public class RequestCapturarDocumentoCredDefense extends Request {


    public DocumentoEntity Documento;
    public ArrayList<IndexadorDocumento> IndexadoresDocumento;

    public RequestCapturarDocumentoCredDefense(DocumentoCapturaModel documento) {

        Documento = new DocumentoEntity();
        IndexadoresDocumento = new ArrayList<>();

        // The device type is always "M" and the CredDefense flag always true, whatever the source
        // model holds.
        Documento.codEstabelecimento = documento.codEstabelecimento;
        Documento.codTipoDocumento = documento.codTipoDocumento;
        Documento.codProcesso = documento.codProcesso;
        Documento.codTipoDispositivo = "M";
        Documento.indValidouCredDefense = true;

        // Every field is copied, including those whose typed content is null, and the source's
        // campos list must not be null.
        for (int i = 0; i < documento.campos.size(); i++) {
            IndexadorDocumento indexadorDocumento = new IndexadorDocumento();
            indexadorDocumento.nomCampo = documento.campos.get(i).nomCampo;
            indexadorDocumento.valCampo = documento.campos.get(i).conteudoDigitado;

            IndexadoresDocumento.add(indexadorDocumento);
        }
    }

    public void setImagem(String imagem){
        Documento.documento = imagem;
    }

    public void setNomArquivo(String nomArquivo){
        Documento.nomArquivo = nomArquivo;
    }

    private class DocumentoEntity {
        public boolean indValidouCredDefense;
        public Integer codProcesso;
        public String documento;
        public String nomArquivo;
        public String codTipoDispositivo;
        public String codEstabelecimento;
        public String codTipoDocumento;
    }

    private class IndexadorDocumento {
        public String nomCampo;
        public String valCampo;
    }

}
