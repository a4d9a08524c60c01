/*
 * Keeps one lazily created instance whose LocationClient is built and started by Init and stopped
 * by Stop, so Init must run before Stop.
 */
package org.lanlavel.lib;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * The Baidu location updates, one client for the whole game.
 */
public class CSGBaiDuMap {
	private static CSGBaiDuMap m_Instance = null;
	public LocationClient m_LocationClient = null;

	public static CSGBaiDuMap GetInstance() {
		if (m_Instance == null) {
			m_Instance = new CSGBaiDuMap();
		}
		return m_Instance;
	}

	public void Init(Context context) {
		m_LocationClient = new LocationClient(context);
		m_LocationClient.start();
	}

	public void Stop() {
		m_LocationClient.stop();
	}
}
