package com.valvatra.info;

/**
 * The hero a player used in one match: "ID", "Name" and "IconFile" of the match's "Hero" object.
 */
public class MatchHeroInfo {
    private int heroID;
    private String heroName;
    private String heroPic;

    public void setHeroID(int heroID) {
        this.heroID = heroID;
    }

    public String getHeroName() {
        return heroName;
    }

    public void setHeroName(String heroName) {
        this.heroName = heroName;
    }

    public String getHeroPic() {
        return heroPic;
    }

    public void setHeroPic(String heroPic) {
        this.heroPic = heroPic;
    }
}
