// Stand-in for the UC game SDK (sign-in and billing, not rebuilt here).
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public final boolean payHistoryEnabled, logoutEnabled;

	public FeatureSwitch(boolean payHistoryEnabled, boolean logoutEnabled) {
		this.payHistoryEnabled = payHistoryEnabled;
		this.logoutEnabled = logoutEnabled;
	}
}
