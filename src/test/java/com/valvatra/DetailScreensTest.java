package com.valvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatra.activity.EquiPageMoreInfoActivity;
import com.valvatra.activity.GongGaoDetailedActivity;
import com.valvatra.activity.HeroMoreInfoActivity;
import com.valvatra.activity.MainActivity;

import org.junit.Test;

/** The announcement, hero and item screens, opened as the app opens them. */
public class DetailScreensTest extends StandInRunner {
    /**
     * A launched main screen, used only as the Context from which the static start calls open the
     * other screens.
     */
    private final Context app = launch();

    @Test
    public void aTappedAnnouncementShowsItsTextWithoutHtml() throws Exception {
        MainActivity main = MainActivityTest.openMain();
        // Waits for all three announcement rows, because clicking row 0 before the fetch fills the
        // list would find no child.
        waitFor(() -> rows(main, R.id.main_gong_gao_List) == 3);
        row(main, R.id.main_gong_gao_List, 0).performClick();
        GongGaoDetailedActivity notice = nextLoaded(GongGaoDetailedActivity.class);
        assertEquals("冬季版本更新公告", text(notice, R.id.gonggao_name));
        assertEquals("运营团队", text(notice, R.id.gonggao_auther));
        // Compared whole, newlines included, so any tag or entity left in the shown text fails the
        // test.
        assertEquals("亲爱的玩家：\n\n冬季版本已于12月1日上线。\n新增英雄 暗夜行者调整装备 王者之冠\n",
                text(notice, R.id.gonggao_detailed));

        row(main, R.id.main_gong_gao_List, 1).performClick();
        // This text contains > and < characters, so the comparison also fails if they are shown in
        // escaped form.
        assertEquals("维护时间：\n\n12月10日 06:00 至 09:00\n战力>5000且等级<10的玩家可领取补偿\n",
                text(nextLoaded(GongGaoDetailedActivity.class), R.id.gonggao_detailed));
    }

    /**
     * Shared with other tests. Opens the main screen, waits for the free-hero slot with the given
     * view ID, taps it and returns the loaded hero screen. findViewById returns the first match,
     * so the tap always lands on the first row.
     */
    static HeroMoreInfoActivity tapFreeHero(int id) throws InterruptedException {
        MainActivity main = MainActivityTest.openMain();
        waitFor(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        return nextLoaded(HeroMoreInfoActivity.class);
    }

    @Test
    public void aTappedFreeHeroShowsAllItsFields() throws Exception {
        HeroMoreInfoActivity hero = tapFreeHero(R.id.free_hero_1);
        assertEquals("青岚剑客", text(hero, R.id.hero_info_name));
        assertEquals("3500", text(hero, R.id.hero_info_jinbi));
        assertEquals("50", text(hero, R.id.hero_info_zuanshi));
        assertEquals("近战 物理", text(hero, R.id.hero_info_gongjifangshi));
        assertEquals("301", text(hero, R.id._hero_info_yidongsudu));
        assertEquals("每次攻击叠加一层印记\n\n叠满三层时造成额外伤害", text(hero, R.id.hero_info_beidong_jieshao));
        assertEquals("青岚终结", text(hero, R.id.hero_info_r));
        assertEquals("18秒", text(hero, R.id.hero_info_r_lengque));
    }

    @Test
    public void aPriceOfZeroShowsItsLabelAndAnUnknownOrMissingNameNoHero() throws Exception {
        HeroMoreInfoActivity hero = tapFreeHero(R.id.free_hero_2);
        assertEquals("月影刺客", text(hero, R.id.hero_info_name));
        // A price of 0 shows a fixed label in place of the number, for coins and diamonds alike.
        assertEquals("未标明金币售价", text(hero, R.id.hero_info_jinbi));
        assertEquals("未标明钻石售价", text(hero, R.id.hero_info_zuanshi));

        HeroMoreInfoActivity.start("无名", app);
        HeroMoreInfoActivity unknown = next(HeroMoreInfoActivity.class);
        waitFor(() -> text(unknown, R.id.content_network).equals("找不到服务器呐.."));
        assertTrue(shown(unknown, R.id.waitting_newwork));

        // An intent with no name at all; tapping the banner must start a new attempt and show the
        // connecting message, not crash.
        HeroMoreInfoActivity nameless = open(HeroMoreInfoActivity.class, new Intent(app, HeroMoreInfoActivity.class));
        nameless.findViewById(R.id.waitting_newwork).performClick();
        // Sleeps without idling the main looper, so nothing the retry posts back can replace the
        // connecting text before it is read.
        Thread.sleep(300);
        assertEquals("正在连接服务器哦~", text(nameless, R.id.content_network));
    }

    @Test
    public void leavingAnItemBeforeItLoadsIsNoCrash() throws Exception {
        // leftAtOnce destroys the screen before the fetch returns. The waitFor then gives the
        // answer time to arrive at the destroyed screen, and StandInRunner's after-hook fails the
        // test if a worker thread threw.
        EquiPageMoreInfoActivity.start(201, app);
        EquiPageMoreInfoActivity item = leftAtOnce(EquiPageMoreInfoActivity.class);
        waitFor(() -> !shown(item, R.id.waitting_newwork));
    }

    @Test
    public void anItemShowsItsDetailsAndOpensTheItemsOfItsLists() throws Exception {
        EquiPageMoreInfoActivity.start(201, app);
        EquiPageMoreInfoActivity item = nextLoaded(EquiPageMoreInfoActivity.class);
        assertEquals("破晓之刃", text(item, R.id.equipage_info_wupinmingcheng));
        assertEquals("2100", text(item, R.id.equipage_info_zongjia));
        assertEquals("1000", text(item, R.id.equipage_info_hechengjia));
        assertEquals("唯一被动：暴击时\n\n回复生命", text(item, R.id.equipage_info_wupinjineng));
        assertEquals("攻击\n\n暴击", text(item, R.id.equipage_info_wupinfenlei));
        LinearLayout attributes = item.findViewById(R.id.equipage_info_wupinshuxing);
        // Three attribute lines, with the expected crit line at index 1.
        assertEquals(3, attributes.getChildCount());
        assertEquals("+20% 暴击率", ((TextView) attributes.getChildAt(1)).getText().toString());
        LinearLayout from = item.findViewById(R.id.equipage_info_hechengsuoxu);
        LinearLayout into = item.findViewById(R.id.equipage_info_jinjiewupin);
        // Item 201 has both parts and an upgrade, so both of its lists are visible.
        assertTrue(shown(item, R.id.equipage_info_hechengsuoxu) && shown(item, R.id.equipage_info_jinjiewupin));
        assertEquals("长剑", text(from.getChildAt(0), R.id.equipage_name));
        assertEquals("短剑", text(from.getChildAt(1), R.id.equipage_name));
        assertEquals("王者之冠", text(into.getChildAt(0), R.id.equipage_name));

        // Tapping a part's cell opens a new item screen for that part.
        from.getChildAt(0).performClick();
        EquiPageMoreInfoActivity part = nextLoaded(EquiPageMoreInfoActivity.class);
        assertEquals("长剑", text(part, R.id.equipage_info_wupinmingcheng));
    }

    @Test
    public void anItemListWithNoEntriesStaysHidden() throws Exception {
        // Item 101 has no parts, so its parts list stays hidden while its upgrade list has two
        // rows. Item 301 below is the reverse case.
        EquiPageMoreInfoActivity.start(101, app);
        EquiPageMoreInfoActivity basic = nextLoaded(EquiPageMoreInfoActivity.class);
        assertFalse(shown(basic, R.id.equipage_info_hechengsuoxu));
        assertEquals(2, rows(basic, R.id.equipage_info_jinjiewupin));

        EquiPageMoreInfoActivity.start(301, app);
        EquiPageMoreInfoActivity top = nextLoaded(EquiPageMoreInfoActivity.class);
        assertEquals(2, rows(top, R.id.equipage_info_hechengsuoxu));
        assertFalse(shown(top, R.id.equipage_info_jinjiewupin));
    }
}
