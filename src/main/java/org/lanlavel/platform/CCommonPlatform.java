/*
 * Connects Lua game scripts to the UC game SDK through one shared instance, reached with
 * GetShared. That instance initialises the SDK, logs the player in, takes payments, reports role
 * data, opens the user center and shows the float button. Login_Lua and TopUp_Lua post messages to
 * mPlatformHandler, which then calls Login or TopUp; the other _Lua methods call straight through.
 * Most SDK results arrive in callbacks that re-run initSDK on status -10. Results go back to the
 * game through the main handler after login and through Lua functions after payment. bInit is set
 * only when the init callback reports code 0, and it decides whether Login opens the login UI or
 * starts initialisation again.
 */
package org.lanlavel.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CKeyValue;
import org.lanlavel.lib.DMXJniHelper;
import org.json.JSONObject;

/**
 * Every SDK call here uses mdmx from CCommonPlatformBase, so Init must run before any of them.
 */
public class CCommonPlatform extends CCommonPlatformBase {
	/**
	 * Created lazily by GetShared; every static Lua entry point works through this instance.
	 */
	static private CCommonPlatform commonplat = null;
	//UC开发者账号
	public static int cpId = 26417;
	//UC游戏id
	public static int gameId = 528901; 
	//UC区服id
	public static int serverId = 2344; 
	/**
	 * Passed to the SDK's initSDK as its debug flag and logged with the init result.
	 */
	public static boolean debugMode = false;			//是否打开调试工具，正式打包请设为false
	public static boolean LuaBtnClick = false;
	
	private String uin = "";
	private String nickname = "";
	/**
	 * Session id read from the SDK after a successful login and forwarded to Lua as par1.
	 */
	private String gamesid = "";
	
	static public CCommonPlatform GetShared() {
		if(commonplat == null) {
			commonplat = new CCommonPlatform();
		}
		return commonplat;
	}

	/**
	 * Becomes true only when the SDK init callback returns code 0; nothing here resets it.
	 */
	public boolean bInit = false;	
	
	public static final int MSG_LOG_IN	= 1;
	public static final int MSG_TOP_UP 	= 2;
	
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * singleton, and posted work runs there rather than on the Lua caller's thread.
	 */
	private Handler mPlatformHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOG_IN:
				GetShared().Login();
				break;
			case MSG_TOP_UP:
				// These keys must match the ones TopUp_Lua writes; serverid travels as a float.
				GetShared().TopUp(msg.getData().getFloat("money"),
		  		  		  msg.getData().getFloat("serverid") ,
		  		  		  msg.getData().getString("userid"),
		  		  		  msg.getData().getString("username"),
		  		  		  msg.getData().getString("userlev"),
		  		  		  msg.getData().getString("custominfo"));
				break;
			}
		}
	};

	@Override
	public void Destroy() {
		// Removes the float button that showFloatButton created after login.
		UCGameSDK.defaultSDK().destoryFloatButton(mdmx);
	}

	/**
	 * Only funid 1002 is handled; any other id is ignored.
	 */
	public void CallPlatformFun(int funid, Bundle bd) {
		
		switch(funid ){
			case 1002:
				//退出游戏
				UCGameSDK.defaultSDK().exitSDK(mdmx, new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String data) {
						// Only status -702 closes the game, through exitWithoutDialog; any other
						// status leaves it running.
						if(-702 == statuscode){
							//退出游戏
							mdmx.exitWithoutDialog();
						}
					}
				});

				break;
		}
	}
	public void CallLuaFun(final String FunName, final String param){
		// Lua must be called on the GL thread, so the call is queued there instead of running on
		// the caller's thread.
		mdmx.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				DMXJniHelper.CallLuaFunctionOnePar(FunName, param);
			}
		});
	}

	@Override
	public void initSDK() {
	    GameParamInfo gpi = new GameParamInfo();
	    // A non-empty appid overrides the default cpId; this parse runs outside the try block, so
	    // a non-numeric appid throws out of initSDK.
	    if (CGameConfig.appid.length() > 0)
	    	cpId = Integer.parseInt(CGameConfig.appid);

        // 必传参数：CP账号
		gpi.setCpId(cpId);
		
		// When the config has a gameid entry, it replaces the default gameId.
		CKeyValue gi = CGameConfig.GetValueByKey("gameid");
		if(gi != null)
			gameId = Integer.valueOf(gi.m_StringValue);
	    // 必传参数：游戏id
		gpi.setGameId(gameId);
		
	    // 必传参数：服务器号 ,由客户定义的区服ID (对于”单服”的游戏,此值可以传0
		gpi.setServerId(0);
		
		gpi.setFeatureSwitch(new FeatureSwitch(true,false));
	    try {
	    	//横屏设置
	        UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
	        // A logout notice with status -10 starts initialisation again.
	        UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
	            @Override
	            public void callback(int statuscode, String msg) {
	                String s = "游戏接收到用户退出通知。" + msg +statuscode;
	                Log.e("UCGameSDK", s);
	                if(statuscode == -10){
	                	initSDK();
	                }
	            }
	        });
     
	        //设置登录界面样式
	        UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
	        // Initialisation is asynchronous: code -100 calls initSDK again, with no retry limit,
	        // and code 0 sets bInit; any other code is only logged.
	        UCGameSDK.defaultSDK().initSDK(mdmx, UCLogLevel.DEBUG, debugMode, gpi, new UCCallbackListener<String>() {
	             
	            @Override
	            public void callback(int code, String msg) {
	                Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + code + ",debug:"+debugMode +"\n");
	                switch (code) {
	                case -100:
	                    initSDK();
	                    break;
	                case 0:
	                	bInit = true;
	                    break;
	                }
	            }
	        });
	    } catch (UCCallbackListenerNullException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	public void Login() {

        // When init has not finished, this call only starts it, so the game has to call Login
        // again after bInit becomes true.
        if (!bInit)
        	initSDK ();
        
        else {
        
	        // Fixed to false, so the SDK's own login UI in the else branch is the path taken.
	        boolean gameAccountEnable = false; // 游戏自有帐号登录开关
	        try {
	                String gameAccountTitle = "超级经纪人";
	                /* 调用登录接口 */
	                UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
	                    @Override
	                    public void callback(int code, String msg) {
	                        Log.e("UCGameSDK","UCGameSdk登录接口返回数据:code=" + code +",msg=" + msg);
	                        // On success the sid is stored and the float button is shown. A bundle
	                        // asking for Lua function LoginFrame_uc_login with FunType 3 and the
	                        // sid is then posted to the main handler as message 26.
	                        if(code == 0){ 
	                        	gamesid = UCGameSDK.defaultSDK().getSid();
	                        	showFloatButton();
	                        	
	                    		Bundle bd = new Bundle();
	                    		bd.putString("FunName", "LoginFrame_uc_login");
	                    		bd.putInt("FunType", 3);
	                    		bd.putString("par1", gamesid);
	                    		
	                    		BaseFun.SendMsgToMainHandler(26, bd);                    		
	                        }

	                        // Status -10 during login re-runs initialisation.
	                        if(code == -10)
	                        	initSDK();
	                        
	                        // Status -600 only stops the loading indicator on the GL thread.
	                        if(code == -600)
	                        	DMXJniHelper.StopLoading_OnGL();
	                    }
	                };
	                /* 接入官网账号密码登录 */
	                if (gameAccountEnable) {
	                    IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
	                        @Override
	                        public GameUserLoginResult process(String userName, String passWord) {
	                            GameUserLoginResult galr = new GameUserLoginResult();
	                            String sid = "";
	                            if(sid != null && sid != "" && sid.length() > 0){
	                                galr.setLoginResult(0);
	                                galr.setSid(sid);
	                            }else{
	                                galr.setLoginResult(-201);
	                                galr.setSid("");
	                            }
	                            return galr;
	                        }
	                    };
	                    UCGameSDK.defaultSDK().login(mdmx, loginCallbackListener, gameUserLoginHook,gameAccountTitle);
	                } else {//UC登录界面
	                    UCGameSDK.defaultSDK().login(mdmx, loginCallbackListener);
	                }
	        } catch (
	                UCCallbackListenerNullException e
	                ) {
	            e.printStackTrace();
	        }
        }	
	}
	/**
	 * The message only stores what, and the handler then calls Login on its own thread.
	 */
	public static void Login_Lua() {
		Message msg = 
  				GetShared().mPlatformHandler.obtainMessage();
  		msg.what = MSG_LOG_IN;
  		msg.sendToTarget();
	}
	
	/**
	 * An exception from logout is swallowed, so the caller gets no sign of failure.
	 */
	public void Logout() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
	}
	public static void Logout_Lua() {
		GetShared().Logout();
	}
	
	/**
	 * Switching accounts here does nothing beyond Logout.
	 */
	public void AccountSwitch() {
		Logout();
	}
	public static void AccountSwitch_Lua() {
		GetShared().AccountSwitch();
	}
	
	public void BBS() {
        try {
            //进入用户中心(用户中心具有账号管理和论坛功能)
            UCGameSDK.defaultSDK().enterUserCenter(mdmx, new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String data) {
                    switch (statuscode) {
                        case -11: //没有登录，重新调用登录接口
                        	Login();
                            break;
                        case -10: //没有初始化，重新调用初始化接口
                            initSDK();
                        	break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	public static void BBS_lua() {
		GetShared().BBS();
	}

	/**
	 * severid arrives as a float and is stored in the JSON as a float.
	 */
	public static void SaveGameInfo_lua(String userid, String username, String userlev, float severid, String severName) {
		GetShared().SaveGameInfo(userid, username, userlev, severid, severName);
	}
	
	/**
	 * Packs the role fields into JSON and submits them under the name loginGameRole. Any
	 * exception, including one from JSON put, is dropped, and the success log is then skipped.
	 */
	public void SaveGameInfo(String userid, String username, String userlev, float severid, String severName) {
		try {
	        JSONObject jsonExData = new JSONObject();
	        jsonExData.put("roleId", userid);
	        jsonExData.put("roleName", username);
	        jsonExData.put("roleLevel", userlev);
	        jsonExData.put("zoneId", severid);
	        jsonExData.put("zoneName", severName);
            Log.e("UCGameSDK", "userid:" + userid +"username:" + username +"userlev:" + userlev +"severid:" + severid +"severName:" + severName);
	        UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
            Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
        } catch (Exception e) {
        }
	}
	public void showFloatButton(){
        // Creating and showing the float button is done on the UI thread, whichever thread the
        // login callback runs on.
        mdmx.runOnUiThread(new Runnable() {
            public void run() {
                try {          
                	//创建悬浮按钮
                	UCGameSDK.defaultSDK().createFloatButton(mdmx, new UCCallbackListener<String>() {
	                    @Override
	                    public void callback(int statuscode, String data) {
	                        Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statuscode + "  data == " + data);
	                    }
	                });
                	//显示悬浮按钮,需在创建后显示
                	UCGameSDK.defaultSDK().showFloatButton(mdmx, 100.0, 50.0, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) { //悬浮按钮创建失败
                    e.printStackTrace();
                } 
            }
        });		
	}
	
    /**
     * Status -10 re-initialises the SDK. Status 0 with an order prints the order fields and calls
     * Lua exitwaiting, and status -500 also calls exitwaiting. Any other status leaves the waiting
     * window open.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

        @Override
        public void callback(int statudcode, OrderInfo orderInfo) {
        	
            if (statudcode == -10) {
                //没有初始化，重新初始化
            	initSDK();
            }

            if (statudcode == 0 && orderInfo != null) {

            	String ordereId = orderInfo.getOrderId();
            	float orderAmount = orderInfo.getOrderAmount();
            	int payWay = orderInfo.getPayWay();
            	String payWayName = orderInfo.getPayWayName();
            	System.out.print(ordereId+","+orderAmount+","+payWay+","+payWayName);
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("exitwaiting","");		//关闭等待窗口
            } 
            if(statudcode == -500){
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("exitwaiting","");		//关闭等待窗口
            }
        }
    };	
    /**
     * Copies the arguments into a PaymentInfo and opens the pay screen; the result comes to
     * payResultListener.
     */
    void TopUp(float money, float serverid,
      		 	String userid, String username, String userlev, String custominfo) {
		PaymentInfo pInfo = new PaymentInfo();
        
		//设置透传信息
        pInfo.setCustomInfo(custominfo);
        
        //区服id
        pInfo.setServerId((int)serverid);
        
        //充值游戏角色id
        pInfo.setRoleId(userid);
        
        //充值游戏角色名称
        pInfo.setRoleName(username);
	//充值游戏角色等级
        pInfo.setGrade(userlev);
        
        //设置支付金额
        pInfo.setAmount(money);

        
        try {
        	//打开支付界面
			UCGameSDK.defaultSDK().pay(mdmx, pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }		
    }
    
	/**
	 * serverid comes in as text and is parsed here.
	 */
	public static void TopUp_Lua(float money, String serverid,
	  		 	String userid, String username, String userlev,
	  		 	String custominfo) {
  		Message msg = 
  				GetShared().mPlatformHandler.obtainMessage();
  		msg.what = MSG_TOP_UP;
  		Bundle bundle = new Bundle();
  		bundle.putFloat("money", money);
  		// Float.valueOf turns "2344" into 2344.0f, and TopUp later casts that to 2344. A
  		// non-numeric string throws here, before any message is sent. Ids above 2^24 lose
  		// precision: 16777217 becomes 16777216.0f.
  		bundle.putFloat("serverid", Float.valueOf(serverid));
  		bundle.putString("userid", userid);
  		bundle.putString("username", username);
  		bundle.putString("userlev", userlev);
  		bundle.putString("custominfo", custominfo);

  		
  		msg.setData(bundle);
  		// The message goes to mPlatformHandler, which unpacks the bundle and calls TopUp.
  		msg.sendToTarget();		
	}
}
