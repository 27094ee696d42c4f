/*
 * Tree node with public fields whose itens list of child nodes starts null, not empty.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

public class ResponseObterArvoreDocumental extends Response
{
	public int codTipoDocumento;
	public String dscTipoDocumento;
	public int codItem;

	public ArrayList<ResponseObterArvoreDocumental> itens;
}
