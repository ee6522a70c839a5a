/*
 * Exercises MainActivity's five pager pages under Robolectric. On the home page it checks the
 * fetch, the database cache and the failure banner. It then checks the arrow buttons and Back
 * moving one page at a time, the double Back that leaves the app, e-mail copying, the player
 * search with its history, and the hero and item lists opening their detail screens. openMain and
 * onPage are also called from the other test classes. settled gives waitFor a condition that draws
 * a frame on each check, so the pager's scroll animation moves forward.
 */
package com.valvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatra.activity.EquiPageMoreInfoActivity;
import com.valvatra.activity.HeroMoreInfoActivity;
import com.valvatra.activity.MainActivity;
import com.valvatra.activity.MilitaryExploitsActivity;
import com.valvatra.tools.Box300HeroDataBase;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's pages: home, player search, hero and item lists, about. */
public class MainActivityTest extends StandInRunner {

    /**
     * Waits for GONE specifically, which is stricter than nextLoaded's check that the banner is
     * not visible, since an INVISIBLE banner would also pass that check.
     */
    static MainActivity openMain() throws InterruptedException {
        MainActivity main = launch();
        LinearLayout banner = main.findViewById(R.id.waitting_newwork);
        waitFor(() -> banner.getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void homePageShowsFreeHeroesAndAnnouncementsAndStoresThem() throws Exception {
        MainActivity main = openMain();
        // Three announcements but only one free-hero row, because each row of free_hero_list holds
        // up to five heroes.
        waitFor(() -> rows(main, R.id.main_gong_gao_List) == 3);
        assertEquals(1, rows(main, R.id.free_hero_list));
        assertEquals("冬季版本更新公告", text(row(main, R.id.main_gong_gao_List, 0), R.id.main_gonggao_item));
        // Reads the app's own database file directly. The main table must hold exactly one row,
        // with the fetched free heroes and announcements stored as text.
        Cursor cursor = main.openOrCreateDatabase(Box300HeroDataBase.Box300HeroDataBaseName, Context.MODE_PRIVATE, null)
                .rawQuery("select freeHero, gonggaoList from main", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertTrue(cursor.getString(0).contains("青岚剑客"));
        assertTrue(cursor.getString(1).contains("服务器维护通知"));
    }

    @Test
    public void homePageWithoutServerShowsTheCacheOrTheErrorAndFetchesAgainOnTap() throws Exception {
        noServer();
        MainActivity main = launch();
        waitFor(() -> text(main, R.id.content_network).equals("找不到服务器呐.."));
        // With nothing cached, the banner stays visible with the not-found message and no
        // free-hero row is added.
        assertTrue(shown(main, R.id.waitting_newwork));
        assertEquals(0, rows(main, R.id.free_hero_list));

        // serverBack restores the real proxy port, so tapping the banner starts a fetch that now
        // succeeds and fills the list.
        serverBack();
        main.findViewById(R.id.waitting_newwork).performClick();
        waitFor(() -> !shown(main, R.id.waitting_newwork) && rows(main, R.id.free_hero_list) == 1);

        // The third launch is offline again. The row stored by the successful retry fills both
        // lists and the banner hides, but the not-found message is still set.
        noServer();
        MainActivity cached = launch();
        waitFor(() -> text(cached, R.id.content_network).equals("找不到服务器呐.."));
        assertFalse(shown(cached, R.id.waitting_newwork));
        assertEquals(1, rows(cached, R.id.free_hero_list));
        assertEquals(3, rows(cached, R.id.main_gong_gao_List));
    }

    @Test
    public void aLastRowOfFewerThanFiveFreeHeroesHidesItsEmptyPlaces() throws Exception {
        // Adds a copy of the first stored hero to make six, then launches offline so the page
        // builds from the cache. Six heroes fill two rows, and the second row holds one hero.
        SQLiteDatabase db = openMain().openOrCreateDatabase(Box300HeroDataBase.Box300HeroDataBaseName, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select freeHero from main", null);
        cursor.moveToFirst();
        JSONArray six = new JSONArray(cursor.getString(0));
        db.execSQL("update main set freeHero = ?", new Object[]{six.put(six.get(0)).toString()});
        noServer();
        MainActivity cached = launch();
        waitFor(() -> rows(cached, R.id.free_hero_list) == 2);
        View last = row(cached, R.id.free_hero_list, 1);
        assertTrue(last.findViewById(R.id.free_hero_1).isShown());
        // The empty places are INVISIBLE rather than GONE, so they keep their space and the last
        // row keeps the five-slot layout.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.free_hero_2).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.free_hero_5).getVisibility());
    }

    /**
     * Jumps to the page without animation, then waits, because a page's views can only be found
     * once the pager has attached that page.
     */
    static <T extends View> T onPage(MainActivity main, int page, int id) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(page, false);
        waitFor(() -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    /** The pager has come to rest on that page, with that title; each check draws a frame, as a screen would. */
    static BooleanSupplier settled(MainActivity main, int page, String title) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // One bitmap sized to the pager, made once and reused by every check. The pager must
        // already have a size, because a width or height of 0 makes createBitmap throw.
        Canvas frame = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        return () -> {
            main.getWindow().getDecorView().draw(frame);
            // At rest the scroll sits at page × (width + margin); for example, page 2 with a width
            // of 1080 and no margin gives 2160.
            return pager.getScrollX() == page * (pager.getWidth() + pager.getPageMargin())
                    && text(main, R.id.main_activity_name).equals(title);
        };
    }

    @Test
    public void arrowsAndBackMoveOnePageAndTheTitleFollows() throws Exception {
        MainActivity main = launch();
        assertFalse(shown(main, R.id.main_left_button));
        String[] titles = {"盒子首页", "战绩查询", "英雄列表", "装备列表", "关于我们"};
        for (int page = 1; page <= 4; page++) {
            main.findViewById(R.id.main_right_button).performClick();
            // From page 1 onward the left arrow must show, and on page 4 the right arrow hides.
            waitFor(settled(main, page, titles[page]));
            assertTrue(shown(main, R.id.main_left_button));
        }
        assertFalse(shown(main, R.id.main_right_button));
        // Back on the last page moves back one page instead of leaving the app.
        main.onBackPressed();
        waitFor(settled(main, 3, "装备列表"));
        assertTrue(shown(main, R.id.main_right_button));
        for (int page = 2; page >= 0; page--) {
            main.findViewById(R.id.main_left_button).performClick();
            waitFor(settled(main, page, titles[page]));
        }
        assertFalse(shown(main, R.id.main_left_button));
        // On page 0 the first Back only warns, and the second one straight after moves the task to
        // the back rather than finishing the screen.
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void twoBacksMoreThanASecondApartKeepTheApp() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        assertEquals("再次点击返回退出", ShadowToast.getTextOfLatestToast());
        // 1.1 seconds is past the one-second window, so the second Back counts as a new first
        // press and only warns again.
        Thread.sleep(1100);
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void aTapOnAnEmailCopiesIt() throws Exception {
        MainActivity main = launch();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        // Each address view puts its own address on the clipboard, and the second copy replaces
        // the first.
        onPage(main, 4, R.id.about_xiaohei_email).performClick();
        assertEquals("xiaohei@valvatra.example", clipboard.getText().toString());
        assertEquals("已复制Email到剪贴板", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.about_xiaotao_email).performClick();
        assertEquals("xiaotao@valvatra.example", clipboard.getText().toString());
    }

    @Test
    public void aSearchedNameOpensItsRecordAndStaysInTheHistory() throws Exception {
        // Built through a controller the test keeps, so the main screen can be paused and resumed
        // as it would be when coming back from the record screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = controller.get();
        EditText name = onPage(main, 1, R.id.military_exploits_name);
        name.setText("青衫客");
        main.findViewById(R.id.military_exploits_find_button).performClick();
        MilitaryExploitsActivity record = next(MilitaryExploitsActivity.class);
        assertEquals("青衫客", text(record, R.id.military_exploits_player_name));

        // After resume the name field is empty and the history list loads again, now holding the
        // searched name.
        controller.pause().resume();
        assertEquals("", name.getText().toString());
        ListView history = main.findViewById(R.id.military_exploits_find_history);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("青衫客", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        assertEquals("青衫客", text(next(MilitaryExploitsActivity.class), R.id.military_exploits_player_name));
    }

    @Test
    public void anEmptyNameAsksForOneAndOpensNothing() throws Exception {
        MainActivity main = launch();
        onPage(main, 1, R.id.military_exploits_find_button).performClick();
        assertEquals("请输入玩家名", ShadowToast.getTextOfLatestToast());
        // No screen was started at all: getNextStartedActivity returns null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theHeroListOpensTheTappedHero() throws Exception {
        MainActivity main = launch();
        RecyclerView list = onPage(main, 2, R.id.hero_list_recyclerview);
        // The list lays out its cells lazily, so the test waits until index 1 exists before
        // reading it.
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(main.getResources().getStringArray(R.array.hero_names).length, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("赤焰术士", text(list.getChildAt(1), R.id.catalogue_item_name));
        list.getChildAt(1).performClick();
        HeroMoreInfoActivity hero = nextLoaded(HeroMoreInfoActivity.class);
        assertEquals("赤焰术士", text(hero, R.id.hero_info_name));
    }

    @Test
    public void theItemListOpensTheTappedItem() throws Exception {
        MainActivity main = launch();
        RecyclerView list = onPage(main, 3, R.id.equipage_list_recyclerview);
        // Child index 4 is the fifth cell, so at least five cells must be laid out before it is
        // read.
        waitFor(() -> list.getChildCount() > 4);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("破晓之刃", text(list.getChildAt(4), R.id.catalogue_item_name));
        list.getChildAt(4).performClick();
        EquiPageMoreInfoActivity item = nextLoaded(EquiPageMoreInfoActivity.class);
        assertEquals("破晓之刃", text(item, R.id.equipage_info_wupinmingcheng));
    }
}
