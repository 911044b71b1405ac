/*
 * A serializable record of one game role: server, role name, ID and level, VIP level, balance and
 * party. The game fills it through setters. AnalysisHelper.onPayment reads only the role ID and
 * server ID from it, and logs the toString text before its worker thread starts.
 */
package com.lanrenia.sdk.api.bean;

import java.io.Serializable;

public class GameRoleInfo implements Serializable {

    /**
     * Meant to hold CREATE or UPGRADE, but nothing here checks the value, and an unset flag stays
     * 0, which matches neither constant.
     */
    public int currentFlag;

    /**
     * 创建角色
     */
    public static final int CREATE = 1;

    /**
     * 角色升级
     */
    public static final int UPGRADE = 2;

    /**
     * 区服ID
     */
    public String serverID;

    /**
     * 区服 服务器
     */
    public String serverName;

    /**
     * 游戏角色名字。
     */
    public String gameRoleName;

    /**
     * 游戏角色id。
     */
    public String gameRoleID;
    /**
     * 游戏角色等级。
     */
    public int gameRoleLevel;

    /**
     * vip等级
     */
    public int vipLevel;

    /**
     * 游戏角色当前余额。
     */
    public String gameBalance;

    /**
     * 玩家所属帮派id，为你对应的帮派ID，如果你们的帮派ID是数字，请保证两端值相同
     */
    public String partyName;

    public int getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    /**
     * Level and VIP level are ints that default to 0 when unset. AnalysisHelper.onRoleInfoChange
     * takes its level as a separate argument, not from this object.
     */
    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * The balance is kept as text, so whatever format the game writes passes through unchanged and
     * is never parsed here.
     */
    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null prints as the word null, so a role
        // with no ID logs gameRoleID='null'.
        return "GameRoleInfo{" +
                "currentFlag=" + currentFlag +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleID='" + gameRoleID + '\'' +
                ", gameRoleLevel=" + gameRoleLevel +
                ", vipLevel=" + vipLevel +
                ", gameBalance='" + gameBalance + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
