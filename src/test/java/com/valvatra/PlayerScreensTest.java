/*
 * Covers the player record screen and the match screen. A record lists its matches newest first
 * and stores the searched name in the history table. A match lists both sides with each player's
 * figures, and a match of type 2 hides two blocks. Leaving either screen before its fetch answers
 * must not crash a worker thread. The record and match helpers open the screen the app just
 * started and wait until it has filled.
 */
package com.valvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatra.activity.MatchInfoActivity;
import com.valvatra.activity.MilitaryExploitsActivity;
import com.valvatra.tools.Box300HeroDataBase;

import org.junit.Test;

/** The player record and match screens. */
public class PlayerScreensTest extends StandInRunner {
    /**
     * A launched main screen, used only as the Context from which the record and match screens are
     * started.
     */
    private final Context main = launch();

    /**
     * Starts the record screen through its own static start method, then opens the intent it
     * produced and waits for the banner to hide.
     */
    static MilitaryExploitsActivity record(Context from, String name) throws InterruptedException {
        MilitaryExploitsActivity.start(from, name);
        return nextLoaded(MilitaryExploitsActivity.class);
    }

    /**
     * Waits for a first row on the losing side rather than for the banner.
     */
    static MatchInfoActivity match() throws InterruptedException {
        MatchInfoActivity match = next(MatchInfoActivity.class);
        LinearLayout lose = match.findViewById(R.id.match_info_lose_side);
        waitFor(() -> lose.getChildCount() > 0);
        return match;
    }

    @Test
    public void aPlayersRecordListsTheMatchesNewestFirstAndSavesTheName() throws Exception {
        MilitaryExploitsActivity record = record(main, "青衫客");
        LinearLayout matches = record.findViewById(R.id.military_exploits_match_list);
        // Three matches, newest first: index 0 is the most recent and index 2 the oldest.
        assertEquals(3, matches.getChildCount());
        View newest = matches.getChildAt(0);
        assertEquals("青岚剑客", text(newest, R.id.military_exploits_item_hero_name));
        assertEquals("失败", text(newest, R.id.military_exploits_item_result));
        assertEquals("2026-12-14 19:05", text(newest, R.id.military_exploits_item_date));
        assertEquals("胜利", text(matches.getChildAt(2), R.id.military_exploits_item_result));
        // The searched name is written to the history table in the same database file that holds
        // the home page cache.
        Cursor history = main.openOrCreateDatabase(Box300HeroDataBase.Box300HeroDataBaseName, Context.MODE_PRIVATE, null)
                .rawQuery("select name from history", null);
        assertTrue(history.moveToFirst());
        assertEquals("青衫客", history.getString(0));

        // Tapping the oldest match, a win, opens a match screen where this player heads the
        // winning side.
        matches.getChildAt(2).performClick();
        View winner = row(match(), R.id.match_info_win_side, 0);
        assertEquals("青衫客", text(winner, R.id.match_info_item_player_name));
    }

    @Test
    public void aMatchShowsEveryPlayerOfBothSides() throws Exception {
        MatchInfoActivity.start(main, 3001);
        MatchInfoActivity match = match();
        View first = row(match, R.id.match_info_win_side, 0);
        assertEquals("青衫客", text(first, R.id.match_info_item_player_name));
        assertEquals("首胜", text(first, R.id.match_info_item_is_firstwin));
        // The hero name is shown with its level in brackets, and kills, deaths and assists are
        // joined by slashes.
        assertEquals("青岚剑客(19)", text(first, R.id.match_info_item_hero_name_and_level));
        assertEquals("9/2/7", text(first, R.id.match_info_item_k_d_a));
        assertEquals("16100", text(first, R.id.match_info_item_money));
        assertEquals("8", text(first, R.id.match_info_item_kda));
        assertEquals("1480", text(first, R.id.match_info_item_elo));
        assertEquals("165", text(first, R.id.match_info_item_reward_money));
        assertEquals("377", text(first, R.id.match_info_item_reward_exp));
        assertEquals("1054", text(first, R.id.match_info_item_jump_value));
        assertEquals("49/92", text(first, R.id.match_info_item_winning_percentage));
        // The slot with id equip3 shows and the one with id equip4 is INVISIBLE, so unused slots
        // keep their space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.match_info_item_equip3).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.match_info_item_equip4).getVisibility());
        // The money block shows in this match, unlike the type 2 match in the last test.
        assertEquals(View.VISIBLE, first.findViewById(R.id.match_info_item_money_layout).getVisibility());
        // A winner without a first win shows the plain win label in the same view.
        assertEquals("胜利", text(row(match, R.id.match_info_win_side, 1),
                R.id.match_info_item_is_firstwin));

        View loser = row(match, R.id.match_info_lose_side, 0);
        assertEquals("孤星", text(loser, R.id.match_info_item_player_name));
        assertEquals("失败", text(loser, R.id.match_info_item_is_firstwin));
        assertEquals("333", text(loser, R.id.match_info_item_reward_exp));
        // Tapping a player's name opens that player's record screen.
        loser.findViewById(R.id.match_info_item_player_name).performClick();
        assertEquals("孤星", text(next(MilitaryExploitsActivity.class), R.id.military_exploits_player_name));
    }

    @Test
    public void leavingARecordOrAMatchBeforeItLoadsIsNoCrash() throws Exception {
        MilitaryExploitsActivity.start(main, "青衫客");
        MilitaryExploitsActivity record = leftAtOnce(MilitaryExploitsActivity.class);
        waitFor(() -> !shown(record, R.id.waitting_newwork));
        MatchInfoActivity.start(main, 3001);
        // The match screen gets no banner wait here, so the test idles about a second for the
        // answer to reach the destroyed screen; a throw there fails the test in the after-hook.
        leftAtOnce(MatchInfoActivity.class);
        idleASecond();
    }

    @Test
    public void aMatchOfTypeTwoHidesTheMoneyAndKdaBlocks() throws Exception {
        MatchInfoActivity.start(main, 3002);
        View player = row(match(), R.id.match_info_lose_side, 0);
        // GONE rather than INVISIBLE, so both blocks give up their space in the row.
        assertEquals(View.GONE, player.findViewById(R.id.match_info_item_money_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.match_info_item_KDA_layout).getVisibility());
    }
}
