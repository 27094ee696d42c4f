/*
 * Turns a DocumentoCapturaModel into the JSON body for a document capture. getJson reads jsonData,
 * which must be set first, and builds a private CapturarDocumentoModel snapshot from it. Gson then
 * serializes that snapshot, so the snapshot's field names become the JSON keys.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests;

import com.google.gson.Gson;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;

public class RequestCapturarDocumentoModel extends Request{

    private class CampoModel {
        public Integer CodLista;
        public String NomCampo;
        public String Valor;
    }

    private class CapturarDocumentoModel {

        public String imagem;
        public String codEstabelecimento;
        public String dscEstabelecimento;
        public String codTipoDispositivo;
        public boolean indCapturarSemClassificar;

        public String contentType;
        public String codTipoDocumento;
        public String dscTipoDocumento;
        public Integer codProcesso;

        public ArrayList<CampoModel> campos;

        public CapturarDocumentoModel(DocumentoCapturaModel documento) {
            this.imagem = documento.imagem;
            this.codEstabelecimento = documento.codEstabelecimento;
            this.dscEstabelecimento = documento.dscEstabelecimento;
            this.codTipoDispositivo = documento.codTipoDispositivo;
            this.indCapturarSemClassificar = documento.indCapturarSemClassificar;
            this.contentType = documento.contentType;
            this.codTipoDocumento = documento.codTipoDocumento;
            this.dscTipoDocumento = documento.dscTipoDocumento;
            this.codProcesso = documento.codProcesso;


            // When the source has no fields, campos stays null, and Gson then leaves the key out
            // entirely rather than sending an empty list.
            if (documento.campos != null && documento.campos.size() > 0) {

                campos = new ArrayList<CampoModel>();

                for (int i = 0; i < documento.campos.size(); i++) {

                    // Fields with no typed content are skipped, so the resulting list can be
                    // shorter than the source or even empty.
                    if (documento.campos.get(i).conteudoDigitado == null)
                        continue;

                    CampoModel campoModel = new CampoModel();

                    if (documento.campos.get(i) != null) {
                        campoModel.CodLista = documento.campos.get(i).getCodigoItemListaSelecionado();
                    }
                    campoModel.NomCampo = documento.campos.get(i).nomCampo;

                    // For "V" fields the thousands dots are removed and the decimal comma becomes
                    // a dot, so "1.234,56" is sent as "1234.56". Any other field only loses "R$",
                    // so "R$100" becomes "100".
                    if (documento.campos.get(i).codTipoCampo.equals("V"))
                        campoModel.Valor = documento.campos.get(i).conteudoDigitado.replace(".", "").replace(",", ".");
                    else
                        campoModel.Valor = documento.campos.get(i).conteudoDigitado.replace("R$", "");

                    campos.add(campoModel);
                }
            }
        }

    }

    public DocumentoCapturaModel jsonData;

    @Override
    public String getJson() {
        // A new snapshot is built on each call, so changes made to jsonData between calls show up
        // in the next JSON.
        CapturarDocumentoModel capturaDocumento = new CapturarDocumentoModel(this.jsonData);
        Gson gson = new Gson();
        return gson.toJson(capturaDocumento);
    }

}
