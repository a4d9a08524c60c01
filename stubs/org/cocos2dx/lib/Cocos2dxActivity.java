// Stand-in for the cocos2d-x engine's activity (the engine is a host, not rebuilt here): a plain view
// stands for the GL surface and one thread for the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}

	public void runOnGLThread(Runnable task) {
		sGLThread.execute(task);
	}
}
