/*
 * Shows one hero's details, fetched by name from a web service. start launches the screen with the
 * name as an extra, and onCreate binds every view before calling getData. getData reads the JSON
 * reply on a worker thread, then posts a runnable to the main thread that fills the text views and
 * loads the portrait and skill icons with Glide. If every field is read, contentSuccess hides the
 * waiting container. If anything fails, canNotFindServer changes its message and leaves it
 * visible, so a tap on it retries.
 */
package com.valvatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示英雄的详细信息
 */
public class HeroMoreInfoActivity extends Activity {
	/**
	 * 英雄名称
	 */
	private String mName;
	/**
	 * 以下是控件
	 */
	private TextView mHeroName, mCaoZuo,//操作 
			mJinBi,//金币
			mZuanShi,//钻石
			mTuiJian,//推荐等级
			mNanDu,//游戏难度
			mXueLiang,//能量
			mShuXing,//新手建议
			mGongJiFangShi,
			mHeroJieShao,
			mShengMing,
			mShengMingUp,
			mMoKang,
			mMoKangUp,
			mMoFaZhi,
			mMoFaZhiUp,
			mYiSu,
			mGongJiLi,//攻击力
			mGongJiUp,
			mBeiDongLengQue,//被动冷却
			mBeiDongMingCheng,//被动名称
			mBeiDongShuXing,//被动属性
			mBeiDongXiaoHao,//被动消耗
			mGongJi,//攻击
			mFaShu,
			mGongJiSuDu,//攻击速度
			mGongJiSuDuUp,
			mHuJia,//护甲
			mHuJiaUp,
			mGongJiFanWei,//攻击范围
			mQMingCheng,//Q-名称
			mQLengQue,//Q-冷却
			mQXiaoHao,//Q-消耗
			mQShuoMing,//Q-说明
			mWMingCheng,//W-名称
			mWLengQue,//W-冷却
			mWXiaoHao,//W-消耗
			mWShuoMing,//W-说明
			mEMingCheng,//E-名称
			mELengQue,//E-冷却
			mEXiaoHao,//E-消耗
			mEShuoMing,//E-说明
			mRMingCheng,//R-名称
			mRLengQue,//R-冷却
			mRXiaoHao,//R-消耗
			mRShuoMing;//R-说明
	//英雄的大图
	private ImageView mHeroBigPic;
	//英雄的头像
	private ImageView mHeroPic;
	//被动的图片
	private ImageView mBeidongPic;
	//QWER的图片
	private ImageView mQPic, mWPic, mEPic, mRPic;
	//请稍候提示语言
	private TextView mWaitNetWork;
	//容器
	private LinearLayout mWaitNetWorkLinear;

	/**
	 * 启动Activity
	 *
	 * @param name    英雄名称
	 * @param context 上下文
	 */
	public static void start(String name, Context context) {
		// The "Name" key must match the one onCreate reads with getStringExtra. A null name is
		// passed through, and onCreate then skips fetching.
		Intent intent = new Intent();
		intent.setClass(context, HeroMoreInfoActivity.class);
		intent.putExtra("Name", name);
		context.startActivity(intent);
	}

	@Override
	/**
	 * 注册控件ID，获取英雄名称
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.activity_hero_more_info);
		//等待网络的容器，点击后重新获取数据
		mWaitNetWorkLinear = (LinearLayout) findViewById(R.id.waitting_newwork);
		// While the wait container is visible, a tap on it retries the fetch. It is hidden only
		// after every field has been filled. With no name there is nothing to fetch.
		mWaitNetWorkLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mName != null) {
					getData();
				}
			}
		});
		mWaitNetWork = (TextView) findViewById(R.id.content_network);
		// canNotFindServer replaces this message on failure; the text stays on screen until
		// contentSuccess hides its container.
		mWaitNetWork.setText("正在连接服务器哦~");

		//被动的图片
		mBeidongPic = (ImageView) findViewById(R.id.hero_info_beidong_pic);
		//QWER的图片
		mQPic = (ImageView) findViewById(R.id.hero_info_q_pic);
		mWPic = (ImageView) findViewById(R.id.hero_info_w_pic);
		mEPic = (ImageView) findViewById(R.id.hero_info_e_pic);
		mRPic = (ImageView) findViewById(R.id.hero_info_r_pic);
		//获取选择的英雄
		mName = getIntent().getStringExtra("Name");
		//英雄的名字
		mHeroName = (TextView) findViewById(R.id.hero_info_name);
		//英雄大图
		mHeroBigPic = (ImageView) findViewById(R.id.hero_big_pic);
		//英雄的头像
		mHeroPic = (ImageView) findViewById(R.id.hero_pic);
		//操作
		mCaoZuo = (TextView) findViewById(R.id.hero_info_caozuo);
		//金币
		mJinBi = (TextView) findViewById(R.id.hero_info_jinbi);
		//钻石
		mZuanShi = (TextView) findViewById(R.id.hero_info_zuanshi);
		//推荐等级
		mTuiJian = (TextView) findViewById(R.id.hero_info_tuijian);
		//难度
		mNanDu = (TextView) findViewById(R.id.hero_info_nandu);
		//能量
		mXueLiang = (TextView) findViewById(R.id.hero_info_xueliang);
		//新手建议
		mShuXing = (TextView) findViewById(R.id.hero_info_shuxing);
		mGongJiFangShi = (TextView) findViewById(R.id.hero_info_gongjifangshi);
		mHeroJieShao = (TextView) findViewById(R.id.hero_info_jieshao);
		mShengMing = (TextView) findViewById(R.id.hero_info_shengmingzhi);
		mShengMingUp = (TextView) findViewById(R.id.hero_info_shengming_up);
		mMoKang = (TextView) findViewById(R.id.hero_info_mokang);
		mMoKangUp = (TextView) findViewById(R.id.hero_info_mokang_up);
		mMoFaZhi = (TextView) findViewById(R.id.hero_info_mofazhi);
		mMoFaZhiUp = (TextView) findViewById(R.id.hero_info_mofazhi_up);
		mYiSu = (TextView) findViewById(R.id._hero_info_yidongsudu);
		mGongJiLi = (TextView) findViewById(R.id.hero_info_gongjili);
		mGongJiUp = (TextView) findViewById(R.id.hero_info_gongjili_up);
		mBeiDongLengQue = (TextView) findViewById(R.id.hero_info_beidonglengque);
		mBeiDongMingCheng = (TextView) findViewById(R.id.hero_info_beidong);
		mBeiDongShuXing = (TextView) findViewById(R.id.hero_info_beidong_jieshao);
		mBeiDongXiaoHao = (TextView) findViewById(R.id.hero_info_beidongxiaohao);
		mGongJi = (TextView) findViewById(R.id.hero_info_gongji1);
		mFaShu = (TextView) findViewById(R.id.hero_info_fashu);
		mGongJiSuDu = (TextView) findViewById(R.id.hero_info_gongjisudu);
		mGongJiSuDuUp = (TextView) findViewById(R.id.hero_info_gongjisudu_up);
		mHuJia = (TextView) findViewById(R.id.hero_info_hujia);
		mHuJiaUp = (TextView) findViewById(R.id.hero_info_hujia_up);
		mGongJiFanWei = (TextView) findViewById(R.id.hero_info_gongjifanwei);
		mQMingCheng = (TextView) findViewById(R.id.hero_info_q);
		mQLengQue = (TextView) findViewById(R.id.hero_info_q_lengque);
		mQXiaoHao = (TextView) findViewById(R.id.hero_info_q_xiaohao);
		mQShuoMing = (TextView) findViewById(R.id.hero_info_q_shuoming);
		mWMingCheng = (TextView) findViewById(R.id.hero_info_w);
		mWLengQue = (TextView) findViewById(R.id.hero_info_w_lengque);
		mWXiaoHao = (TextView) findViewById(R.id.hero_info_w_xiaohao);
		mWShuoMing = (TextView) findViewById(R.id.hero_info_w_shuoming);
		mEMingCheng = (TextView) findViewById(R.id.hero_info_e);
		mELengQue = (TextView) findViewById(R.id.hero_info_e_lengque);
		mEXiaoHao = (TextView) findViewById(R.id.hero_info_e_xiaohao);
		mEShuoMing = (TextView) findViewById(R.id.hero_info_e_shuoming);
		mRMingCheng = (TextView) findViewById(R.id.hero_info_r);
		mRLengQue = (TextView) findViewById(R.id.hero_info_r_lengque);
		mRXiaoHao = (TextView) findViewById(R.id.hero_info_r_xiaohao);
		mRShuoMing = (TextView) findViewById(R.id.hero_info_r_shuoming);
		// The fetch starts only after every view field is bound, because the posted UI runnable
		// writes to all of them. With no extra, the wait message stays and taps on the container
		// do nothing.
		if (mName != null) {
			getData();
		}
	}

	/**
	 * Each call starts its own thread with no guard. A tap on the wait container while a fetch is
	 * still running starts another fetch, and each one that succeeds writes the same views.
	 */
	private void getData() {
		//开启子线程
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The name is percent-encoded as UTF-8 so that non-ASCII names survive in the
					// query string; for example, a space becomes "+".
					URL url = new URL("http://hero-data.example/300hero/api/herodata.php?name="
							+ URLEncoder.encode(mName, "UTF-8"));
					//得到请求
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					//得到字节流
					InputStream inputStream = conn.getInputStream();
					//需要转为字符流
					Reader reader = new InputStreamReader(inputStream, "UTF-8");
					//为了使用方便必须在外面再加上BufferedReader
					BufferedReader bufferedReader = new BufferedReader(reader);
					//创建容器
					StringBuffer stringBuffer = new StringBuffer();
					String string;
					// readLine drops the line breaks, so the body is joined without them; this
					// does not change how the JSON tokens parse.
					while ((string = bufferedReader.readLine()) != null) {
						//保存起来
						stringBuffer.append(string);
					}
					//关闭流
					inputStream.close();
					//以下是解析数据的步骤
					final String Data = stringBuffer.toString();
					// Parsing starts on the worker thread. Malformed JSON, a missing "List" key or
					// an empty array throws JSONException before any view is touched, and that
					// exception goes to the outer catch.
					JSONObject Info = new JSONObject(Data);
					JSONArray HeroInfo = Info.getJSONArray("List");
					// Only the first entry of "List" is used; any further entries are ignored.
					final JSONObject heroInfo = HeroInfo.getJSONObject(0);
					final String bigPicPath = "http://hero-data.example" + heroInfo.getString("datu");
					final String picPath = "http://hero-data.example" + heroInfo.getString("touxiangtu");
					// View and Glide calls are posted to the main thread, because Android views
					// may only be changed there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// When the activity is finishing, the update is skipped entirely, so
							// no views are written and no image loads start for a screen that is
							// going away.
							if (!isFinishing()) {
								Glide.with(HeroMoreInfoActivity.this).load(bigPicPath).into(mHeroBigPic);
								Glide.with(HeroMoreInfoActivity.this).load(picPath).into(mHeroPic);
								try {
									// A price of "0" shows a "not labelled" message instead of the
									// number; any other string, such as "4500", is shown as is.
									if (heroInfo.getString("jinbi").equals("0")) {
										mJinBi.setText("未标明金币售价");
									} else {
										mJinBi.setText(heroInfo.getString("jinbi"));
									}
									if (heroInfo.getString("zuanshi").equals("0")) {
										mZuanShi.setText("未标明钻石售价");
									} else {
										mZuanShi.setText(heroInfo.getString("zuanshi"));
									}
									// getString throws JSONException when a key is missing. Fields
									// are set one by one, so a failure partway leaves the earlier
									// views filled and the later ones at their layout defaults.
									mGongJi.setText(heroInfo.getString("gongji"));
									mNanDu.setText(heroInfo.getString("nandu"));
									mTuiJian.setText(heroInfo.getString("tuijian"));
									mFaShu.setText(heroInfo.getString("fashu"));
									mXueLiang.setText(heroInfo.getString("xveliang"));
									mCaoZuo.setText(heroInfo.getString("caozuo"));
									mShuXing.setText(heroInfo.getString("shuxing"));
									mGongJiFangShi.setText(heroInfo.getString("gongjifangshi"));
									mHeroJieShao.setText(heroInfo.getString("jianjie"));
									mShengMing.setText(heroInfo.getString("shengming"));
									mShengMingUp.setText(heroInfo.getString("shengmingup"));
									mMoKang.setText(heroInfo.getString("mokang"));
									mMoKangUp.setText(heroInfo.getString("mokangup"));
									mMoFaZhi.setText(heroInfo.getString("mofazhi"));
									mMoFaZhiUp.setText(heroInfo.getString("mofazhiup"));
									mYiSu.setText(heroInfo.getString("yisu"));
									mGongJiLi.setText(heroInfo.getString("gongjili"));
									mGongJiUp.setText(heroInfo.getString("gongjiup"));
									mGongJiSuDu.setText(heroInfo.getString("gongjisudu"));
									mGongJiSuDuUp.setText(heroInfo.getString("gongjisuduup"));
									mHuJia.setText(heroInfo.getString("hujia"));
									mHuJiaUp.setText(heroInfo.getString("hujiaup"));
									mGongJiFanWei.setText(heroInfo.getString("gongjifanwei"));
									mHeroName.setText(heroInfo.getString("mingcheng"));
									mBeiDongMingCheng.setText(heroInfo.getString("beidongmingcheng"));
									mBeiDongXiaoHao.setText(heroInfo.getString("beidongxiaohao"));
									// Skill icons use the same host prefix as the portraits; each
									// load is queued by Glide and completes on its own, whatever
									// happens to the later fields.
									Glide.with(HeroMoreInfoActivity.this).load("http://hero-data.example" + heroInfo.getString("beidongtupian")).into(mBeidongPic);
									mBeiDongLengQue.setText(heroInfo.getString("beidonglengqve"));
									String beidongShuoming = heroInfo.getString("beidongshuxing");
									// Each exact lowercase "<br>" becomes a blank line, so
									// "a<br>b" shows as "a", an empty line, then "b"; any other
									// markup stays as raw text.
									beidongShuoming = beidongShuoming.replace("<br>", "\n\n");
									mBeiDongShuXing.setText(beidongShuoming);
									mQMingCheng.setText(heroInfo.getString("qmingcheng"));
									Glide.with(HeroMoreInfoActivity.this).load("http://hero-data.example" + heroInfo.getString("qtupian")).into(mQPic);
									mQXiaoHao.setText(heroInfo.getString("qxiaohao"));
									mQLengQue.setText(heroInfo.getString("qlengqve"));
									String qShuoming = heroInfo.getString("qshuxing");
									qShuoming = qShuoming.replace("<br>", "\n\n");
									mQShuoMing.setText(qShuoming);
									mQMingCheng.setText(heroInfo.getString("qmingcheng"));
									Glide.with(HeroMoreInfoActivity.this).load("http://hero-data.example" + heroInfo.getString("wtupian")).into(mWPic);
									mWXiaoHao.setText(heroInfo.getString("wxiaohao"));
									mWLengQue.setText(heroInfo.getString("wlengqve"));
									String wShuoming = heroInfo.getString("wshuxing");
									wShuoming = wShuoming.replace("<br>", "\n\n");
									mWShuoMing.setText(wShuoming);
									mWMingCheng.setText(heroInfo.getString("wmingcheng"));
									Glide.with(HeroMoreInfoActivity.this).load("http://hero-data.example" + heroInfo.getString("etupian")).into(mEPic);
									mEXiaoHao.setText(heroInfo.getString("exiaohao"));
									mELengQue.setText(heroInfo.getString("elengqve"));
									String eShuoming = heroInfo.getString("eshuxing");
									eShuoming = eShuoming.replace("<br>", "\n\n");
									mEShuoMing.setText(eShuoming);
									mEMingCheng.setText(heroInfo.getString("emingcheng"));
									Glide.with(HeroMoreInfoActivity.this).load("http://hero-data.example" + heroInfo.getString("rtupian")).into(mRPic);
									mRXiaoHao.setText(heroInfo.getString("rxiaohao"));
									mRLengQue.setText(heroInfo.getString("rlengqve"));
									String rShuoming = heroInfo.getString("rshuxing");
									rShuoming = rShuoming.replace("<br>", "\n\n");
									mRShuoMing.setText(rShuoming);
									mRMingCheng.setText(heroInfo.getString("rmingcheng"));
									// Reached only after every getString above succeeded. It posts
									// a further runnable rather than hiding the container
									// directly, so the container disappears after this update
									// finishes.
									contentSuccess();
								} catch (JSONException e) {
									// Failures here, while filling the views, show the same
									// message as the network failures caught on the worker thread.
									canNotFindServer();
									e.printStackTrace();
								}
							}
						}
					});
				} catch (MalformedURLException e) {
					// These catches run on the worker thread, which is why canNotFindServer posts
					// its change to the main thread. An HTTP error status also reaches the
					// IOException catch, because getInputStream throws for such responses.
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
		// The thread is not kept or stopped anywhere; it runs to completion even if the activity
		// closes meanwhile, and its UI runnable then checks isFinishing.
		thread.start();
	}

	/**
	 * GONE removes the container from the layout, so it takes no space and can no longer be
	 * tapped. Nothing shows it again, so after a success this screen offers no further retry.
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
	 * Only the text changes; the container stays visible and clickable, so a tap calls getData
	 * again with the same name. Unlike the data update, this does not check isFinishing.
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
