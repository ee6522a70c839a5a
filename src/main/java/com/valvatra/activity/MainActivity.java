/*
 * Builds a five-page swipe screen and keeps its home page filled from a cached SQLite row and two
 * HTTP endpoints. onCreate opens the database, creates table main and inflates the pages.
 * initBoxMain then draws whatever JSON is cached before getMainData starts a worker thread that
 * downloads both responses, replaces the cached row and draws again. setDataToView turns the JSON
 * into GongGaoInfo and FreeHeroInfo lists, which AddGongGaoToMain and AddToMain add to two
 * LinearLayouts through runOnUiThread. The current page index drives the title, the arrow buttons
 * and the back key, all keyed to the page order set in onCreate.
 */
package com.valvatra.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valvatra.R;
import com.valvatra.adapter.EquiPageAdapter;
import com.valvatra.adapter.HeroListAdapter;
import com.valvatra.adapter.MainViewPagerAdapter;
import com.valvatra.adapter.MilitaryExploitsFindHistoryAdapter;
import com.valvatra.tools.Box300HeroDataBase;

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
 * Fields are shared by the setup in onCreate, the worker thread in getMainData and the UI
 * callbacks; the view fields hold values only after onCreate assigns them.
 */
public class MainActivity extends Activity {

    SQLiteDatabase mBox300Hero;

    /**
     * Holds the five inflated pages; its current item, 0 to 4, drives the arrows, the title in
     * mTextView and onBackPressed.
     */
    ViewPager mViewPager;
    ImageView LeftButton;
    ImageView RightButton;
    TextView mTextView;
    /**
     * Status text inside mWaitNetWorkLinear, the overlay that stays up until contentSuccess hides
     * it; tapping the overlay retries the download.
     */
    private TextView mWaitNetWork;
    private LinearLayout mFreeHero;
    private LinearLayout mGongGao;
    private LinearLayout mWaitNetWorkLinear;
    private ListView findHistory = null;
    private TextView mName;
    private MilitaryExploitsFindHistoryAdapter militaryExploitsFindHistoryAdapter;

    /**
     * Timestamps in milliseconds for the double-press exit on page 0; 0 means no first press is
     * pending.
     */
    private long firstBackPress = 0;
    private long secondBackPress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the soft keyboard closed when the window gains focus, even though page 1 holds a
        // text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The database must be open and the table present before initBoxMain reads it below.
        // create table if not exists keeps cached rows across launches, and the column order id,
        // freeHero, gonggaoList is what initBoxMain relies on when it reads by index 1 and 2.
        mBox300Hero = openOrCreateDatabase(Box300HeroDataBase.Box300HeroDataBaseName, MODE_PRIVATE, null);
        String sql = "create table if not exists main(id INTEGER PRIMARY KEY AUTOINCREMENT,freeHero TEXT,gonggaoList TEXT)";
        mBox300Hero.execSQL(sql);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mTextView = (TextView) findViewById(R.id.main_activity_name);

        mWaitNetWorkLinear = (LinearLayout) findViewById(R.id.waitting_newwork);
        // The whole waiting overlay acts as a retry button: a tap resets the status text and
        // starts a fresh download. mWaitNetWork is assigned just below, which is in time because
        // no click is delivered before onCreate returns on the main thread.
        mWaitNetWorkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaitNetWork.setText("正在寻找服务器啦~");
                getMainData();
            }
        });
        mWaitNetWork = (TextView) findViewById(R.id.content_network);

        // Pages are inflated with no parent and handed to MainViewPagerAdapter in the order used
        // below.
        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(this);
        View mViewBoxMain = getLayoutInflater().inflate(R.layout.activity_box_main, null);
        View mViewHeroList = getLayoutInflater().inflate(R.layout.activity_hero_list, null);
        View mViewMilitaryExploits = getLayoutInflater().inflate(R.layout.activity_military_exploits_input_and_list, null);
        View mViewEquipageList = getLayoutInflater().inflate(R.layout.activity_equipage_list, null);
        View mViewAbout = getLayoutInflater().inflate(R.layout.activity_about, null);

        // initBoxMain uses mWaitNetWork and mBox300Hero, so it must run after both are assigned
        // above. This init order differs from the page order; only the AddView order sets page
        // indexes.
        initBoxMain(mViewBoxMain);
        initHeroList(mViewHeroList);
        initEquipageList(mViewEquipageList);
        initMilitaryExploits(mViewMilitaryExploits);
        initAbout(mViewAbout);

        // This AddView order fixes indexes 0 to 4 as home, player search, hero grid, equipment
        // grid and about; the titles in onPageScrolled, the arrow limits and onBackPressed all
        // assume it.
        mainViewPagerAdapter.AddView(mViewBoxMain);
        mainViewPagerAdapter.AddView(mViewMilitaryExploits);
        mainViewPagerAdapter.AddView(mViewHeroList);
        mainViewPagerAdapter.AddView(mViewEquipageList);
        mainViewPagerAdapter.AddView(mViewAbout);

        mViewPager.setAdapter(mainViewPagerAdapter);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));

        LeftButton = (ImageView) findViewById(R.id.main_left_button);
        LeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow moves one page back and does nothing on page 0.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            }
        });

        RightButton = (ImageView) findViewById(R.id.main_right_button);
        RightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 is the last index of the five pages added above, so the right arrow stops on
                // the about page.
                if (mViewPager.getCurrentItem() != 4) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Title and arrows follow the page that is mostly in view while scrolling
                switch (positionOffsetPixels != 0 && positionOffset > 0.7 ? position + 1 : position) {
                    // For example, scrolling from page 1 with positionOffset 0.8 and nonzero
                    // pixels picks case 2, while a page at rest has offset 0 and picks its own
                    // position.
                    case 0:
                        LeftButton.setVisibility(View.GONE);
                        mTextView.setText("盒子首页");
                        break;
                    case 1:
                        LeftButton.setVisibility(View.VISIBLE);
                        mTextView.setText("战绩查询");
                        break;
                    // Page 2 sets no arrow; both keep the visibility last set by case 1 or case 3.
                    case 2:
                        mTextView.setText("英雄列表");
                        break;
                    case 3:
                        RightButton.setVisibility(View.VISIBLE);
                        mTextView.setText("装备列表");
                        break;
                    case 4:
                        RightButton.setVisibility(View.GONE);
                        mTextView.setText("关于我们");
                        break;
                    default:
                        break;
                }
            }

            // Empty: all page-dependent updates happen in onPageScrolled.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Draws the cached home data first so the page has content before the network answers, then
     * always starts a download. The loop keeps the values of the last row read. With an empty
     * table freeHero stays null, nothing is drawn from cache and contentSuccess is not called
     * here.
     */
    private void initBoxMain(View boxMain) {
        mWaitNetWork.setText("正在寻找服务器啦~");

        mFreeHero = (LinearLayout) boxMain.findViewById(R.id.free_hero_list);
        mGongGao = (LinearLayout) boxMain.findViewById(R.id.main_gong_gao_List);

        // A null projection returns all columns in table order, so index 1 is freeHero and index 2
        // is gonggaoList.
        Cursor cursor = mBox300Hero.query("main", null, null, null, null, null, null);
        String freeHero = null;
        String gonggaoList = null;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            freeHero = cursor.getString(1);
            gonggaoList = cursor.getString(2);
        }
        cursor.close();

        // Only a non-null freeHero leads to the cached draw; a parse error in either stored text
        // shows the tap-to-retry message instead, and the download below still runs.
        if (freeHero != null) {
            try {
                JSONArray freeHeroArr = new JSONArray(freeHero);
                JSONArray gongGaoList = new JSONObject(gonggaoList).getJSONArray("List");
                setDataToView(freeHeroArr, gongGaoList);
                contentSuccess();
            } catch (JSONException e) {
                mWaitNetWork.setText("找不到服务器呐...(点击刷新哦)");
                e.printStackTrace();
            }
        }
        // Runs whether or not the cache was drawn, so fresh data replaces the cached view when the
        // download succeeds.
        getMainData();
    }

    /**
     * Network I/O runs on a new thread because Android rejects it on the main thread. Each call
     * starts its own thread, so repeated taps on the overlay can run several downloads at once.
     */
    private void getMainData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://service.example/api/FreeHeroList.php");
                    URL gonggaoUrl = new URL("http://service.example/api/gonggao.php");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    HttpURLConnection gonggaoConn = (HttpURLConnection) gonggaoUrl.openConnection();
                    InputStream inputStream = conn.getInputStream();
                    InputStream gonggaoInput = gonggaoConn.getInputStream();
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    Reader gonggaoReader = new InputStreamReader(gonggaoInput, "UTF-8");
                    BufferedReader gonggaoBufferedReader = new BufferedReader(gonggaoReader);
                    // Both responses are read line by line and joined without newlines, which the
                    // JSON parsing below does not need. The gonggao response is read to the end
                    // before the free-hero response.
                    StringBuffer gonggao = new StringBuffer();
                    String gonggaoString;
                    while ((gonggaoString = gonggaoBufferedReader.readLine()) != null) {
                        gonggao.append(gonggaoString);
                    }
                    gonggaoInput.close();
                    StringBuffer stringBuffer = new StringBuffer();
                    String string;
                    while ((string = bufferedReader.readLine()) != null) {
                        stringBuffer.append(string);
                    }
                    inputStream.close();
                    String Data = stringBuffer.toString();
                    String GongGao = gonggao.toString();
                    // The old row is deleted and the raw text stored before any parsing, so the
                    // cache holds this response even if parsing below fails; the next initBoxMain
                    // then shows the retry message for it.
                    mBox300Hero.execSQL("DELETE FROM main");
                    ContentValues values = new ContentValues();
                    values.put("freeHero", Data);
                    values.put("gonggaoList", GongGao);
                    // The nullColumnHack id matters to SQLite insert only when values is empty;
                    // here both columns are always set.
                    mBox300Hero.insert("main", "id", values);
                    // The gonggao response must be a JSON object whose List key holds an array;
                    // the free-hero response must be a bare JSON array.
                    JSONObject jsonGongGao = new JSONObject(GongGao);
                    JSONArray gongGaoList = jsonGongGao.getJSONArray("List");
                    JSONArray freeHeroList=new JSONArray(Data);
                    // setDataToView runs on this worker thread; its changes to the on-screen
                    // containers go through runOnUiThread.
                    setDataToView(freeHeroList,gongGaoList);
                    contentSuccess();
                } catch (MalformedURLException e) {
                    canNotFindServer();
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    canNotFindServer();
                    e.printStackTrace();
                } catch (IOException e) {
                    canNotFindServer();
                    e.printStackTrace();
                } catch (JSONException e) {
                    canNotFindServer();
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Hides the waiting overlay. runOnUiThread lets both callers use it: from the worker thread it
     * posts the change, and from initBoxMain on the main thread it runs at once.
     */
    private void contentSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitNetWorkLinear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from getMainData's worker thread, so the text change is posted to the UI thread.
     */
    private void canNotFindServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitNetWork.setText("找不到服务器呐..");
            }
        });
    }

    /**
     * One gonggao entry built by setDataToView from the keys colour, date, id, txt and url;
     * AddGongGaoToMain reads only txt and id.
     */
    private class GongGaoInfo {
        String mId;
        String mDate;
        String mColour;
        String mUrl;
        String mTxt;

        public GongGaoInfo() {
        }

        public GongGaoInfo(String mId, String mDate, String mColour, String mUrl, String mTxt) {
            this.mId = mId;
            this.mDate = mDate;
            this.mColour = mColour;
            this.mUrl = mUrl;
            this.mTxt = mTxt;
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getmDate() {
            return mDate;
        }

        public void setmDate(String mDate) {
            this.mDate = mDate;
        }

        public String getmColour() {
            return mColour;
        }

        public void setmColour(String mColour) {
            this.mColour = mColour;
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getmTxt() {
            return mTxt;
        }

        public void setmTxt(String mTxt) {
            this.mTxt = mTxt;
        }
    }

    /**
     * Clears the gonggao container and adds one row per entry. The clear and each add are separate
     * runOnUiThread calls; from the worker thread they are posted to the main queue in call order,
     * so the clear runs before new rows appear, and on the main thread each runs at once in the
     * same order.
     */
    private void AddGongGaoToMain(List<GongGaoInfo> gonggaoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGongGao.removeAllViews();
            }
        });
        for (int i = 0; i < gonggaoList.size(); i++) {
            final View gonggaoItemView = getLayoutInflater().inflate(R.layout.main_gonggao_list_item, null);
            TextView textView = (TextView) gonggaoItemView.findViewById(R.id.main_gonggao_item);
            GongGaoInfo gonggaoInfo = gonggaoList.get(i);
            textView.setText(gonggaoInfo.getmTxt());
            // mId is copied into a final local per entry so each row's listener opens
            // GongGaoDetailedActivity with its own id.
            final String mId = gonggaoInfo.getmId();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GongGaoDetailedActivity.start(MainActivity.this, mId);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGongGao.addView(gonggaoItemView);
                }
            });
        }
    }

    /**
     * Each entry is parsed in its own try, so one bad entry is logged and skipped while the rest
     * are shown. For example, three gonggao entries where the second lacks url give two rows.
     */
    private void setDataToView(JSONArray freeHeroArr, JSONArray gonggao) {
        List<GongGaoInfo> mGongGaoList = new ArrayList<>();
        List<FreeHeroInfo> freeHeroList = new ArrayList<>();

        for (int i = 0; i < gonggao.length(); i++) {
            try {
                JSONObject gonggaoItem = gonggao.getJSONObject(i);
                GongGaoInfo gongGaoInfo = new GongGaoInfo();
                gongGaoInfo.setmColour(gonggaoItem.getString("colour"));
                gongGaoInfo.setmDate(gonggaoItem.getString("date"));
                gongGaoInfo.setmId(gonggaoItem.getString("id"));
                gongGaoInfo.setmTxt(gonggaoItem.getString("txt"));
                gongGaoInfo.setmUrl(gonggaoItem.getString("url"));
                mGongGaoList.add(gongGaoInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The gonggao rows are queued before the hero list is parsed, so a bad hero entry does not
        // hold them back.
        AddGongGaoToMain(mGongGaoList);

        for (int i = 0; i < freeHeroArr.length(); i++) {
            try {
                JSONObject freeHero = freeHeroArr.getJSONObject(i);
                FreeHeroInfo freeHeroInfo = new FreeHeroInfo();
                // hid arrives as a string and is converted to int here.
                freeHeroInfo.setmHeroId(Integer.valueOf(freeHero.getString("hid")));
                freeHeroInfo.setmHeroName(freeHero.getString("hname"));
                freeHeroInfo.setmHeroPic(freeHero.getString("hface"));
                freeHeroList.add(freeHeroInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AddToMain(freeHeroList);
    }

    /**
     * One free hero from the keys hid, hname and hface; AddToMain loads hface into an image with
     * Glide and passes hname on when a hero is tapped.
     */
    private class FreeHeroInfo {
        int mHeroId;
        String mHeroName;
        String mHeroPic;

        public FreeHeroInfo() {
        }

        @Override
        public String toString() {
            return "FreeHeroInfo{" +
                    "mHeroId=" + mHeroId +
                    ", mHeroName='" + mHeroName + '\'' +
                    ", mHeroPic='" + mHeroPic + '\'' +
                    '}';
        }

        public FreeHeroInfo(int mHeroId, String mHeroName, String mHeroPic) {
            this.mHeroId = mHeroId;
            this.mHeroName = mHeroName;
            this.mHeroPic = mHeroPic;
        }

        public int getmHeroId() {
            return mHeroId;
        }

        public void setmHeroId(int mHeroId) {
            this.mHeroId = mHeroId;
        }

        public String getmHeroName() {
            return mHeroName;
        }

        public void setmHeroName(String mHeroName) {
            this.mHeroName = mHeroName;
        }

        public String getmHeroPic() {
            return mHeroPic;
        }

        public void setmHeroPic(String mHeroPic) {
            this.mHeroPic = mHeroPic;
        }
    }

    /**
     * Heroes are laid out in rows of five. A row is built at each index that is a multiple of five
     * and reads that entry plus the next four. For example, 10 heroes give rows at i = 0 and i =
     * 5. A last row with fewer than five heroes hides its empty places.
     */
    private void AddToMain(final List<FreeHeroInfo> heroInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is emptied inside the same UI runnable before rows are built, so
                // drawing cached data and then downloaded data leaves only the second set.
                mFreeHero.removeAllViews();
                for (int i = 0; i < heroInfoList.size(); i++) {
                    if (i % 5 == 0) {
                        final View freeHeroItemView = getLayoutInflater().inflate(R.layout.main_free_hero_item_layout, null);
                        ImageView freeHero1 = (ImageView) freeHeroItemView.findViewById(R.id.free_hero_1);
                        ImageView freeHero2 = (ImageView) freeHeroItemView.findViewById(R.id.free_hero_2);
                        ImageView freeHero3 = (ImageView) freeHeroItemView.findViewById(R.id.free_hero_3);
                        ImageView freeHero4 = (ImageView) freeHeroItemView.findViewById(R.id.free_hero_4);
                        ImageView freeHero5 = (ImageView) freeHeroItemView.findViewById(R.id.free_hero_5);

                        // Slot one is always filled because i is below the list size; the other
                        // slots check i + k first. For example, 7 heroes give a full row at i = 0
                        // and a row at i = 5 with slots 1 and 2 filled and 3 to 5 INVISIBLE, which
                        // keeps their layout space so the images stay aligned.
                        Glide.with(MainActivity.this).load(heroInfoList.get(i).getmHeroPic()).into(freeHero1);
                        if (i + 1 < heroInfoList.size()) Glide.with(MainActivity.this).load(heroInfoList.get(i + 1).getmHeroPic()).into(freeHero2);
                        else freeHero2.setVisibility(View.INVISIBLE);
                        if (i + 2 < heroInfoList.size()) Glide.with(MainActivity.this).load(heroInfoList.get(i + 2).getmHeroPic()).into(freeHero3);
                        else freeHero3.setVisibility(View.INVISIBLE);
                        if (i + 3 < heroInfoList.size()) Glide.with(MainActivity.this).load(heroInfoList.get(i + 3).getmHeroPic()).into(freeHero4);
                        else freeHero4.setVisibility(View.INVISIBLE);
                        if (i + 4 < heroInfoList.size()) Glide.with(MainActivity.this).load(heroInfoList.get(i + 4).getmHeroPic()).into(freeHero5);
                        else freeHero5.setVisibility(View.INVISIBLE);

                        // rowStart is the row's first index. The listener adds 0 to 4 to it,
                        // depending on which of the five image views was tapped.
                        final int rowStart = i;
                        // One listener serves all five images of the row and picks the entry from
                        // the tapped view's id.
                        View.OnClickListener freeHeroOnClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.free_hero_1:
                                        HeroMoreInfoActivity.start(heroInfoList.get(rowStart).getmHeroName(), MainActivity.this);
                                        break;
                                    case R.id.free_hero_2:
                                        HeroMoreInfoActivity.start(heroInfoList.get(rowStart + 1).getmHeroName(), MainActivity.this);
                                        break;
                                    case R.id.free_hero_3:
                                        HeroMoreInfoActivity.start(heroInfoList.get(rowStart + 2).getmHeroName(), MainActivity.this);
                                        break;
                                    case R.id.free_hero_4:
                                        HeroMoreInfoActivity.start(heroInfoList.get(rowStart + 3).getmHeroName(), MainActivity.this);
                                        break;
                                    case R.id.free_hero_5:
                                        HeroMoreInfoActivity.start(heroInfoList.get(rowStart + 4).getmHeroName(), MainActivity.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        freeHero1.setOnClickListener(freeHeroOnClick);
                        freeHero2.setOnClickListener(freeHeroOnClick);
                        freeHero3.setOnClickListener(freeHeroOnClick);
                        freeHero4.setOnClickListener(freeHeroOnClick);
                        freeHero5.setOnClickListener(freeHeroOnClick);

                        mFreeHero.addView(freeHeroItemView);
                    }
                }
            }
        });
    }

    /**
     * Hero page: a three-column grid whose contents come from HeroListAdapter.
     */
    private void initHeroList(View viewHeroList) {
        RecyclerView mHeroList = (RecyclerView) viewHeroList.findViewById(R.id.hero_list_recyclerview);
        mHeroList.setLayoutManager(new GridLayoutManager(this, 3));
        mHeroList.setAdapter(new HeroListAdapter(this));
    }

    /**
     * Equipment page: the same three-column grid setup with EquiPageAdapter.
     */
    private void initEquipageList(View viewEquipageList) {
        RecyclerView mEquiPageList = (RecyclerView) viewEquipageList.findViewById(R.id.equipage_list_recyclerview);
        mEquiPageList.setLayoutManager(new GridLayoutManager(this, 3));
        mEquiPageList.setAdapter(new EquiPageAdapter(this));
    }

    private void initMilitaryExploits(View viewMilitaryExploits) {
        findHistory = (ListView) viewMilitaryExploits.findViewById(R.id.military_exploits_find_history);
        mName = (TextView) viewMilitaryExploits.findViewById(R.id.military_exploits_name);
        // The history list starts empty. onResume calls refresh on this adapter, and onCreate
        // always runs before the first onResume.
        List<String> findHistoryList = new ArrayList<>();
        militaryExploitsFindHistoryAdapter = new MilitaryExploitsFindHistoryAdapter(this, findHistoryList);
        findHistory.setAdapter(militaryExploitsFindHistoryAdapter);
        Button findPlayer = (Button) viewMilitaryExploits.findViewById(R.id.military_exploits_find_button);
        findPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty checks length only, so a name made of spaces still opens
                // MilitaryExploitsActivity; an empty field shows a toast instead.
                if (!mName.getText().toString().isEmpty()) {
                    MilitaryExploitsActivity.start(MainActivity.this, mName.getText().toString());
                } else {
                    Toast.makeText(MainActivity.this, "请输入玩家名", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One listener for the two contact text views on the about page copies the tapped view's text
     * to the clipboard and confirms with a toast; the switch on view id picks which view's text is
     * copied.
     */
    private void initAbout(View v) {
        final TextView mXiaoheiEmail = (TextView) v.findViewById(R.id.about_xiaohei_email);
        final TextView mXiaotaoEmail = (TextView) v.findViewById(R.id.about_xiaotao_email);
        View.OnClickListener emailOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                switch (v.getId()) {
                    case R.id.about_xiaohei_email:
                        copy.setText(mXiaoheiEmail.getText());
                        Toast.makeText(MainActivity.this, "已复制Email到剪贴板", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.about_xiaotao_email:
                        copy.setText(mXiaotaoEmail.getText());
                        Toast.makeText(MainActivity.this, "已复制Email到剪贴板", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        mXiaoheiEmail.setOnClickListener(emailOnClick);
        mXiaotaoEmail.setOnClickListener(emailOnClick);
    }

    /**
     * Runs after onCreate and on each return, for example from MilitaryExploitsActivity: the
     * history list is refreshed through its adapter and the name field is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        militaryExploitsFindHistoryAdapter.refresh();
        mName.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back moves one page left on pages 1 to 4; only page 0 uses the double-press logic.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            // On the first page a second press within one second sends the app to the background
            if (firstBackPress == 0) {
                firstBackPress = System.currentTimeMillis();
                Toast.makeText(this, "再次点击返回退出", Toast.LENGTH_SHORT).show();
            } else if (firstBackPress != 0) {
                secondBackPress = System.currentTimeMillis();
                // For example, a first press at 0 ms stores firstBackPress. A second press at
                // 800 ms sends the task back. A second press at 1500 ms only clears the timestamps
                // without a toast, so the next press starts the cycle again.
                if (secondBackPress - firstBackPress < 1000) {
                    // moveTaskToBack(true) sends the whole task to the background without
                    // finishing this activity.
                    moveTaskToBack(true);
                } else {
                    secondBackPress = 0;
                }
                // Reset after every second press, fast or slow, so each exit attempt starts from a
                // fresh first press.
                firstBackPress = 0;
            }
        }
    }
}
