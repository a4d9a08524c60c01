// Stand-in for the UC game SDK (sign-in and billing, not rebuilt here). It keeps what each call hands
// it and answers nothing by itself, except pay, which at once answers -500: unpaid, the pay page was
// left. Whoever plays the SDK's part answers through a kept listener; getSid returns the sid set in sid.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

/**
 * A single instance from defaultSDK keeps each argument in public fields, and later calls
 * overwrite earlier ones. Both login overloads keep only the listener and ignore the activity, the
 * login hook and the title, which this stub never calls. logout and destoryFloatButton only set
 * flags.
 */
public class UCGameSDK {
	private static final UCGameSDK sDefault = new UCGameSDK();

	public UCOrientation orientation;
	public UCLoginFaceType loginUISwitch;
	public GameParamInfo gameParams;
	public PaymentInfo payment;
	public String extendDataType, sid;
	public JSONObject extendData;
	public boolean floatButtonShown, loggedOut;
	public UCCallbackListener<String> logoutListener, initListener, loginListener, userCenterListener,
			exitListener, floatButtonListener;
	public UCCallbackListener<OrderInfo> payListener;

	public static UCGameSDK defaultSDK() {
		return sDefault;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		logoutListener = listener;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		loginUISwitch = type;
	}

	public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo params,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		gameParams = params;
		initListener = listener;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		loginListener = listener;
	}

	public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin hook, String title)
			throws UCCallbackListenerNullException {
		loginListener = listener;
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		loggedOut = true;
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		userCenterListener = listener;
	}

	public void submitExtendData(String type, JSONObject data) {
		extendDataType = type;
		extendData = data;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		floatButtonListener = listener;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCFloatButtonCreateException {
		floatButtonShown = visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonShown = false;
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		exitListener = listener;
	}

	public void pay(Activity activity, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		this.payment = payment;
		payListener = listener;
		listener.callback(-500, null);
	}
}
