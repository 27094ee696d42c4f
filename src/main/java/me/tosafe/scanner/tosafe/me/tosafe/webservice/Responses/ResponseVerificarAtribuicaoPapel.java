/*
 * Carries two independent boolean flags, indAdministradorProcessos and indUsuarioPermitido, each
 * with a getter and setter. Both read false until set, because primitive booleans default to
 * false.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

public class ResponseVerificarAtribuicaoPapel extends Response
{
	boolean indAdministradorProcessos;

	public void setIndAdministradorProcessos(boolean indAdministradorProcessos)
	{
		this.indAdministradorProcessos = indAdministradorProcessos;
	}

	public boolean isIndAdministradorProcessos() {
		return indAdministradorProcessos;
	}

	public boolean isIndUsuarioPermitido() {
		return indUsuarioPermitido;
	}

	public void setIndUsuarioPermitido(boolean indUsuarioPermitido) {
		this.indUsuarioPermitido = indUsuarioPermitido;
	}

	boolean indUsuarioPermitido;
}
