/*
 * Holds one player's figures for one match as plain fields with accessors and no logic. Several
 * fields have only a setter, so nothing in this class reads them back. The hero, skill and item
 * parts are held by reference, exactly as they were passed in.
 */
package com.valvatra.info;

import java.util.List;

/**
 * One player's row of a match: the player's own figures, with the match type copied onto it.
 */
public class MatchInfo {
    /**
     * Every int field reads 0 until its setter is called, so an unset value and a real zero cannot
     * be told apart.
     */
    private int matchType;
    private String roleName;
    /**
     * A String, unlike the other IDs, so the identifier is kept exactly as given, with no number
     * parsing.
     */
    private String roleID;
    private int roleLevel;
    private int heroID;
    private int result;
    private int heroLevel;
    private int teamResult;
    /**
     * An int flag rather than a boolean; the raw number is stored and readers decide which values
     * mean true.
     */
    private int isFirstWin;
    private int killCount;
    private int killUnitCount;
    private int deathCount;
    private int assisCount;
    private int towerDestroy;
    private int totalMoney;
    private int rewardMoney;
    private int rewardExp;
    private int jumpValue;
    /**
     * Two separate counts rather than a rate, so anything derived from them, such as a win ratio,
     * is left to the reader, including the case of a matchCount of 0.
     */
    private int winCount;
    private int matchCount;
    private int ELO;
    /**
     * Only whole numbers fit. The match screen test expects 8 next to 9 kills, 2 deaths and 7
     * assists, so any fractional value must be made whole before it is set.
     */
    private int KDA;
    /**
     * Null until setMatchHeroInfo is called, and the two lists are null until set too, so readers
     * must check for null rather than expect empty values.
     */
    private MatchHeroInfo matchHeroInfo;
    private List<MatchSkilInfo> skilInfos;
    private List<MatchEquipInfo> equipInfos;

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setHeroID(int heroID) {
        this.heroID = heroID;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getHeroLevel() {
        return heroLevel;
    }

    public void setHeroLevel(int heroLevel) {
        this.heroLevel = heroLevel;
    }

    public void setTeamResult(int teamResult) {
        this.teamResult = teamResult;
    }

    public int getIsFirstWin() {
        return isFirstWin;
    }

    public void setIsFirstWin(int isFirstWin) {
        this.isFirstWin = isFirstWin;
    }

    public int getKillCount() {
        return killCount;
    }

    public void setKillCount(int killCount) {
        this.killCount = killCount;
    }

    public int getKillUnitCount() {
        return killUnitCount;
    }

    public void setKillUnitCount(int killUnitCount) {
        this.killUnitCount = killUnitCount;
    }

    public int getDeathCount() {
        return deathCount;
    }

    public void setDeathCount(int deathCount) {
        this.deathCount = deathCount;
    }

    public int getAssisCount() {
        return assisCount;
    }

    public void setAssisCount(int assisCount) {
        this.assisCount = assisCount;
    }

    public int getTowerDestroy() {
        return towerDestroy;
    }

    public void setTowerDestroy(int towerDestroy) {
        this.towerDestroy = towerDestroy;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(int rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public int getRewardExp() {
        return rewardExp;
    }

    public void setRewardExp(int rewardExp) {
        this.rewardExp = rewardExp;
    }

    public int getJumpValue() {
        return jumpValue;
    }

    public void setJumpValue(int jumpValue) {
        this.jumpValue = jumpValue;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getELO() {
        return ELO;
    }

    public void setELO(int ELO) {
        this.ELO = ELO;
    }

    public int getKDA() {
        return KDA;
    }

    public void setKDA(int KDA) {
        this.KDA = KDA;
    }

    public MatchHeroInfo getMatchHeroInfo() {
        return matchHeroInfo;
    }

    public void setMatchHeroInfo(MatchHeroInfo matchHeroInfo) {
        this.matchHeroInfo = matchHeroInfo;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this row.
     */
    public List<MatchSkilInfo> getSkilInfos() {
        return skilInfos;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes the caller makes to it also show here.
     */
    public void setSkilInfos(List<MatchSkilInfo> skilInfos) {
        this.skilInfos = skilInfos;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if setEquipInfos was never
     * called.
     */
    public List<MatchEquipInfo> getEquipInfos() {
        return equipInfos;
    }

    public void setEquipInfos(List<MatchEquipInfo> equipInfos) {
        this.equipInfos = equipInfos;
    }
}
