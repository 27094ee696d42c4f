/*
 * Parses a JSON reply into an error string and an optional Fase, which holds a list of Acao
 * entries built from its "Acoes" array. The constructor reads "Error", then builds a Fase only if
 * a "Fase" object is present. Fase's constructor reads its scalar keys with opt getters and calls
 * makeAcoes, which builds one Acao per array element. Parse errors are printed rather than thrown,
 * so callers get a partly filled object and should check both isError and getFase for null. Fase
 * and Acao are inner classes, so building one outside this class needs an enclosing
 * ResponseConsultarFase.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseConsultarFase extends Response {
    /**
     * Null when the reply had no "Fase" object or when parsing failed.
     */
    Fase fase;

    /**
     * When content is not valid JSON, the JSONObject constructor throws and the catch below only
     * prints it, so Error and fase both stay null and isError returns false.
     */
    public ResponseConsultarFase(String content) {
        try {
            JSONObject resultadoJson = new JSONObject(content);
            // optString gives an empty string when "Error" is missing, which isError treats as no
            // error.
            Error = resultadoJson.optString("Error");
            // optJSONObject returns null when "Fase" is absent or is not an object, as in an error
            // reply; fase then stays null and Error tells why.
            JSONObject faseJson = resultadoJson.optJSONObject("Fase");
            if (faseJson != null)
                fase = new Fase(faseJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Fase getFase() {
        return fase;
    }

    public void setFase(Fase fase) {
        this.fase = fase;
    }

    /**
     * Holds one phase's number, name, role, permission flags and actions; the outer constructor
     * creates it only when a "Fase" object is present.
     */
    public class Fase {
        /**
         * numFase and codPapel are Integer but always filled by optInt, so a missing key gives 0
         * rather than null.
         */
        Integer numFase;
        String nomFase;
        Integer codPapel;
        String dscPapel;
        boolean indAtribuirPapelInclusao;
        boolean indNotificaFase;
        boolean indPermiteCapturarDocumento;
        boolean indPermiteEditarIndexadores;
        boolean indPermiteExcluirDocumento;
        boolean indCapturaPermitidaUsuario;
        boolean indEdicaoIndexadoresPermitidaUsuario;

        ArrayList<Acao> acoes;

        /**
         * Every key is read with an opt getter, so a missing key yields 0, an empty string or
         * false instead of throwing; JSON keys are PascalCase while fields are camelCase.
         */
        public Fase(JSONObject fase) {
            numFase = fase.optInt("NumFase");
            nomFase = fase.optString("NomFase");
            codPapel = fase.optInt("CodPapel");
            dscPapel = fase.optString("DscPapel");
            indAtribuirPapelInclusao = fase.optBoolean("IndAtribuirPapelInclusao");
            indNotificaFase = fase.optBoolean("IndNotificaFase");
            indPermiteCapturarDocumento = fase.optBoolean("IndPermiteCapturarDocumento");
            indPermiteEditarIndexadores = fase.optBoolean("IndPermiteEditarIndexadores");
            indPermiteExcluirDocumento = fase.optBoolean("IndPermiteExcluirDocumento");
            indCapturaPermitidaUsuario = fase.optBoolean("IndCapturaPermitidaUsuario");
            indEdicaoIndexadoresPermitidaUsuario = fase.optBoolean("IndEdicaoIndexadoresPermitidaUsuario");
            // optJSONArray returns null when "Acoes" is missing or not an array; makeAcoes turns
            // that into an empty list, so acoes is non-null after construction.
            acoes = makeAcoes(fase.optJSONArray("Acoes"));
        }

        /**
         * An element that is not an object makes getJSONObject throw; that element is skipped and
         * the loop goes on, so the list can be shorter than the array, e.g. three elements with a
         * number in the middle yield two actions. A missing CodAcao does not skip an element,
         * because Acao catches that itself.
         */
        private ArrayList<Acao> makeAcoes(JSONArray arrayAcoes) {
            ArrayList<Acao> acoes = new ArrayList<>();
            // "Acoes" may be missing from the response
            if (arrayAcoes == null)
                return acoes;
            for (int i = 0; i < arrayAcoes.length(); i++) {
                try {
                    JSONObject acao = arrayAcoes.getJSONObject(i);
                    acoes.add(new Acao(acao));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return acoes;
        }

        /**
         * Returns the list itself, so a caller's changes to it change this Fase.
         */
        public ArrayList<Acao> getAcoes() {
            return acoes;
        }

        public void setAcoes(ArrayList<Acao> acoes) {
            this.acoes = acoes;
        }

        public void setNumFase(int numFase) {
            this.numFase = numFase;
        }

        /**
         * Fase's only constructor always assigns numFase and codPapel, so the unboxing in these
         * int getters has a value unless a caller sets null through the fields.
         */
        public int getNumFase() {
            return numFase;
        }

        public String getNomFase() {
            return nomFase;
        }

        public void setNomFase(String nomFase) {
            this.nomFase = nomFase;
        }

        public void setCodPapel(int codPapel) {
            this.codPapel = codPapel;
        }

        public int getCodPapel() {
            return codPapel;
        }

        public void setDscPapel(String dscPapel) {
            this.dscPapel = dscPapel;
        }

        public String getDscPapel() {
            return this.dscPapel;
        }

        public boolean isIndAtribuirPapelInclusao() {
            return indAtribuirPapelInclusao;
        }

        public boolean isIndCapturaPermitidaUsuario() {
            return indCapturaPermitidaUsuario;
        }

        public boolean isIndEdicaoIndexadoresPermitidaUsuario() {
            return indEdicaoIndexadoresPermitidaUsuario;
        }

        public boolean isIndNotificaFase() {
            return indNotificaFase;
        }

        public boolean isIndPermiteCapturarDocumento() {
            return indPermiteCapturarDocumento;
        }

        public boolean isIndPermiteEditarIndexadores() {
            return indPermiteEditarIndexadores;
        }

        public boolean isIndPermiteExcluirDocumento() {
            return indPermiteExcluirDocumento;
        }

        public void setIndAtribuirPapelInclusao(boolean indAtribuirPapelInclusao) {
            this.indAtribuirPapelInclusao = indAtribuirPapelInclusao;
        }

        public void setIndCapturaPermitidaUsuario(boolean indCapturaPermitidaUsuario) {
            this.indCapturaPermitidaUsuario = indCapturaPermitidaUsuario;
        }

        public void setIndEdicaoIndexadoresPermitidaUsuario(boolean indEdicaoIndexadoresPermitidaUsuario) {
            this.indEdicaoIndexadoresPermitidaUsuario = indEdicaoIndexadoresPermitidaUsuario;
        }

        public void setIndNotificaFase(boolean indNotificaFase) {
            this.indNotificaFase = indNotificaFase;
        }

        public void setIndPermiteCapturarDocumento(boolean indPermiteCapturarDocumento) {
            this.indPermiteCapturarDocumento = indPermiteCapturarDocumento;
        }

        public void setIndPermiteEditarIndexadores(boolean indPermiteEditarIndexadores) {
            this.indPermiteEditarIndexadores = indPermiteEditarIndexadores;
        }

        public void setIndPermiteExcluirDocumento(boolean indPermiteExcluirDocumento) {
            this.indPermiteExcluirDocumento = indPermiteExcluirDocumento;
        }
    }

    /**
     * Holds one action read from an element of "Acoes": its code, description, target phase and
     * situation, order and flags.
     */
    public class Acao {
        int codAcao;
        String dscAcao;
        Integer numFaseDestino;
        String codSituacaoDestino;
        Integer numOrdem;
        boolean indExigeAutorizacao;
        boolean indExigeObservacao;
        boolean indNotificaAcao;
        boolean indAtribuirPapel;
        boolean indDesatribuirPapel;
        boolean indAcaoPermitidaUsuario;
        /**
         * Never filled by the constructor; stays null until setListaAutorizacaoUsuarioIndicado is
         * called.
         */
        ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> listaAutorizacoesUsuarioIndicado;

        public Acao(JSONObject acaoJson) {
            // CodAcao is read with getInt, so a missing or non-numeric value throws before any
            // later key is read. The catch then leaves codAcao 0, the strings and Integers null
            // and every flag false, e.g. {"DscAcao":"X"} yields an Acao with dscAcao null.
            try {
                codAcao = acaoJson.getInt("CodAcao");
                dscAcao = acaoJson.optString("DscAcao");
                // Once CodAcao parses, a missing NumFaseDestino or NumOrdem gives 0, not null.
                numFaseDestino = acaoJson.optInt("NumFaseDestino");
                codSituacaoDestino = acaoJson.optString("CodSituacaoDestino");
                numOrdem = acaoJson.optInt("NumOrdem");
                indExigeAutorizacao = acaoJson.optBoolean("IndExigeAutorizacao");
                indExigeObservacao = acaoJson.optBoolean("IndExigeObservacao");
                indNotificaAcao = acaoJson.optBoolean("IndNotificaAcao");
                indAtribuirPapel = acaoJson.optBoolean("IndAtribuirPapel");
                indDesatribuirPapel = acaoJson.optBoolean("IndDesatribuirPapel");
                indAcaoPermitidaUsuario = acaoJson.optBoolean("IndAcaoPermitidaUsuario");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getDscAcao() {
            return dscAcao;
        }

        public void setDscAcao(String dscAcao) {
            this.dscAcao = dscAcao;
        }

        public int getCodAcao() {
            return codAcao;
        }

        public String getCodSituacaoDestino() {
            return codSituacaoDestino;
        }

        public void setCodAcao(int codAcao) {
            this.codAcao = codAcao;
        }

        public void setCodSituacaoDestino(String codSituacaoDestino) {
            this.codSituacaoDestino = codSituacaoDestino;
        }

        public void setNumOrdem(Integer numOrdem) {
            this.numOrdem = numOrdem;
        }

        public Integer getNumOrdem() {
            return numOrdem;
        }

        public Integer getNumFaseDestino() {
            return numFaseDestino;
        }

        public void setNumFaseDestino(Integer numFaseDestino) {
            this.numFaseDestino = numFaseDestino;
        }

        public boolean isIndExigeObservacao() {
            return indExigeObservacao;
        }

        public boolean isIndAcaoPermitidaUsuario() {
            return indAcaoPermitidaUsuario;
        }

        public boolean isIndAtribuirPapel() {
            return indAtribuirPapel;
        }

        public boolean isIndDesatribuirPapel() {
            return indDesatribuirPapel;
        }

        public boolean isIndExigeAutorizacao() {
            return indExigeAutorizacao;
        }

        public boolean isIndNotificaAcao() {
            return indNotificaAcao;
        }

        /**
         * Returns the stored list itself, which is null unless set.
         */
        public ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> getListaAutorizacaoUsuarioIndicado() {
            return listaAutorizacoesUsuarioIndicado;
        }

        public void setListaAutorizacaoUsuarioIndicado(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> listaAutorizacoesUsuarioIndicado) {
            this.listaAutorizacoesUsuarioIndicado = listaAutorizacoesUsuarioIndicado;
        }

        public void setIndExigeObservacao(boolean indExigeObservacao) {
            this.indExigeObservacao = indExigeObservacao;
        }

        public void setIndAcaoPermitidaUsuario(boolean indAcaoPermitidaUsuario) {
            this.indAcaoPermitidaUsuario = indAcaoPermitidaUsuario;
        }

        public void setIndAtribuirPapel(boolean indAtribuirPapel) {
            this.indAtribuirPapel = indAtribuirPapel;
        }

        public void setIndDesatribuirPapel(boolean indDesatribuirPapel) {
            this.indDesatribuirPapel = indDesatribuirPapel;
        }

        public void setIndExigeAutorizacao(boolean indExigeAutorizacao) {
            this.indExigeAutorizacao = indExigeAutorizacao;
        }

        public void setIndNotificaAcao(boolean indNotificaAcao) {
            this.indNotificaAcao = indNotificaAcao;
        }
    }
}
