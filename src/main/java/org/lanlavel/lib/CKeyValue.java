/*
 * One string setting under a key, as CGameConfig.GetValueByKey finds them.
 */
package org.lanlavel.lib;

public class CKeyValue {
	public String m_Key;
	public String m_StringValue;

	public CKeyValue(String key, String value) {
		m_Key = key;
		m_StringValue = value;
	}
}
