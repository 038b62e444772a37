/*
 * Profile screen for one member, named by the "name" intent extra. onCreate loads the member's
 * record through the MemberInfoHelper singleton and lists picture paths with PictureShowUtils
 * keyed by name_rm. It then binds the views, and show() fills the text and images while a grid
 * shows the pictures. Tapping a picture opens it in pic_win or in an outside image viewer,
 * depending on the PicView setting. Grid selection changes are debounced through a thread and a
 * Handler.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.List;

public class infomation extends Activity {
	// 获取名字
	private String name;
	// 获取人物基本信息
	private MemberInfoValue miv;

	// 获取显示方式
	private SharedPreferences mSharedPreferences;

	private final String SETTING_PRE = "MySetting";

	// 头像
	private ImageView mImageView1;
	// 队伍旗帜
	private ImageView mImageView2;
	// 队伍颜色
	private ImageView mImageView3;
	// 名字
	private TextView mTextView1;
	// 日语发音
	private TextView mTextView2;
	// 罗马语发音
	private TextView mTextView3;
	// 五十音发音
	private TextView mTextView4;
	// 昵称
	private TextView mTextView5;
	// 信息
	private TextView mTextView6;
	// 身高
	private TextView mTextView7;
	// 三围
	private TextView mTextView8;

	private GridView mGridView;

	// 图片处理 工具
	private PictureShowUtils psu;
	// 图片list
	private List<String> picPaths;

	/**
	 * From the PicView setting: true opens pictures in pic_win, false hands them to an outside
	 * viewer.
	 */
	private boolean mPicView;

	/**
	 * showingIndex is the grid position last settled on, -1 until a selection outlasts the delay;
	 * toShowIndex is the latest selected position.
	 */
	private int showingIndex = -1;
	private int toShowIndex = 0;

	// android heap size
	private static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Milliseconds a grid selection must stay unchanged before it counts as shown.
	 */
	private static final int TIME_OUT_DISPLAY = 300;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);

		// set target heap size
		VMRuntime.getRuntime().setTargetHeapUtilization(
				TARGET_HEAP_UTILIZATION);
		// Sets the VM's target heap utilization to 0.75 and its minimum heap to 8 * 1024 * 1024 =
		// 8388608 bytes.
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);

		// 获取名字
		name = getIntent().getExtras().getString("name");
		// 获取人物信息
		MemberInfoHelper mih = MemberInfoHelper.getInstance();
		// The helper is a shared singleton, so the name has to be set before the value is read.
		mih.setName(name);
		miv = mih.getMemberInfoValue();

		psu = new PictureShowUtils(miv.name_rm);
		picPaths = psu.getList();

		// 获取设置模式
		mSharedPreferences = this.getSharedPreferences(SETTING_PRE,
				MODE_PRIVATE);
		mPicView = mSharedPreferences.getBoolean("PicView", true);

		// 获取图标控件
		mImageView1 = (ImageView) findViewById(R.id.imageview1);
		mImageView2 = (ImageView) findViewById(R.id.imageview2);
		mImageView3 = (ImageView) findViewById(R.id.imageview3);

		// 获取各文本TextView控件
		mTextView1 = (TextView) findViewById(R.id.textView1);
		mTextView2 = (TextView) findViewById(R.id.textView2);
		mTextView3 = (TextView) findViewById(R.id.textView3);
		mTextView4 = (TextView) findViewById(R.id.textView4);
		mTextView5 = (TextView) findViewById(R.id.textView5);
		mTextView6 = (TextView) findViewById(R.id.textView6);
		mTextView7 = (TextView) findViewById(R.id.textView7);
		mTextView8 = (TextView) findViewById(R.id.textView8);
		// 调用函数显示资料
		show();

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(new ImageAdapter(this, psu, getWindowManager()
				.getDefaultDisplay().getWidth()));
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Each selection records its position and starts a thread that waits
				// TIME_OUT_DISPLAY ms. The thread posts to the handler only if no newer selection
				// came meanwhile. The handler was created on the UI thread and updates
				// showingIndex there, so fast scrolling settles only on the last position.
				toShowIndex = position;
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
						}
					}
				};
				Thread checkChange = new Thread() {
					@Override
					public void run() {
						int myIndex = toShowIndex;
						try {
							sleep(TIME_OUT_DISPLAY);
							if (myIndex == toShowIndex) {
								handler.sendEmptyMessage(0);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				checkChange.start();

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes picPaths, the list taken from the same psu that the
				// grid adapter was built with.
				String path = picPaths.get(position);
				if (mPicView) {
					Intent intent = new Intent();
					intent.setClass(infomation.this, pic_win.class);
					Bundle bundle = new Bundle();
					bundle.putString("pic", path);
					intent.putExtras(bundle);
					infomation.this.startActivity(intent);
				} else {
					File mFile = new File(path);
					Intent mIntent = new Intent(Intent.ACTION_VIEW);

					// The path is passed as a file URI with a generic image type, so any installed
					// image viewer can take it.
					mIntent.setDataAndType(Uri.fromFile(mFile), "image/*");
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * 显示资料函数
	 */
	void show() {
		// avatar holds encoded image bytes, decoded here into the first image view.
		Bitmap bmp = BitmapFactory.decodeByteArray(miv.avatar, 0,
				miv.avatar.length);
		mImageView1.setImageBitmap(bmp);
		mTextView1.setText(changeVstr(miv.name_chs));
		mTextView2.setText(miv.name_jp);
		mTextView3.setText(miv.name_rm);
		mTextView4.setText(miv.name_wsy);

		String tmp = getResources().getString(R.string.memberheight);
		tmp = String.format(tmp, miv.height);
		mTextView7.setText(tmp);

		tmp = getResources().getString(R.string.member3w);
		tmp = String.format(tmp, miv.sw_b, miv.sw_w, miv.sw_h);
		mTextView8.setText(tmp);

		tmp = getResources().getString(R.string.memberinfo);
		// constellation_n indexes the constellation string array, and the resulting name
		// overwrites miv.constellation before formatting.
		miv.constellation = getResources().getStringArray(R.array.constellation)[miv.constellation_n];
		// The memberinfo pattern receives nine arguments in this order.
		tmp = String.format(tmp, miv.birthday, miv.birthplace, miv.bloodtype,
				miv.constellation, miv.in_time, miv.belongs, miv.old_team,
				miv.team, miv.m_co);
		mTextView6.setText(tmp);

		setPic(miv.team_n);

		// name_kit needs at least four entries, which are joined with spaces after the 昵称 label.
		tmp = "昵称: " + miv.name_kit[0] + " " + miv.name_kit[1] + " "
				+ miv.name_kit[2] + " " + miv.name_kit[3];
		mTextView5.setText(tmp);
	}

	/**
	 * 旗帜图片设定
	 * 
	 * @param team
	 */
	void setPic(int team) {
		// team_n codes 1, 2, 3, 4 and 10 each get their own flag and color; any other code gets
		// team_ef and teame.
		switch (team) {
		case 1:
			mImageView2.setImageResource(R.drawable.team_af);
			mImageView3.setBackgroundResource(R.color.teama);
			break;
		case 2:
			mImageView3.setBackgroundResource(R.color.teamk);
			mImageView2.setImageResource(R.drawable.team_kf);
			break;
		case 3:
			mImageView3.setBackgroundResource(R.color.teamb);
			mImageView2.setImageResource(R.drawable.team_bf);
			break;
		case 4:
			mImageView3.setBackgroundResource(R.color.team4);
			mImageView2.setImageResource(R.drawable.team_4f);
			break;
		case 10:
			mImageView3.setBackgroundResource(R.color.teamy);
			mImageView2.setImageResource(R.drawable.team_yf);
			break;
		default:
			mImageView3.setBackgroundResource(R.color.teame);
			mImageView2.setImageResource(R.drawable.team_ef);
		}
	}

	/**
	 * 改变为垂直显示
	 * 
	 * @param text
	 */
	String changeVstr(String text) {
		// Puts a newline after each character but the last, so the name reads vertically: "ABC"
		// becomes "A\nB\nC". A one-character name gives that character followed by a newline, and
		// text must hold at least one character.
		String result = "";
		do {
			result += text.substring(0, 1) + "\n";
			text = text.substring(1, text.length());
		} while (text.length() > 1);
		result += text;
		return result;
	}

}
