// Stand-in for the Baidu location SDK's client (a device and service, not rebuilt here): it only
// notes whether location updates are running.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean mStarted = false;

	public LocationClient(Context context) {
	}

	public void start() { mStarted = true; }

	public void stop() { mStarted = false; }

	public boolean isStarted() { return mStarted; }
}
