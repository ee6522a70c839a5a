package com.valvatra.tools;

/**
 * The app's SQLite database, which caches the home page and keeps the player search history.
 */
public class Box300HeroDataBase {
    public static final String Box300HeroDataBaseName = "Box300Hero.db";
}
