// Stand-in for the engine's bridge into the game's Lua scripts (not part of this shell): each call of a
// Lua global function is logged and kept, name first and then its arguments, in calls.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<List<String>> calls = Collections.synchronizedList(new ArrayList<List<String>>());

	public static int callLuaGlobalFunctionWithString(String name, String value) {
		return callLuaGlobalFunction(name, value);
	}

	public static int callLuaGlobalFunction(String name, String... args) {
		List<String> call = new ArrayList<String>();
		call.add(name);
		call.addAll(Arrays.asList(args));
		Log.d("Lua", call.toString());
		calls.add(call);
		return 0;
	}
}
