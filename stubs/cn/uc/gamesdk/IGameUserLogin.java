// Stand-in for the UC game SDK (sign-in and billing, not rebuilt here).
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
