/*
 * Groups an item's two identifiers with its price as a float and as text, all public and set only
 * by the constructor.
 */
package com.welvodor.billinghub;

class PriceData
{
	public String sMandoItemId;
	public String sBillingHubItemId;
	public float fPrice;
	public String sPrice;
	
	public PriceData(String p_sMandoId,String p_sBillingHubItemId,float p_fPrice,String p_sPrice)
	{
		sMandoItemId = p_sMandoId;
		sBillingHubItemId = p_sBillingHubItemId;
		fPrice = p_fPrice;
		sPrice = p_sPrice;
	}
}
