package com.valvatra.info;

/**
 * One item a player held at the end of a match: an entry of the "Equip" array.
 */
public class MatchEquipInfo {
    private int equipID;
    private String equipName;
    private String equipPic;

    public void setEquipID(int equipID) {
        this.equipID = equipID;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public String getEquipPic() {
        return equipPic;
    }

    public void setEquipPic(String equipPic) {
        this.equipPic = equipPic;
    }
}
