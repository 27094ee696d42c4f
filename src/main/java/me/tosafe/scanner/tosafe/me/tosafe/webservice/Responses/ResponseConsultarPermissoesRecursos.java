/*
 * Wraps one PermissaoRecursos value holding five boolean permission flags, exposed through plain
 * getters and setters. The outer response only stores and returns that value.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

public class ResponseConsultarPermissoesRecursos extends Response {
    /**
     * Static nested, so it can be built without an outer response; a flag that is never set reads
     * false.
     */
    public static class PermissaoRecursos {
        boolean indAdministradorProcessos;
        boolean indPermissaoExcluirDocumento;
        boolean indPermissaoExcluirProcessos;
        boolean indPermissaoIncluirProcesso;
        boolean indPermissaoObservacaoDocumento;

        public boolean isIndAdministradorProcessos() {
            return indAdministradorProcessos;
        }

        public boolean isIndPermissaoExcluirDocumento() {
            return indPermissaoExcluirDocumento;
        }

        public boolean isIndPermissaoExcluirProcessos() {
            return indPermissaoExcluirProcessos;
        }

        public boolean isIndPermissaoIncluirProcesso() {
            return indPermissaoIncluirProcesso;
        }

        public boolean isIndPermissaoObservacaoDocumento() {
            return indPermissaoObservacaoDocumento;
        }

        public void setIndAdministradorProcessos(boolean indAdministradorProcessos) {
            this.indAdministradorProcessos = indAdministradorProcessos;
        }

        public void setIndPermissaoExcluirDocumento(boolean indPermissaoExcluirDocumento) {
            this.indPermissaoExcluirDocumento = indPermissaoExcluirDocumento;
        }

        public void setIndPermissaoExcluirProcessos(boolean indPermissaoExcluirProcessos) {
            this.indPermissaoExcluirProcessos = indPermissaoExcluirProcessos;
        }

        public void setIndPermissaoIncluirProcesso(boolean indPermissaoIncluirProcesso) {
            this.indPermissaoIncluirProcesso = indPermissaoIncluirProcesso;
        }

        public void setIndPermissaoObservacaoDocumento(boolean indPermissaoObservacaoDocumento) {
            this.indPermissaoObservacaoDocumento = indPermissaoObservacaoDocumento;
        }
    }

    /**
     * Null until setPermissoes is called; the setter stores the given reference, so later changes
     * to that object show through getPermissoes.
     */
    PermissaoRecursos permissoes;

    public PermissaoRecursos getPermissoes() {
        return permissoes;
    }

    public void setPermissoes(PermissaoRecursos permissoes) {
        this.permissoes = permissoes;
    }
}
