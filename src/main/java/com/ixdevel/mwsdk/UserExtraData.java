/*
 * Holds the role and server data a game reports, tagged by dataType with one of three constants,
 * and renders it as text through toString. Every field has a plain getter and setter with no
 * checks. Values therefore arrive exactly as the caller sets them, and unset strings stay null.
 */
package com.ixdevel.mwsdk;

public class UserExtraData {

	/**
	 * Values meant for dataType; the field is a plain int, and nothing here limits it to 1, 2 or
	 * 3.
	 */
	public static final int TYPE_CREATE_ROLE = 1;
	public static final int TYPE_ENTER_GAME = 2;
	public static final int TYPE_LEVEL_UPDATE = 3;

	private int dataType;
	private String serverID;
	private String serverName;
	private String partyName;
	private String roleID;
	private String roleName;
	/**
	 * Level, power and VIP level are kept as strings, so the caller chooses their text form;
	 * nothing here converts them.
	 */
	private String roleLevel;
	/**
	 * Kept separate from gameRolePower, so setting one does not change the other; only
	 * gameRolePower appears in toString.
	 */
	private String power;
	private String vipLevel;
	/**
	 * The only numeric field besides dataType; it reads 0 until setMoneyNum is called.
	 */
	private int moneyNum;
	private String partyId;
	private String partyRoleId;
	private String partyRoleName;
	private String professionId;
	private String profession;
	private String friendlist;
	/**
	 * Has a getter and setter but is left out of toString, as is power.
	 */
	private String extra;
	private String gameBalance;
	private String roleCreateTime;
	private String gameRoleGender;
	private String gameRolePower;

	public int getDataType() {
		return dataType;
	}

	public String getExtra() {
		return extra;
	}

	public String getFriendlist() {
		return friendlist;
	}

	public String getGameBalance() {
		return gameBalance;
	}

	public String getGameRoleGender() {
		return gameRoleGender;
	}

	public String getGameRolePower() {
		return gameRolePower;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public String getPartyId() {
		return partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPartyRoleId() {
		return partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public String getPower() {
		return power;
	}

	public String getProfession() {
		return profession;
	}

	public String getProfessionId() {
		return professionId;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * Accepts any int, including values other than the three TYPE_ constants.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public void setGameRoleGender(String gameRoleGender) {
		this.gameRoleGender = gameRoleGender;
	}

	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Builds a bracketed list of label : value pairs joined by commas, starting with dataType,
	 * roleID and roleName and ending with friendlist. Null fields print as null, so a fresh object
	 * gives [dataType : 0,roleID : null,... and so on.
	 */
	@Override
	public String toString() {
		return "[dataType : " + dataType + "," + "roleID : " + roleID + ","
				+ "roleName : " + roleName + "," + "roleLevel : " + roleLevel
				+ "," + "serverID : " + serverID + "," + "serverName : "
				+ serverName + "," + "moneyNum : " + moneyNum + ","
				+ "gameBalance : " + gameBalance + "," + "vipLevel : "
				+ vipLevel + "," + "partyName : " + partyName + ","
				+ "roleCreateTime : " + roleCreateTime + "," + "partyId : "
				+ partyId + "," + "gameRoleGender : " + gameRoleGender + ","
				+ "gameRolePower : " + gameRolePower + "," + "partyRoleId : "
				+ partyRoleId + "," + "partyRoleName : " + partyRoleName + ","
				+ "professionId : " + professionId + "," + "profession : "
				+ profession + "," + "friendlist : " + friendlist + "]";
	}
}
