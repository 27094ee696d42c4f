/*
 * Tree node with public fields whose itens list of child nodes starts null, not empty.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses;

import java.util.ArrayList;

public class ResponseObterArvoreOrganizacional extends Response
{
	public int codEstabelecimento;
	public String dscEstabelecimento;
	public int codItem;

	public ArrayList<ResponseObterArvoreOrganizacional> itens;
}
