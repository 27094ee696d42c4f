/*
 * Builds a user from a JSON login response and keeps it as a Serializable object. The constructor
 * parses the string once, copying the token, four user fields and nine permission flags out of the
 * nested "Usuario" object. After that the getters only read those copies, and the few setters
 * change the identification, the password and one flag. Any parsing failure becomes a single
 * generic exception, so a constructed instance has read every required key.
 */
package me.tosafe.scanner.tosafe.Models;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Entidade que representa um usuário do sistema
 */
public class UsuarioModel implements Serializable {

    private String guid;

    // JSONObject is not Serializable; the parsed fields below keep what it held.
    private transient JSONObject jsonObject;
    private String token;
    private Date dthAutenticacao;
    private int codUsuario;
    private String nomUsuario;
    private String dscIdentificacaoUsuario;
    private String dscSenhaAcesso;
    private String dscEmpresa;
    private int codEmpresa;
    private boolean indPermissaoCapturarDocumentos;
    private boolean indPermissaoConsultarDocumentos;
    private boolean indPermissaoVisualizarDocumentos;
    private boolean indPermissaoExcluirDocumentos;
    private boolean indPermissaoIncluirNovoCliente;
    private boolean indPermissaoPainelProcessos;
    private boolean indPermissaoPublicarDocumentos;
    private boolean indPermissaoEnviarDocumentosClassificacao;
    private boolean indUtilizaCredDefense;

    /**
     * Construtor do Modelo de Usuário, ele difinirá o valor do usuário atual, levando em consideração o retorno
     * do Json previamente parceado, de acordo com o Json do retorno do Web Service.
     *
     * @param json
     * @throws Exception
     */
    public UsuarioModel(String json) throws Exception {

        // A null json makes isEmpty throw NullPointerException, which the catch below also turns
        // into "Token Inválido.".
        try {
            if (json.isEmpty())
                throw new Exception("Usuário não pode ser vazio.");

            this.jsonObject = new JSONObject(json);

            // getString, getJSONObject and getInt throw JSONException when a key is missing. That
            // makes "Token", "Usuario", "CodUsuario", "NomUsuario", "NomEmpresa" and "CodEmpresa"
            // required.
            this.token = this.jsonObject.getString("Token");


            JSONObject juser = this.jsonObject.getJSONObject("Usuario");

            this.codUsuario = juser.getInt("CodUsuario");
            this.nomUsuario = juser.getString("NomUsuario");
            this.dscEmpresa = juser.getString("NomEmpresa");
            this.codEmpresa = juser.getInt("CodEmpresa");
            // optBoolean returns false for a missing key or a value it cannot read as a boolean,
            // so an absent permission means no permission. Example:
            // {"Token":"t","Usuario":{"CodUsuario":5,"NomUsuario":"n","NomEmpresa":"e","CodEmpresa":2}}
            // parses with codUsuario 5, codEmpresa 2 and all nine flags false.
            this.indPermissaoCapturarDocumentos = juser.optBoolean("IndPermissaoCapturarDocumentos");
            this.indPermissaoConsultarDocumentos = juser.optBoolean("IndPermissaoConsultarDocumentos");
            this.indPermissaoVisualizarDocumentos = juser.optBoolean("IndPermissaoVisualizarDocumentos");
            this.indPermissaoExcluirDocumentos = juser.optBoolean("IndPermissaoExcluirDocumentos");
            this.indPermissaoIncluirNovoCliente = juser.optBoolean("IndPermissaoIncluirNovoCliente");
            this.indPermissaoPainelProcessos = juser.optBoolean("IndPermissaoPainelProcessos");
            this.indPermissaoPublicarDocumentos = juser.optBoolean("IndPermissaoPublicarDocumentos");
            this.indPermissaoEnviarDocumentosClassificacao = juser.optBoolean("IndPermissaoEnviarDocumentosClassificacao");
            this.indUtilizaCredDefense = juser.optBoolean("IndUtilizaCredDefense");

        } catch (Exception ex) {
            // Replaces every failure, including the empty-input exception thrown above, with this
            // message; the original cause is not attached.
            throw new Exception("Token Inválido.");
        }
    }

    // MÉTODOS GETTERS

    public String getToken() {
        return token;
    }

    public Date getDthAutenticacao() {
        return dthAutenticacao;
    }


    public int getCodUsuario() {
        return codUsuario;
    }

    public String getNomUsuario() {
        return nomUsuario;
    }

    public String getDscIdentificacaoUsuario() {
        return dscIdentificacaoUsuario;
    }

    public String getDscSenhaAcesso() {
        return dscSenhaAcesso;
    }

    public boolean isPermissaoCapturarDocumentos() {
        return indPermissaoCapturarDocumentos;
    }

    public boolean isPermissaoConsultarDocumentos() {
        return indPermissaoConsultarDocumentos;
    }

    public boolean isPermissaoVisualizarDocumentos() {
        return indPermissaoVisualizarDocumentos;
    }

    public boolean isPermissaoExcluirDocumentos() {
        return indPermissaoExcluirDocumentos;
    }
    public boolean isIndPermissaoPublicarDocumentos(){return indPermissaoPublicarDocumentos;}
    public boolean isIndPermissaoEnviarDocumentosClassificacao() {return indPermissaoEnviarDocumentosClassificacao;}

    public int getCodEmpresa() {
        return codEmpresa;
    }

    public String getDscEmpresa() {
        return dscEmpresa;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isPermissaoPainelProcessos() {return indPermissaoPainelProcessos;}


    /**
     * Neither this field nor the password below comes from the JSON; both stay null until set
     * here.
     */
    public void setDscIdentificacaoUsuario(String dscIdentificacaoUsuario){
        this.dscIdentificacaoUsuario = dscIdentificacaoUsuario;
    }

    /**
     * getDscSenhaAcesso returns null until this is called.
     */
    public void setDscSenhaAcesso(String dscSenhaAcesso){
        this.dscSenhaAcesso = dscSenhaAcesso;
    }

    public boolean getIndUtilizaCredDefense() {
        return indUtilizaCredDefense;
    }

    /**
     * Overwrites the flag parsed from "IndUtilizaCredDefense"; getIndUtilizaCredDefense returns
     * the latest write.
     */
    public void setIndUtilizaCredDefense(boolean indUtilizaCredDefense) {
        this.indUtilizaCredDefense = indUtilizaCredDefense;
    }
}
