/*
 * Shows the details of one match as two stacks of player rows, winners above losers. onCreate
 * starts a background thread that fetches the match JSON over HTTP and turns each player entry
 * into a MatchInfo carrying its hero, skill and equipment records. Each MatchInfo is posted to the
 * UI thread and appended to WinSideList or LoseSideList. A final post sends message 1 to the
 * handler, whose AddToLayout inflates one row per list entry into the win-side and lose-side
 * containers, loads icons with Glide and links each player name to MilitaryExploitsActivity. Both
 * lists are written and read only on the UI thread, and AddToLayout needs them fully filled first.
 */
package com.valvatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatra.R;
import com.valvatra.info.MatchEquipInfo;
import com.valvatra.info.MatchHeroInfo;
import com.valvatra.info.MatchInfo;
import com.valvatra.info.MatchSkilInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened through start(), which supplies the match id extra that onCreate reads.
 */
public class MatchInfoActivity extends Activity {
    /**
     * Read once in onCreate and used only to build the request query, so changing it later has no
     * effect on the shown data.
     */
    private int matchId;
    /**
     * These are found afresh for each inflated row in AddToLayout, so after the loops they point
     * at the last row built; no other method reads them.
     */
    private ImageView mHeroPic,mSkill1,mSkill2,mEquip1,mEquip2,mEquip3,mEquip4,mEquip5,mEquip6;
    private TextView mPlayerName,mIsFirstWin,mKillDeathAssis,mTowerDestroy,mWinningPercentage,mJumpValue;
    private TextView mRewardExp,mRewardMoney,mMoney,mKillUnitCount,mKDA,mELO,mHeroNameAndLevel;
    /**
     * Containers from the activity layout; AddToLayout appends each row view to one of them in
     * list order.
     */
    private LinearLayout winSide,loseSide;
    /**
     * Filled on the UI thread by runnables that the loader thread posts, one MatchInfo per WinSide
     * entry in JSON order; AddToLayout reads it once the handler gets message 1.
     */
    List<MatchInfo> WinSideList;
    /**
     * Same as WinSideList, filled from the LoseSide array and rendered into loseSide with a fixed
     * lose label.
     */
    List<MatchInfo> LoseSideList;
    /**
     * Extra key shared by start() and onCreate, so both must use this constant or the id falls
     * back to -1.
     */
    static String MATCH_ID = "MatchID";

    /**
     * Created while the activity is being built, so it is bound to the main thread's looper.
     * Message 1 therefore runs AddToLayout on the UI thread, unless the activity is finishing:
     * Glide refuses to load into a destroyed activity. Other message codes are ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    if (!isFinishing()) {
                        AddToLayout();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Launches this screen for one match. matchId is passed under MATCH_ID and read back in
     * onCreate.
     */
    public static void start(Context context,int matchId) {
        Intent intent = new Intent();
        intent.setClass(context, MatchInfoActivity.class);
        intent.putExtra(MATCH_ID, matchId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise return null and
        // make the later addView calls fail.
        setContentView(R.layout.acitvity_match_info);
        // With no extra under MATCH_ID the id is -1, and the request below is still sent with
        // id=-1.
        matchId = getIntent().getIntExtra(MATCH_ID, -1);
        winSide = (LinearLayout) findViewById(R.id.match_info_win_side);
        loseSide=(LinearLayout) findViewById(R.id.match_info_lose_side);
        // Both lists are created before the thread starts, so no posted runnable can find them
        // null.
        WinSideList = new ArrayList<>();
        LoseSideList= new ArrayList<>();

        // The network call runs off the main thread because Android rejects network I/O on the
        // main thread. The anonymous Runnable holds the activity until the thread ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is appended as plain decimal text, so matchId 12345 ends the query
                    // with id=12345.
                    URL url = new URL("http://300report.jumpw.com/api/getmatch?id="+matchId);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // This sends the GET; HttpURLConnection throws IOException here for an error
                    // status, which the catch below only logs.
                    InputStream in = con.getInputStream();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    Reader reader = new InputStreamReader(in, "UTF-8");//编码

                    BufferedReader br = new BufferedReader(reader);
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    // readLine drops line terminators, which does not change the JSON, because
                    // line breaks are only whitespace between tokens and cannot appear raw inside
                    // JSON strings.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    // A body that is not a JSON object, or that lacks Match, WinSide or LoseSide,
                    // raises JSONException. Message 1 is then never sent, so no rows appear even
                    // if some win-side entries were already added to the list.
                    JSONObject jsonObject= new JSONObject(sb.toString());
                    JSONObject MatchObject=jsonObject.getJSONObject("Match");

                    // Each WinSide entry becomes one MatchInfo; a missing key in any entry aborts
                    // the whole parse with JSONException.
                    JSONArray winSideArray = MatchObject.getJSONArray("WinSide");
                    for (int i = 0; i < winSideArray.length(); i++) {
                        JSONObject winSideHero = winSideArray.getJSONObject(i);
                        final MatchInfo winSideItem = new MatchInfo();
                        // MatchType is read from the enclosing Match object, so every player of
                        // the match gets the same value; AddToLayout hides the money and KDA
                        // blocks when it is 2.
                        winSideItem.setMatchType(Integer.valueOf(MatchObject.getString("MatchType")));
                        // Android's org.json getString turns any non-null value into text, so
                        // Integer.valueOf below accepts a count sent as the number 7 or as the
                        // string "7", giving 7 either way.
                        winSideItem.setRoleName(winSideHero.getString("RoleName"));
                        winSideItem.setRoleID(winSideHero.getString("RoleID"));
                        winSideItem.setRoleLevel(Integer.valueOf(winSideHero.getString("RoleLevel")));
                        winSideItem.setHeroID(Integer.valueOf(winSideHero.getString("HeroID")));
                        winSideItem.setResult(Integer.valueOf(winSideHero.getString("Result")));
                        winSideItem.setHeroLevel(Integer.valueOf(winSideHero.getString("HeroLevel")));
                        winSideItem.setTeamResult(Integer.valueOf(winSideHero.getString("TeamResult")));
                        winSideItem.setIsFirstWin(Integer.valueOf(winSideHero.getString("IsFirstWin")));
                        winSideItem.setKillCount(Integer.valueOf(winSideHero.getString("KillCount")));
                        winSideItem.setKillUnitCount(Integer.valueOf(winSideHero.getString("KillUnitCount")));
                        winSideItem.setDeathCount(Integer.valueOf(winSideHero.getString("DeathCount")));
                        winSideItem.setAssisCount(Integer.valueOf(winSideHero.getString("AssistCount")));
                        winSideItem.setTowerDestroy(Integer.valueOf(winSideHero.getString("TowerDestroy")));
                        winSideItem.setTotalMoney(Integer.valueOf(winSideHero.getString("TotalMoney")));
                        winSideItem.setRewardMoney(Integer.valueOf(winSideHero.getString("RewardMoney")));
                        winSideItem.setRewardExp(Integer.valueOf(winSideHero.getString("RewardExp")));
                        winSideItem.setJumpValue(Integer.valueOf(winSideHero.getString("JumpValue")));
                        winSideItem.setWinCount(Integer.valueOf(winSideHero.getString("WinCount")));
                        winSideItem.setMatchCount(Integer.valueOf(winSideHero.getString("MatchCount")));
                        winSideItem.setELO(Integer.valueOf(winSideHero.getString("ELO")));
                        winSideItem.setKDA(Integer.valueOf(winSideHero.getString("KDA")));

                        // Hero, Skill and Equip are nested in each player entry; the skill and
                        // equipment lists keep their JSON order, which AddToLayout relies on to
                        // place icons.
                        JSONObject hero = winSideHero.getJSONObject("Hero");
                        JSONArray skil = winSideHero.getJSONArray("Skill");
                        JSONArray equip=winSideHero.getJSONArray("Equip");

                        MatchHeroInfo heroInfo= new MatchHeroInfo();
                        heroInfo.setHeroID(Integer.valueOf(hero.getString("ID")));
                        heroInfo.setHeroName(hero.getString("Name"));
                        heroInfo.setHeroPic(hero.getString("IconFile"));
                        List<MatchSkilInfo> matchSkilInfos= new ArrayList<>();
                        // One MatchSkilInfo per Skill element, in array order; an empty array
                        // gives an empty list.
                        for (int j = 0; j < skil.length(); j++){
                            JSONObject skilItem = skil.getJSONObject(j);
                            MatchSkilInfo matchSkilInfo= new MatchSkilInfo();
                            matchSkilInfo.setSkilID(Integer.valueOf(skilItem.getString("ID")));
                            matchSkilInfo.setSkilName(skilItem.getString("Name"));
                            matchSkilInfo.setSkilPic(skilItem.getString("IconFile"));
                            matchSkilInfos.add(matchSkilInfo);
                        }
                        // One MatchEquipInfo per Equip element, in array order; index k here
                        // becomes equipment slot k+1 in the row.
                        List<MatchEquipInfo> matchEquipInfos= new ArrayList<>();
                        for (int k=0;k<equip.length();k++){
                            JSONObject equipItem=equip.getJSONObject(k);
                            MatchEquipInfo matchEquipInfo= new MatchEquipInfo();
                            matchEquipInfo.setEquipID(Integer.valueOf(equipItem.getString("ID")));
                            matchEquipInfo.setEquipName(equipItem.getString("Name"));
                            matchEquipInfo.setEquipPic(equipItem.getString("IconFile"));
                            matchEquipInfos.add(matchEquipInfo);
                        }
                        // The item is fully built before it is posted, so the UI thread never sees
                        // a half-filled MatchInfo.
                        winSideItem.setMatchHeroInfo(heroInfo);
                        winSideItem.setSkilInfos(matchSkilInfos);
                        winSideItem.setEquipInfos(matchEquipInfos);

                        // The add runs on the UI thread because AddToLayout reads the same
                        // ArrayList there and ArrayList has no synchronization; winSideItem is
                        // final so the runnable can capture it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WinSideList.add(winSideItem);
                            }
                        });
                    }

                    // The LoseSide loop parses the same keys as the WinSide loop, so a change to
                    // one loop usually needs the same change in the other.
                    JSONArray loseSideArray = MatchObject.getJSONArray("LoseSide");
                    for (int i = 0; i < loseSideArray.length(); i++){
                        JSONObject loseSideHero = loseSideArray.getJSONObject(i);
                        final MatchInfo loseSideItem = new MatchInfo();
                        // MatchType again comes from the shared Match object, not from the player
                        // entry.
                        loseSideItem.setMatchType(Integer.valueOf(MatchObject.getString("MatchType")));
                        loseSideItem.setRoleName(loseSideHero.getString("RoleName"));
                        loseSideItem.setRoleID(loseSideHero.getString("RoleID"));
                        loseSideItem.setRoleLevel(Integer.valueOf(loseSideHero.getString("RoleLevel")));
                        loseSideItem.setHeroID(Integer.valueOf(loseSideHero.getString("HeroID")));
                        loseSideItem.setResult(Integer.valueOf(loseSideHero.getString("Result")));
                        loseSideItem.setHeroLevel(Integer.valueOf(loseSideHero.getString("HeroLevel")));
                        loseSideItem.setTeamResult(Integer.valueOf(loseSideHero.getString("TeamResult")));
                        loseSideItem.setIsFirstWin(Integer.valueOf(loseSideHero.getString("IsFirstWin")));
                        loseSideItem.setKillCount(Integer.valueOf(loseSideHero.getString("KillCount")));
                        loseSideItem.setKillUnitCount(Integer.valueOf(loseSideHero.getString("KillUnitCount")));
                        loseSideItem.setDeathCount(Integer.valueOf(loseSideHero.getString("DeathCount")));
                        loseSideItem.setAssisCount(Integer.valueOf(loseSideHero.getString("AssistCount")));
                        loseSideItem.setTowerDestroy(Integer.valueOf(loseSideHero.getString("TowerDestroy")));
                        loseSideItem.setTotalMoney(Integer.valueOf(loseSideHero.getString("TotalMoney")));
                        loseSideItem.setRewardMoney(Integer.valueOf(loseSideHero.getString("RewardMoney")));
                        loseSideItem.setRewardExp(Integer.valueOf(loseSideHero.getString("RewardExp")));
                        loseSideItem.setJumpValue(Integer.valueOf(loseSideHero.getString("JumpValue")));
                        loseSideItem.setWinCount(Integer.valueOf(loseSideHero.getString("WinCount")));
                        loseSideItem.setMatchCount(Integer.valueOf(loseSideHero.getString("MatchCount")));
                        loseSideItem.setELO(Integer.valueOf(loseSideHero.getString("ELO")));
                        loseSideItem.setKDA(Integer.valueOf(loseSideHero.getString("KDA")));


                        // Hero, Skill and Equip are read from the lose-side entry exactly as on
                        // the win side.
                        JSONObject hero = loseSideHero.getJSONObject("Hero");
                        JSONArray skil = loseSideHero.getJSONArray("Skill");
                        JSONArray equip=loseSideHero.getJSONArray("Equip");

                        MatchHeroInfo heroInfo= new MatchHeroInfo();
                        heroInfo.setHeroID(Integer.valueOf(hero.getString("ID")));
                        heroInfo.setHeroName(hero.getString("Name"));
                        heroInfo.setHeroPic(hero.getString("IconFile"));



                        List<MatchSkilInfo> matchSkilInfos= new ArrayList<>();
                        for (int j = 0; j < skil.length(); j++){
                            JSONObject skilItem = skil.getJSONObject(j);
                            MatchSkilInfo matchSkilInfo= new MatchSkilInfo();
                            matchSkilInfo.setSkilID(Integer.valueOf(skilItem.getString("ID")));
                            matchSkilInfo.setSkilName(skilItem.getString("Name"));
                            matchSkilInfo.setSkilPic(skilItem.getString("IconFile"));
                            matchSkilInfos.add(matchSkilInfo);
                        }
                        List<MatchEquipInfo> matchEquipInfos= new ArrayList<>();
                        for (int k=0;k<equip.length();k++){
                            JSONObject equipItem=equip.getJSONObject(k);
                            MatchEquipInfo matchEquipInfo= new MatchEquipInfo();
                            matchEquipInfo.setEquipID(Integer.valueOf(equipItem.getString("ID")));
                            matchEquipInfo.setEquipName(equipItem.getString("Name"));
                            matchEquipInfo.setEquipPic(equipItem.getString("IconFile"));
                            matchEquipInfos.add(matchEquipInfo);
                        }
                        // As on the win side, the item is complete before it is handed to the UI
                        // thread.
                        loseSideItem.setMatchHeroInfo(heroInfo);
                        loseSideItem.setSkilInfos(matchSkilInfos);
                        loseSideItem.setEquipInfos(matchEquipInfos);

                        // Posted rather than added directly, keeping every access to LoseSideList
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoseSideList.add(loseSideItem);
                            }
                        });

                    }
                    // Posted after all the adds, and the main looper runs posted work in order, so
                    // by the time this sends message 1 both lists hold every parsed player.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what =1;
                            handler.sendMessage(msg);
                        }
                    });

                } catch (MalformedURLException e) {
                    // Each failure is only logged; no message is sent, so the screen keeps its
                    // empty containers.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Started once per onCreate, so a recreated activity, such as after rotation, fetches the
        // match again.
        thread.start();
    }

    /**
     * Builds one row per list entry, win side first and then lose side. It appends without
     * clearing the containers, so each call adds a new set of rows. It must run on the UI thread,
     * which the handler guarantees.
     */
    private void AddToLayout(){
        for (int i = 0; i < WinSideList.size(); i++) {
            final MatchInfo matchInfo = WinSideList.get(i);
            // Inflated with no parent; the addView call at the end of the iteration attaches it to
            // winSide.
            View view = getLayoutInflater().inflate(R.layout.match_info_item, null);
            mHeroPic = (ImageView) view.findViewById(R.id.match_info_item_hero_pic);
            mIsFirstWin = (TextView) view.findViewById(R.id.match_info_item_is_firstwin);
            mPlayerName = (TextView) view.findViewById(R.id.match_info_item_player_name);
            mKillDeathAssis = (TextView) view.findViewById(R.id.match_info_item_k_d_a);
            mSkill1 = (ImageView) view.findViewById(R.id.match_info_item_skill1);
            mSkill2 = (ImageView) view.findViewById(R.id.match_info_item_skill2);
            mEquip1 = (ImageView) view.findViewById(R.id.match_info_item_equip1);
            mEquip2 = (ImageView) view.findViewById(R.id.match_info_item_equip2);
            mEquip3 = (ImageView) view.findViewById(R.id.match_info_item_equip3);
            mEquip4 = (ImageView) view.findViewById(R.id.match_info_item_equip4);
            mEquip5 = (ImageView) view.findViewById(R.id.match_info_item_equip5);
            mEquip6 = (ImageView) view.findViewById(R.id.match_info_item_equip6);
            mWinningPercentage = (TextView) view.findViewById(R.id.match_info_item_winning_percentage);
            mTowerDestroy = (TextView) view.findViewById(R.id.match_info_item_tower_destroy);
            mRewardExp = (TextView) view.findViewById(R.id.match_info_item_reward_exp);
            mRewardMoney = (TextView) view.findViewById(R.id.match_info_item_reward_money);
            mMoney = (TextView) view.findViewById(R.id.match_info_item_money);
            mKillUnitCount = (TextView) view.findViewById(R.id.match_info_item_kill_unit_count);
            mKDA = (TextView) view.findViewById(R.id.match_info_item_kda);
            mELO = (TextView) view.findViewById(R.id.match_info_item_elo);
            mJumpValue = (TextView) view.findViewById(R.id.match_info_item_jump_value);
            mHeroNameAndLevel = (TextView) view.findViewById(R.id.match_info_item_hero_name_and_level);

            // For MatchType 2 the money and KDA blocks are set to GONE, so the money and KDA texts
            // set below are still filled in but take no space and are not shown.
            if (matchInfo.getMatchType()==2) {
                view.findViewById(R.id.match_info_item_money_layout).setVisibility(View.GONE);
                view.findViewById(R.id.match_info_item_KDA_layout).setVisibility(View.GONE);
            }
            try {
                // Icon URLs are the static image prefix plus the file name from the JSON. get(0)
                // and get(1) take the first two skills in JSON order, so each player entry is
                // expected to carry at least two skills.
                URL skill1Url = new URL("http://300report.jumpw.com/static/images/" + matchInfo.getSkilInfos().get(0).getSkilPic());
                URL skill2Url = new URL("http://300report.jumpw.com/static/images/" + matchInfo.getSkilInfos().get(1).getSkilPic());
                URL heroPicUrl = new URL("http://300report.jumpw.com/static/images/" + matchInfo.getMatchHeroInfo().getHeroPic());
                // Equipment index j goes to slot j+1; for example, three items fill slots 1 to 3
                // and make them visible, while slots 4 to 6 keep the visibility set in the row
                // layout.
                List<View> equipView = new ArrayList<>();
                equipView.add(mEquip1);
                equipView.add(mEquip2);
                equipView.add(mEquip3);
                equipView.add(mEquip4);
                equipView.add(mEquip5);
                equipView.add(mEquip6);
                for (int j = 0; j < matchInfo.getEquipInfos().size(); j++) {
                    URL url = new URL("http://300report.jumpw.com/static/images/" + matchInfo.getEquipInfos().get(j).getEquipPic());
                    // Glide.with(this) ties each request to this activity's lifecycle, which is
                    // why the handler skips AddToLayout when the activity is finishing.
                    Glide.with(this).load(url).into(((ImageView) equipView.get(j)));
                    equipView.get(j).setVisibility(View.VISIBLE);
                }
                Glide.with(MatchInfoActivity.this).load(skill1Url).into(mSkill1);
                Glide.with(MatchInfoActivity.this).load(skill2Url).into(mSkill2);
                Glide.with(MatchInfoActivity.this).load(heroPicUrl).into(mHeroPic);
            } catch (MalformedURLException e) {
                // A bad URL skips every icon not yet requested in this row, but the text fields
                // below are still filled.
                e.printStackTrace();
            }
            mPlayerName.setText(matchInfo.getRoleName());
            // matchInfo is final per iteration, so each name's listener opens the player page for
            // that row's own role name, not the last row's.
            mPlayerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MilitaryExploitsActivity.start(MatchInfoActivity.this,matchInfo.getRoleName());
                }
            });
            // An IsFirstWin value of 1 picks the first-win label; any other value, including 0,
            // picks the plain win label. Only win-side rows check this flag.
            if (matchInfo.getIsFirstWin() == 1) {
                mIsFirstWin.setText("首胜");
            } else {
                mIsFirstWin.setText("胜利");
            }
            // Shown as kills/deaths/assists, so 5, 2 and 7 give "5/2/7".
            mKillDeathAssis.setText(matchInfo.getKillCount() + "/" + matchInfo.getDeathCount() + "/" + matchInfo.getAssisCount());
            // Appending "" turns the int into its decimal text; passing the bare int would call
            // setText(int) and look it up as a string resource id.
            mTowerDestroy.setText(matchInfo.getTowerDestroy() + "");
            mKillUnitCount.setText(matchInfo.getKillUnitCount() + "");
            mMoney.setText(matchInfo.getTotalMoney() + "");
            mKDA.setText(matchInfo.getKDA() + "");
            mELO.setText(matchInfo.getELO() + "");
            mRewardMoney.setText(matchInfo.getRewardMoney() + "");
            mRewardExp.setText(matchInfo.getRewardExp() + "");
            mJumpValue.setText(matchInfo.getJumpValue() + "");
            // The hero name is followed by the hero level in parentheses, so a level-12 hero shows
            // as its name followed by "(12)".
            mHeroNameAndLevel.setText(matchInfo.getMatchHeroInfo().getHeroName() + "(" + matchInfo.getHeroLevel() + ")");
            // Win and match counts are shown as a raw fraction, so 30 and 50 give "30/50"; no
            // percentage is computed.
            mWinningPercentage.setText(matchInfo.getWinCount() + "/" + matchInfo.getMatchCount());

            // Rows are appended in list order, so players appear in the order of the JSON WinSide
            // array.
            winSide.addView(view);
        }
        // The lose-side rows are built the same way as the win-side rows, except that the result
        // label is fixed.
        for (int i = 0; i < LoseSideList.size(); i++) {
            final MatchInfo matchInfo = LoseSideList.get(i);
            View view = getLayoutInflater().inflate(R.layout.match_info_item, null);
            mHeroPic = (ImageView) view.findViewById(R.id.match_info_item_hero_pic);
            mPlayerName = (TextView) view.findViewById(R.id.match_info_item_player_name);
            mIsFirstWin=(TextView)view.findViewById(R.id.match_info_item_is_firstwin);
            mKillDeathAssis = (TextView) view.findViewById(R.id.match_info_item_k_d_a);
            mSkill1=(ImageView) view.findViewById(R.id.match_info_item_skill1);
            mSkill2=(ImageView) view.findViewById(R.id.match_info_item_skill2);
            mEquip1=(ImageView) view.findViewById(R.id.match_info_item_equip1);
            mEquip2=(ImageView) view.findViewById(R.id.match_info_item_equip2);
            mEquip3=(ImageView) view.findViewById(R.id.match_info_item_equip3);
            mEquip4=(ImageView) view.findViewById(R.id.match_info_item_equip4);
            mEquip5=(ImageView) view.findViewById(R.id.match_info_item_equip5);
            mEquip6=(ImageView) view.findViewById(R.id.match_info_item_equip6);
            mWinningPercentage=(TextView)view.findViewById(R.id.match_info_item_winning_percentage);
            mTowerDestroy=(TextView)view.findViewById(R.id.match_info_item_tower_destroy);
            mRewardExp=(TextView)view.findViewById(R.id.match_info_item_reward_exp);
            mRewardMoney=(TextView)view.findViewById(R.id.match_info_item_reward_money);
            mMoney=(TextView)view.findViewById(R.id.match_info_item_money);
            mKillUnitCount=(TextView)view.findViewById(R.id.match_info_item_kill_unit_count);
            mKDA=(TextView)view.findViewById(R.id.match_info_item_kda);
            mELO=(TextView)view.findViewById(R.id.match_info_item_elo);
            mJumpValue=(TextView)view.findViewById(R.id.match_info_item_jump_value);
            mHeroNameAndLevel=(TextView)view.findViewById(R.id.match_info_item_hero_name_and_level);

            // Same MatchType 2 rule as on the win side.
            if (matchInfo.getMatchType()==2) {
                view.findViewById(R.id.match_info_item_money_layout).setVisibility(View.GONE);
                view.findViewById(R.id.match_info_item_KDA_layout).setVisibility(View.GONE);
            }
            try {
                // As above, the first two skills in JSON order fill the two skill icons.
                URL skill1Url = new URL("http://300report.jumpw.com/static/images/"+matchInfo.getSkilInfos().get(0).getSkilPic());
                URL skill2Url = new URL("http://300report.jumpw.com/static/images/"+matchInfo.getSkilInfos().get(1).getSkilPic());
                URL heroPicUrl = new URL("http://300report.jumpw.com/static/images/"+matchInfo.getMatchHeroInfo().getHeroPic());


                List<View> equipView= new ArrayList<>();
                equipView.add(mEquip1);
                equipView.add(mEquip2);
                equipView.add(mEquip3);
                equipView.add(mEquip4);
                equipView.add(mEquip5);
                equipView.add(mEquip6);
                // Same slot mapping as on the win side: equipment index j fills slot j+1 and makes
                // it visible.
                for (int j=0;j<matchInfo.getEquipInfos().size();j++){
                    URL url= new URL("http://300report.jumpw.com/static/images/"+matchInfo.getEquipInfos().get(j).getEquipPic());
                    Glide.with(this).load(url).into(((ImageView)equipView.get(j)));
                    equipView.get(j).setVisibility(View.VISIBLE);
                }
                Glide.with(this).load(skill1Url).into(mSkill1);
                Glide.with(this).load(skill2Url).into(mSkill2);
                Glide.with(this).load(heroPicUrl).into(mHeroPic);
            } catch (MalformedURLException e) {
                // As on the win side, a bad URL skips the remaining icons of this row but not its
                // texts.
                e.printStackTrace();
            }
            mPlayerName.setText(matchInfo.getRoleName());
            // Each lose-side name likewise opens the player page for its own row's role name.
            mPlayerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MilitaryExploitsActivity.start(MatchInfoActivity.this,matchInfo.getRoleName());
                }
            });
            // Same kills/deaths/assists format as on the win side.
            mKillDeathAssis.setText(matchInfo.getKillCount()+"/"+matchInfo.getDeathCount()+"/"+matchInfo.getAssisCount());
            mTowerDestroy.setText(matchInfo.getTowerDestroy()+"");
            mKillUnitCount.setText(matchInfo.getKillUnitCount()+"");
            mMoney.setText(matchInfo.getTotalMoney()+"");
            mKDA.setText(matchInfo.getKDA()+"");
            mELO.setText(matchInfo.getELO()+"");
            // Every lose-side row gets the same fixed result text; IsFirstWin is not checked here.
            mIsFirstWin.setText("失败");
            mRewardMoney.setText(matchInfo.getRewardMoney()+"");
            mRewardExp.setText(matchInfo.getRewardExp()+"");
            mJumpValue.setText(matchInfo.getJumpValue()+"");
            mHeroNameAndLevel.setText(matchInfo.getMatchHeroInfo().getHeroName()+"("+matchInfo.getHeroLevel()+")");
            // Same raw win/match fraction as on the win side.
            mWinningPercentage.setText(matchInfo.getWinCount() + "/" + matchInfo.getMatchCount());

            // Lose-side rows follow the JSON LoseSide order inside loseSide.
            loseSide.addView(view);
        }
    }
}
