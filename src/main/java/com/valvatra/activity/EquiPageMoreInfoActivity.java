/*
 * Shows the details of one item chosen by an integer ID. A background thread downloads a JSON
 * document for that ID, then a task posted to the UI thread fills the picture, price and text
 * fields and builds two clickable lists of related items. The views found in onCreate are shared
 * with that task, so onCreate must assign them before any fetch runs. A cover layout with a status
 * line stays on screen until the fill finishes; a network or JSON failure swaps its text for a
 * failure message, and tapping the cover starts the fetch again. Tapping a row in either list
 * opens another instance of this screen for that row's ID.
 */
package com.valvatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatra.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquiPageMoreInfoActivity extends Activity {

    /**
     * Item ID read from the launch intent, where -1 means none was given; the background thread
     * reads it to build the request URL.
     */
    private int mID ;
    /**
     * Cover shown while loading: contentSuccess hides it, and its click listener retries the
     * fetch.
     */
    private LinearLayout mWaitNetWorkLinear ;
    private TextView mWaitNetWork ;
    private ImageView mEquiPagePic ;
    private TextView mZongJia ;
    private TextView mHeChengJia ;
    private TextView mWuPinMingCheng ;
    /**
     * Refilled with one TextView per attribute segment on each successful load.
     */
    private LinearLayout mWuPinShuXing ;
    private TextView mWuPinJiNeng ;
    private TextView mWuPinFenLei ;
    /**
     * mHeChengSuoXu and mJinJieWuPin are cleared and refilled with one inflated row per entry of
     * "List2" and "List3" respectively.
     */
    private LinearLayout mHeChengSuoXu ;
    private LinearLayout mJinJieWuPin ;

    /**
     * Launch helper: the ID travels as an int extra under the key "ID", which onCreate reads back
     * with -1 as the default.
     */
    public static void start(int theID, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EquiPageMoreInfoActivity.class);
        intent.putExtra("ID" , theID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipate_more_info);

        // A missing extra yields -1, and then no fetch runs on create, so the status text stays at
        // the waiting message.
        mID = getIntent().getIntExtra("ID" , -1);

        mWaitNetWorkLinear = (LinearLayout) findViewById(R.id.waitting_newwork);
        // The listener touches mWaitNetWork only when tapped, after onCreate has assigned it
        // below. Each tap resets the status text and starts a fresh request thread.
        mWaitNetWorkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaitNetWork.setText("正在连接服务器哦~");
                getData();
            }
        });

        mWaitNetWork = (TextView) findViewById(R.id.content_network);
        mWaitNetWork.setText("正在连接服务器哦~");

        mEquiPagePic = (ImageView) findViewById(R.id.equipage_info_pic);
        mZongJia = (TextView) findViewById(R.id.equipage_info_zongjia);
        mHeChengJia = (TextView) findViewById(R.id.equipage_info_hechengjia);
        mWuPinMingCheng = (TextView) findViewById(R.id.equipage_info_wupinmingcheng);
        mWuPinShuXing = (LinearLayout) findViewById(R.id.equipage_info_wupinshuxing);
        mWuPinJiNeng = (TextView) findViewById(R.id.equipage_info_wupinjineng);
        mWuPinFenLei = (TextView) findViewById(R.id.equipage_info_wupinfenlei);
        mHeChengSuoXu = (LinearLayout) findViewById(R.id.equipage_info_hechengsuoxu);
        mJinJieWuPin = (LinearLayout) findViewById(R.id.equipage_info_jinjiewupin);

        if(mID != -1)
            getData();
    }

    /**
     * The download runs off the UI thread because HttpURLConnection blocks; every view change goes
     * back through runOnUiThread.
     */
    private void getData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL("http://bbs.valvatra.example/300hero/api/itemdata.php?id=" + mID);
                    try {
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();

                        // getInputStream performs the request. A connection or read error surfaces
                        // as an IOException and reaches the outer catch, which shows the failure
                        // text.
                        InputStream inputStream = conn.getInputStream();
                        Reader reader = new InputStreamReader(inputStream,
                                "UTF-8");
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        StringBuffer stringBuffer = new StringBuffer();
                        String string = null;
                        // readLine drops line breaks, so the body is joined into one line; JSON
                        // structure does not depend on them.
                        while ((string = bufferedReader.readLine()) != null) {
                            stringBuffer.append(string);
                        }
                        inputStream.close();

                        // The body must be an object holding an array "List", whose first element
                        // describes the item, plus arrays "List2" and "List3". A missing key or an
                        // empty "List" throws a JSONException that is handled as a failure.
                        JSONObject jsonObject = new JSONObject(stringBuffer.toString());

                        JSONArray Info = jsonObject.getJSONArray("List");
                        final JSONObject equiInfo = Info.getJSONObject(0);
                        final JSONArray heChengSuoXu = jsonObject.getJSONArray("List2");
                        final JSONArray jinJieWuPin = jsonObject.getJSONArray("List3");

                        // Only the arrays are pulled out here; individual fields are read inside
                        // the UI task, so a missing field is caught by that task's own catch.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Glide refuses to load into a destroyed activity, so every
                                    // picture load, the list icons below too, is skipped once the
                                    // activity is finishing.
                                    if(!isFinishing()) {
                                        // The "picture" value is a path appended to the server
                                        // root; the list rows below build their URLs the same way.
                                        Glide.with(EquiPageMoreInfoActivity.this)
                                                .load("http://bbs.valvatra.example"+equiInfo.getString("picture"))
                                                .into(mEquiPagePic);
                                    }
                                    // Gold, Total and Name are shown exactly as delivered, with no
                                    // formatting.
                                    mZongJia.setText(equiInfo.getString("Gold"));
                                    mHeChengJia.setText(equiInfo.getString("Total"));
                                    mWuPinMingCheng.setText(equiInfo.getString("Name"));

                                    // Each "<br>" becomes a blank line, e.g. "A<br>B" shows as A,
                                    // an empty line, then B.
                                    String skill = equiInfo.getString("Skill").replace("<br>","\n\n");
                                    mWuPinJiNeng.setText(skill);

                                    String category = equiInfo.getString("category").replace("<br>","\n\n");
                                    mWuPinFenLei.setText(category);

                                    // Unlike skill and category, attributes are split on "<br>"
                                    // into separate rows: "A<br>B" gives two TextViews. An empty
                                    // string still gives one empty row, because split returns a
                                    // one-element array.
                                    String[] attributeList = equiInfo.getString("attribute").split("<br>");
                                    // Clearing first keeps a retried load from stacking rows onto
                                    // the previous ones.
                                    mWuPinShuXing.removeAllViews();
                                    for (int i=0; i<attributeList.length;i++){
                                        TextView shuxing = new TextView(EquiPageMoreInfoActivity.this);
                                        shuxing.setText(attributeList[i]);
                                        shuxing.setTextColor(getResources().getColor(
                                                R.color.black));
                                        mWuPinShuXing.addView(shuxing);
                                    }

                                    mHeChengSuoXu.removeAllViews();
                                    // The section is made visible only when the array has entries;
                                    // an empty array leaves it cleared with its visibility
                                    // unchanged.
                                    if(heChengSuoXu.length()>0){
                                        for (int i = 0; i < heChengSuoXu.length(); i++) {
                                            // Inflating with a null parent means the row's root
                                            // layout parameters are not applied, and addView then
                                            // gives it the container's defaults.
                                            View view = LayoutInflater.from(EquiPageMoreInfoActivity.this)
                                                    .inflate(R.layout.equipage_list2, null);
                                            ImageView mPic = (ImageView) view.findViewById(R.id.equipage_pic);
                                            TextView mName = (TextView) view.findViewById(R.id.equipage_name);

                                            // equi is final so the click listener can read this
                                            // row's ID later.
                                            final JSONObject equi = heChengSuoXu.getJSONObject(i);
                                            if(!isFinishing()) {
                                                Glide.with(EquiPageMoreInfoActivity.this)
                                                        .load("http://bbs.valvatra.example"+equi.getString("picture"))
                                                        .into(mPic);
                                            }
                                            mName.setText(equi.getString("Name"));
                                            // A tap opens a new instance of this screen for the
                                            // row's "ID", which arrives as a string and is parsed
                                            // to an int.
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        EquiPageMoreInfoActivity.start(Integer.valueOf(equi.getString("ID")), EquiPageMoreInfoActivity.this);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            mHeChengSuoXu.addView(view);
                                        }
                                        mHeChengSuoXu.setVisibility(View.VISIBLE);
                                    }


                                    // Built the same way as the previous list, but fed from
                                    // "List3".
                                    mJinJieWuPin.removeAllViews();
                                    if(jinJieWuPin.length()>0){
                                        for (int i = 0; i < jinJieWuPin.length(); i++) {
                                            View view = LayoutInflater.from(EquiPageMoreInfoActivity.this)
                                                    .inflate(R.layout.equipage_list2, null);
                                            ImageView mPic = (ImageView) view.findViewById(R.id.equipage_pic);
                                            TextView mName = (TextView) view.findViewById(R.id.equipage_name);

                                            final JSONObject equi = jinJieWuPin.getJSONObject(i);
                                            if(!isFinishing()) {
                                                Glide.with(EquiPageMoreInfoActivity.this)
                                                        .load("http://bbs.valvatra.example"+equi.getString("picture"))
                                                        .into(mPic);
                                            }
                                            mName.setText(equi.getString("Name"));
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        EquiPageMoreInfoActivity.start(Integer.valueOf(equi.getString("ID")), EquiPageMoreInfoActivity.this);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            mJinJieWuPin.addView(view);
                                        }
                                        mJinJieWuPin.setVisibility(View.VISIBLE);
                                    }

                                    // Reached only when every field above was read without a
                                    // JSONException; it hides the cover.
                                    contentSuccess();

                                } catch (JSONException e) {
                                    // A field missing from the payload lands here. The cover stays
                                    // up with the failure text, and views filled before the error
                                    // keep their content.
                                    canNotFindServer();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (MalformedURLException e) {
                        canNotFindServer();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        canNotFindServer();
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    // Connection and read failures end here.
                    canNotFindServer();
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * It posts to the UI thread, so it may be called from either thread.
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
     * Sets the failure text that invites a tap; the cover's click listener set in onCreate
     * performs the retry.
     */
    private void canNotFindServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitNetWork.setText("找不到服务器呐..(点击刷新试试)");
            }
        });
    }
}
