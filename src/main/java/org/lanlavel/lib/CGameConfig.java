package org.lanlavel.lib;

import java.util.ArrayList;

/**
 * This channel's configuration. An empty appid keeps the platform's default. m_KeyValues holds the
 * optional settings, such as "gameid" and the version file's URL under "updateurl".
 */
public class CGameConfig {
	/** The channel this build is for: "91", "360", "lenovo" or "uc". */
	public static String platform = "uc";
	public static String appid = "";
	public static ArrayList<CKeyValue> m_KeyValues = new ArrayList<CKeyValue>();

	/**
	 * Returns null when the key is absent.
	 */
	public static CKeyValue GetValueByKey(String key) {
		for (CKeyValue kv : m_KeyValues) {
			if (kv.m_Key.equals(key))
				return kv;
		}
		return null;
	}

	public static boolean Is91Platform() {
		return "91".equals(platform);
	}

	public static boolean Is360Platform() {
		return "360".equals(platform);
	}

	public static boolean IsLenovoPlatform() {
		return "lenovo".equals(platform);
	}

	public static boolean IsUCPlatform() {
		return "uc".equals(platform);
	}
}
