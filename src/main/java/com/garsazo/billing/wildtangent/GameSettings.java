package com.garsazo.billing.wildtangent;

/**
 * Process-wide settings. They are read for every message to the purchase service and for matching
 * rebind broadcasts. initGameSettings() must run first, or the names stay empty strings.
 */
class GameSettings
{
	private static String partner_name = "";
	private static String site_name = "";
	private static String game_name = "";
	private static String public_signature_key = "";
	public final static Class<?> ITEM_GRANTER = ItemGranter.class;
	private static boolean use_signatures = false;
	
	
	/**
	 * Initialize the game settings that will be used for purchases.
	 * 
	 * @param partnerName WildTangent provided partner name
	 * @param siteName WildTangent provided site name
	 * @param gameName WildTangent provided game name
	 * @param should_use_sigs an optional flag to indicate if this Game uses signatures for payloads
	 * @param publicSigKey Base64 encoded public signature key
	 */
	public static void initGameSettings(String partnerName, String siteName, 
			String gameName, boolean should_use_sigs, String publicSigKey)
	{
		partner_name = partnerName;
		site_name = siteName;
		game_name = gameName;
		
		// Signatures are optional; the key is only stored when they are used.
		if(should_use_sigs)
		{
			use_signatures = true;
			public_signature_key = publicSigKey;
		}
	}
	
	public static String getGameName()
	{
		return game_name;
	}
	
	public static String getPartnerName()
	{
		return partner_name;
	}
	
	public static String getSiteName()
	{
		return site_name;
	}
	
	public static String getPublicSignatureKey()
	{
		return public_signature_key;
	}
	
	public static boolean isUsingSignatures()
	{
		return use_signatures;
	}
}
