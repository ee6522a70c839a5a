package com.valvatra.info;

/**
 * One player skill of a match: an entry of the "Skill" array.
 */
public class MatchSkilInfo {
    private int skilID;
    private String skilName;
    private String skilPic;

    public void setSkilID(int skilID) {
        this.skilID = skilID;
    }

    public void setSkilName(String skilName) {
        this.skilName = skilName;
    }

    public String getSkilPic() {
        return skilPic;
    }

    public void setSkilPic(String skilPic) {
        this.skilPic = skilPic;
    }
}
