// Stand-in for the UC game SDK (sign-in and billing, not rebuilt here).
package cn.uc.gamesdk.info;

public class PaymentInfo {
	public String customInfo, roleId, roleName, grade;
	public int serverId;
	public float amount;

	public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }

	public void setServerId(int serverId) { this.serverId = serverId; }

	public void setRoleId(String roleId) { this.roleId = roleId; }

	public void setRoleName(String roleName) { this.roleName = roleName; }

	public void setGrade(String grade) { this.grade = grade; }

	public void setAmount(float amount) { this.amount = amount; }
}
