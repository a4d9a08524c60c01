/*
 * Hosts the cocos2d-x game and wires platform, analytics, update, share, dialog and map helpers to
 * one main-thread Handler during onCreate. Those helpers post numbered messages that mHandler
 * turns into dialogs, toasts, update prompts, share or platform SDK calls, or Lua calls run on the
 * GL thread through CallLuaFun. Lifecycle callbacks forward resume, pause, stop and destroy to the
 * analytics and platform wrappers. The back key and message 16 both lead to dialog(), which either
 * hands exit to the platform SDK or asks the user and then stops the SDKs and kills the process.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

import org.cocos2dx.kystar2.uc.R;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CGameDialog;
import org.lanlavel.lib.CLocalNotification;
import org.lanlavel.lib.CSGBaiDuMap;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.DialogMessage;
import org.lanlavel.lib.ShareTools;
import org.lanlavel.lib.UMGameProcess;
import org.lanlavel.lib.UpdateManager;
import org.lanlavel.platform.CCommonPlatform;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate; the static CallLuaFun and the toast in case 18 read it, so neither may run
     * before onCreate has stored the activity here.
     */
    public static Context selfcontext= null;
    /**
     * Created in onCreate; cases 10, 19, 20, 21 and 30 call it without a null check.
     */
    public UpdateManager manager;
    private ProgressDialog progressDialog;
    
    /**
     * Runs every posted message on the thread that built the activity, so helpers on other threads
     * can request UI work; codes not listed fall to default and are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what)
        	{
            case 1:
            	// Case 1 is the only code that reads msg.obj, and it must be a DialogMessage or
            	// the cast throws.
            	DialogMessage dm = (DialogMessage) msg.obj;
       			new AlertDialog.Builder(AppActivity.this)
	            .setTitle(dm.title)
	            .setMessage(dm.msg)
	            .setPositiveButton("\u7ead\ue1c0\u6553\u93c2\u3086\u5af9", null)
	   	         .show();
       			break;
       		case 3:
       			{
       			String user = msg.getData().getString("UserName");
       			String pwd= msg.getData().getString("Password");
       			CGameDialog.ShowLoginDialog(user,pwd);
       			}
      			break;
       		case 4:
   				{
   				String str = msg.getData().getString("Text");
   				CGameDialog.ShowRegistPopDialog_Real(str);
   				}
      			break;
   			case  5:
   				{
   				String str = msg.getData().getString("Text");
   				CGameDialog.ShowLoginPopDialog_Real(str);
   				}
  			break;
				
       		case 6:
       		{
       			String loadingtitle = msg.getData().getString("loadtitle");
       			CGameDialog.ShowProcessing_real(loadingtitle);
       		}
       			break;
       		case 7:
       		{
       			CGameDialog.DissmissProcessing_real();
       		}
       			break;
           	case 8:
           		{
           			// Bundle.getInt returns 0 for an absent key, so a sender that omits multiline
           			// or wordlimit passes 0 to CreateInputDialog.
           			int     ml = msg.getData().getInt("multiline");
           			int     wl = msg.getData().getInt("wordlimit");
           			String  cbfn = msg.getData().getString("callbackfunname");
           			String  title = msg.getData().getString("title");
           			CGameDialog.CreateInputDialog(ml,wl,cbfn,title);
           		}
           		break;
        	case  9:
        		CGameDialog.CreateSelectUsernameDlg();
           		break;
           	case 10:
           		manager.checkUpdateReal();
           		break;
           	case 14:
           		ShareTools.GetShared().SinaAuthorize();
           		break;
           	case 15:
           		{
           			int platform = msg.getData().getInt("platform");
           			String sucCallBackName = msg.getData().getString("sucCallBackName");
           			String failedCallBackName = msg.getData().getString("FailedCallBackName");
           			String text = msg.getData().getString("text");
           			String imagePath = msg.getData().getString("imagePath");
        			ShareTools.GetShared().Share_2Params(platform, text, imagePath, sucCallBackName, failedCallBackName);
           		}
           		break;
           	case 16:
           		dialog();
       			break;
       		case 17:
       			{
       			String funName = msg.getData().getString("callbackfunname");
       			String Content = msg.getData().getString("contentStr");
       			CGameDialog.InputOk_OnGL(funName, Content);
       			}
       			break;
       			
       		case 18:
       			String toastStr = msg.getData().getString("toastStr");
                Toast.makeText(selfcontext, toastStr, Toast.LENGTH_LONG).show();
                break;
       		case 19:
       			manager.showNoNetDialog();
       			break;
       		case 20:
       			{
       				// Both values arrive as enum ordinals, e.g. 0 selects the first declared
       				// constant; an ordinal past the last constant throws
       				// ArrayIndexOutOfBoundsException.
       				UpdateManager.UpdateType ut = UpdateManager.UpdateType.values()[msg.getData().getInt("updateType")];
       				UpdateManager.NetType nt = UpdateManager.NetType.values()[msg.getData().getInt("NetType")];
       				double apkSize = msg.getData().getDouble("apkSize");
               		manager.showNoticeDialog(ut,nt,apkSize);
       			}
       			break;
       		case 21:
       			manager.checkreleaseApkReal();
       			break;
       		case 22:
       			InitPlatformSDK();
       			break;
       		case 23:
       			CCommonPlatform.GetShared().CallPlatformFun(0, null);
       			break;
       		case 24:
       			// Unlike case 23, the whole message Bundle is passed through to platform function
       			// 1.
       			CCommonPlatform.GetShared().CallPlatformFun(1, msg.getData());
       			break;
       		case 25:
       			// Platform, map and share SDKs are stopped before System.exit(0), so the break
       			// after it is never reached when exit succeeds.
       			DestoryPlatformSDK();
       			ShareTools.GetShared().StopSDK();
       			System.exit(0);	
       			break;
       		case 26:
       			AppActivity.CallLuaFun(msg.getData());
       			break;
       		case 30:
           	{
        		int par = msg.getData().getInt("par");
          		manager.showDownloadDialog(par);
       		}
       			break; 
            default:
            	break;
        	}
      }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
    	// The share SDK is initialised first and receives mHandler so it can post its results back
    	// here.
    	ShareTools.GetShared().InitSDK(this,mHandler);

    	String tdgaAppId = "";
    	String tdgaChannel = "";
    	// If the package lookup fails, TalkingDataGA is still initialised, with empty app and
    	// channel ids.
    	try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			tdgaAppId = ai.metaData.getString("TDGA_APP_ID");
			tdgaChannel = ai.metaData.getString("TDGA_CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			// keep the empty defaults
		}
    	TalkingDataGA.init(this, tdgaAppId, tdgaChannel);
		// 设置渠道号
		TalkingDataGA.sPlatformType = 1;


		// 建立更新类
		manager = new UpdateManager(this,mHandler,getPackageName());
    	//初始化
		CLocalNotification.initFun(getApplicationContext(), mHandler, this);
		// Needs manager already built, which is why the UpdateManager is created above this call.
		DMXJniHelper.Init(mHandler, manager,getApplicationContext(),ShareTools.GetShared(),this);
		CSGBaiDuMap.GetInstance().Init(getApplicationContext());
		BaseFun.Init(mHandler,this);
		CGameDialog.Init(mHandler,this);
		selfcontext  = this;
		//设置为横屏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){  
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);  
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

        // The base activity is created only after every helper holds mHandler and this activity;
        // Umeng is set up afterwards.
        super.onCreate(savedInstanceState);
        
         // 友盟游戏处理
        UMGameProcess.UMGP_init(this);
    }

    protected void onDestroy() {
    	// Tears down the platform SDK and the map service; the share SDK is stopped only on the
    	// explicit exit paths.
    	DestoryPlatformSDK();
    	super.onDestroy();
    }
    
    protected void onResume() {
    	Log.d("dmx", "[dmx] onResume");
		TalkingDataGA.onResume(this);
		UMGameAgent.onResume(this);
		// Platform code 1000 here pairs with 1001 in onPause.
		CCommonPlatform.GetShared().CallPlatformFun(1000, null);
		super.onResume();
		// isAppForeground is cleared only in onStop when the process has lost foreground
		// importance, so on the 91 platform code 2 runs once per return from background, not on
		// every resume.
		if(!isAppForeground && CGameConfig.Is91Platform())
		{
	    	 CCommonPlatform.GetShared().CallPlatformFun(2, null);
			 isAppForeground = true;
		}
		if(CGameConfig.IsLenovoPlatform())
			CCommonPlatform.GetShared().CallPlatformFun(1, null);
	}
    
    protected void onPause() {
    	Log.d("dmx", "[dmx] onPause");
		TalkingDataGA.onPause(this);
		UMGameAgent.onPause(this);
		CCommonPlatform.GetShared().CallPlatformFun(1001, null);
		// Pending local notifications are removed whenever the activity pauses.
		CLocalNotification.ClearAllNotification();
		super.onPause();
    }

	 /**
	  * Same teardown as the exit dialog's OK button, without asking; killProcess ends the process
	  * before System.exit would normally run.
	  */
	 public void exitWithoutDialog() {
		CLocalNotification.ClearAllNotification();
		DestoryPlatformSDK();
		ShareTools.GetShared().StopSDK();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	 /**
	  * Starts true so the first onResume does not fire the 91 platform's return-from-background
	  * call.
	  */
	 private boolean isAppForeground = true;
	 private boolean is360 = false;
	 private boolean isjy = false;
	 private boolean isUC = false;
	 
	 /**
	  * On 360 or 91 exit is handed to platform function 0 and on UC to function 1002; only other
	  * platforms get the built-in confirmation dialog.
	  */
	 public void dialog(){
		 is360 =   CGameConfig.Is360Platform();
		 if(is360 || CGameConfig.Is91Platform())
		 {
			 CCommonPlatform.GetShared().CallPlatformFun(0, null);
		     return ;
		 }else if(CGameConfig.IsUCPlatform())
		 {
			 CCommonPlatform.GetShared().CallPlatformFun(1002, null);
			 return ;
		 }
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.soft_common_exit_msg);
			builder.setTitle(R.string.soft_common_title);
			builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Notifications are cleared and the SDKs stopped before the process is killed,
					// since nothing runs after killProcess.
					CLocalNotification.ClearAllNotification();
					AppActivity.this.DestoryPlatformSDK();
					ShareTools.GetShared().StopSDK();
					dialog.dismiss();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			
			builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so holding back does not open a stack of
		// dialogs; returning true keeps the base class from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
    
    protected void onStop() {
		super.onStop();
		// onStop alone cannot tell a background move from another activity covering this one, so
		// process importance is checked.
		if(!isAppOnForeground())
		{
			isAppForeground = false;
		}
	}
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed only to the platform wrapper.
		CCommonPlatform.GetShared().ActivityResult(requestCode,resultCode,data);
	}
    
    public void InitPlatformSDK()
	{
    	CCommonPlatform.GetShared().Init(getApplicationContext(), mHandler, this);
	}
	
	public void DestoryPlatformSDK()
	{
		CCommonPlatform.GetShared().Destroy();
		CSGBaiDuMap.GetInstance().Stop();
	}
	
	public static void CallLuaFun(Bundle bd) {
		
		// selfcontext must hold this activity; the Lua call is queued onto the GL thread so the
		// script engine is touched only from there.
		AppActivity d = (AppActivity)selfcontext;
		d.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// FunType picks the call shape: 1 uses FunName, 2 adds bp1 and sp2, 3 adds par1, 4
				// adds par1 and par2; any other value does nothing.
				int funtype = bd.getInt("FunType");
				switch(funtype)
				{
					case 1:
						{
						String f = bd.getString("FunName");
						DMXJniHelper.CallLuaFunction(f);
						}
						break;
					case 2:
						{
						String f = bd.getString("FunName");
						boolean p1 = bd.getBoolean("bp1");
						String p2  = bd.getString("sp2");
						DMXJniHelper.CallLuaFunctionTwoPar(f,p1,p2);
						}
						break;
					case 3:
						{
						String f = bd.getString("FunName");
						String p  = bd.getString("par1");
						DMXJniHelper.CallLuaFunctionOnePar(f,p);
						}
						break;
					case 4:
					{
					String f = bd.getString("FunName");
					String p1 = bd.getString("par1");
					String p2  = bd.getString("par2");
					DMXJniHelper.CallLuaFunctionVSSS(f,p1,p2);
					}
					break;
			}
				
			}
		});
	}
	
	/**
	 * Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND; a
	 * null process list, or no such process, counts as background.
	 */
	public boolean isAppOnForeground() {       
		 ActivityManager activityManager = (ActivityManager)getApplicationContext()  .getSystemService(Context.ACTIVITY_SERVICE);
		    String packageName = getApplicationContext().getPackageName();
		 
		    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager .getRunningAppProcesses();
		    if (appProcesses == null)
		        return false;
		 
		    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		        if (appProcess.processName.equals(packageName)
		                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		            return true;
		        }
		    }
		    return false;  
		}

}
