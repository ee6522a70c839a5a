/*
 * Shows one announcement chosen by a string ID. onCreate starts a background thread that downloads
 * JSON text and adds line breaks after paragraph ends, closing brackets and full-width colons. It
 * then strips every '<...>' tag from the whole text, turns "&nbsp;" into spaces, and only then
 * parses it. The author, subject and message of the first "List" entry are posted to the UI
 * thread, after which the waiting cover is hidden. On any failure the cover's text is replaced
 * with a failure message instead.
 */
package com.valvatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatra.R;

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

public class GongGaoDetailedActivity extends Activity {

    private LinearLayout mWaitNetWorkLinear ;
    private TextView mWaitNetWork ;

    /**
     * The ID is passed as a string extra under "ID", and onCreate reads it back with
     * getStringExtra.
     */
    public static void start(Context context, String Id) {
        Intent intent = new Intent();
        intent.setClass(context, GongGaoDetailedActivity.class);
        intent.putExtra("ID" , Id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao_detailed);

        mWaitNetWorkLinear = (LinearLayout) findViewById(R.id.waitting_newwork);
        mWaitNetWork = (TextView) findViewById(R.id.content_network);
        mWaitNetWork.setText("正在连接服务器哦~");

        // Declared final so the background thread's UI task can fill them; no fields are kept for
        // these views.
        final TextView mGongGaoName = (TextView) findViewById(R.id.gonggao_name);
        final TextView mGongGaoDetailed = (TextView) findViewById(R.id.gonggao_detailed);
        final TextView mGongGaoAuthor = (TextView) findViewById(R.id.gonggao_auther);
        final String mId;

        mId = getIntent().getStringExtra("ID");

        // The request runs off the UI thread because HttpURLConnection blocks; only the posted
        // runnables touch views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL("http://box.valvatra.example/300hero/api/gonggaotxt.php?id="+mId);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    InputStream inputStream = conn.getInputStream();
                    Reader reader = new InputStreamReader(inputStream,
                            "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    StringBuffer stringBuffer = new StringBuffer();
                    String string = null;
                    while ((string = bufferedReader.readLine()) != null) {
                        stringBuffer.append(string);
                    }
                    inputStream.close();


                    // Breaks are inserted before tag removal so paragraph ends survive as
                    // newlines, e.g. "<p>A</p><p>B</p>" ends up as "A\nB\n".
                    String enterReplace = stringBuffer.toString();
                    enterReplace = enterReplace.replace("</p>","</p>\n");
                    enterReplace = enterReplace.replace("]","]\n");
                    enterReplace = enterReplace.replace("：","：\n");
                    StringBuilder dataBuilder = new StringBuilder(enterReplace);

                    //删除标签
                    List<Integer> tagStarts = new ArrayList<>();
                    List<Integer> tagEnds = new ArrayList<>();
                    // Records where each tag starts and the index just past its '>'. Tags are
                    // stripped from the raw JSON text. A tag starts at the last '<' before its '>',
                    // so a lone '<' or '>' stays in the text.
                    for (int i=0;i<dataBuilder.length();i++){
                        // For "a<b<c>", the '<' at 1 is recorded, then replaced by the '<' at 3
                        // because it has no end yet. The '>' at 5 records end 6, so only "<c>" is
                        // removed.
                        if (dataBuilder.charAt(i) == '<'){
                            if (tagStarts.size() > tagEnds.size()) tagStarts.remove(tagStarts.size() - 1);
                            tagStarts.add(i);
                        }
                        // A '>' with no pending start is ignored and stays in the text.
                        if (dataBuilder.charAt(i) == '>' && tagStarts.size() > tagEnds.size()){
                            tagEnds.add(i+1);
                        }

                    }

                    int subtract = 0 ;
                    // The i-th tag start is paired with the i-th end; a '<' with no '>' after it
                    // has none and stays. subtract shifts each later index by the characters
                    // already removed. For example, with "<p>" at 0–3 and "<b>" at 5–8, the second
                    // removal runs from 2 to 5 once subtract is 3.
                    for (int i=0;i<tagEnds.size();i++) {
                        // StringBuilder.replace edits in place and returns the same builder.
                        dataBuilder = dataBuilder.replace(tagStarts.get(i) - subtract, tagEnds.get(i) - subtract, "");
                        subtract = subtract + (tagEnds.get(i) - tagStarts.get(i));
                    }



                    String Data = dataBuilder.toString();
                    // Entities are replaced after stripping, and only "&nbsp;" is handled; other
                    // entities stay as written.
                    Data=Data.replace("&nbsp;"," ");

                    try {
                        // The cleaned text must still parse as JSON with a non-empty "List" array
                        // whose first object has author, authorid, subject and message; otherwise
                        // the JSONException shows the failure text.
                        JSONObject jsonObject = new JSONObject(Data);
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        JSONObject info = jsonArray.getJSONObject(0);
                        final String author = info.getString("author");
                        final String authorid = info.getString("authorid");
                        final String subject = info.getString("subject");
                        final String message = info.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mGongGaoAuthor.setText(author);
                                mGongGaoName.setText(subject);
                                mGongGaoDetailed.setText(message);
                            }
                        });
                        // Called after the text runnable is posted. Both go through runOnUiThread
                        // in order, so the text is set before the cover is hidden.
                        contentSuccess();
                    } catch (JSONException e) {
                        canNotFindServer();
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    canNotFindServer();
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    canNotFindServer();
                    e.printStackTrace();
                } catch (IOException e) {
                    canNotFindServer();
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * It posts to the UI thread, so the background thread can call it directly.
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
     * Replaces the waiting text; no tap handler is attached here, so the message stays as the
     * final state.
     */
    private void canNotFindServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitNetWork.setText("找不到服务器呐..");
            }
        });
    }
}
