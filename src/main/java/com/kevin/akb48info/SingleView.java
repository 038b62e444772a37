/*
 * Shows one single, chosen by the "name" intent extra, in two tabs. The detail tab holds its cover
 * image and sales fields. The song tab holds a spinner of its songs, each song's credits and the
 * song's member list. onCreate opens the single database through DbHelper, then finds the buttons
 * and text views before setAllView and setPicView fill them. initSongView must run before
 * setSongView because it binds the song views and sets name_s to the first song. Cursors for
 * covers, the current song and its members live in fields, are replaced as the user browses, and
 * are closed in onDestroy.
 */
package com.kevin.akb48info;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

public class SingleView extends TabActivity implements View.OnClickListener {
	// Database Cursor
	private Cursor mCursor;

	/**
	 * Row for the song now shown; closed and replaced on each setSongView call.
	 */
	private Cursor songCursor;

	/**
	 * Members of the current song; it backs the member list adapter, so it stays open until the
	 * next song is chosen or the activity is destroyed.
	 */
	private Cursor memCursor;

	private SimpleCursorAdapter mAdapter;

	// 本地数据库
	private DbHelper dbHelper;

	// 图片显示
	private ImageView mImageView;

	private Spinner mSpinner;

	private ListView mListView;

	private static ListAdapter memAdapter;

	private String name;

	/**
	 * First song of the single, set by initSongView and used to fill the song tab at start.
	 */
	private String name_s;

	// 上一张
	private Button btnPrev;
	// 下一张
	private Button btnNext;

	// 显示模式
	private int mShowMode;

	// Cover name
	private TextView tvTitle;

	// Cover Name_Chs
	private TextView tvNameChs;

	// 发售时间
	private TextView tvSaleTime;

	// 累积销量
	private TextView tvSaleAll;

	// 首发销量
	private TextView tvSaleFirst;

	// 周ランキング考察
	private TextView tvWeeks;

	// Ranker
	private TextView tvRanker;

	// Tip
	private TextView tvTip;

	private TextView tvSongTitle;

	private TextView tvSongChs;

	private TextView tvAuthor;

	private TextView tvCompose;

	private TextView tvArranger;

	// 获取设置
	private SharedPreferences mSharedPreferences;

	private final String SETTING_PRE = "MySetting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.singleshow);
		// 获取设置模式
		mSharedPreferences = this.getSharedPreferences(SETTING_PRE,
				MODE_PRIVATE);
		// ShowMode picks which screen opens a tapped member: 0 (the default) opens NewUI, 1 opens
		// infomation.
		mShowMode = mSharedPreferences.getInt("ShowMode", 0);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(
				getString(R.string.detail)).setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(
				getString(R.string.songs)).setContent(R.id.songs));
		tabHost.setCurrentTab(0);
		initButton();
		initTextView();
		// Every query below filters by this name, so the starting intent must carry a "name"
		// string extra.
		name = getIntent().getExtras().getString("name");
		// 打开数据库
		dbHelper = new DbHelper(DbHelper.SINGLE_DB, this);
		// 获取所有数据
		mCursor = dbHelper.rawQuery("select * from cover where name=?",
				new String[] { name });
		// 跳至数据的第一条
		mCursor.moveToFirst();
		setPicView();
		setAllView();
		initSongView();
		setSongView(name_s);
	}

	private void initSongView() {
		mSpinner = (Spinner) findViewById(R.id.songspinner);
		mListView = (ListView) findViewById(R.id.lvmem);
		tvSongTitle = (TextView) findViewById(R.id.songtitle);
		tvSongChs = (TextView) findViewById(R.id.songchs);
		tvAuthor = (TextView) findViewById(R.id.songauhtor);
		tvCompose = (TextView) findViewById(R.id.songcompose);
		tvArranger = (TextView) findViewById(R.id.songarranger);
		String sql = "select * from songs where name=?";
		// This cursor becomes the spinner's data and is owned by mAdapter from here on; onDestroy
		// closes it through mAdapter.getCursor().
		Cursor cc = dbHelper.rawQuery(sql, new String[] { name });
		// UI显示
		// Create an array to specify the fields we want to display in the list
		// (only name_song)
		String[] from = new String[] { "name_song" };
		// and an array of the fields we want to bind those fields to (in this
		// case just text1)
		int[] to = new int[] { android.R.id.text1 };

		// Now create a simple cursor adapter and set it to display
		mAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, cc, from, to);
		mAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setPromptId(R.string.songs);
		// The first song row seeds name_s so onCreate can fill the song tab before the user picks
		// anything.
		cc.moveToFirst();
		name_s = cc.getString(cc.getColumnIndex("name_song"));
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner rows use simple_spinner_item, a TextView showing name_song, so its text
				// is the song key for the next query.
				TextView tv = (TextView) view;
				SingleView.this.setSongView(tv.getText().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Tapping a member looks the name up in the member database (INFO_DB) and opens details
		// only when a matching row exists.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout lr = (LinearLayout) view;
				// Each memberlist row is a LinearLayout whose first child shows name_chs, the key
				// looked up in the member table.
				TextView tv = (TextView) lr.getChildAt(0);
				String namea = tv.getText().toString();
				DbHelper dbHelperI = new DbHelper(DbHelper.INFO_DB,
						SingleView.this);
				Cursor cc = dbHelperI.rawQuery("select * from member "
						+ "where name_chs=?", new String[] { namea });
				if (cc.getCount() > 0) {
					Intent intent = new Intent();
					switch (mShowMode) {
					case 0:
						intent.setClass(SingleView.this, NewUI.class);
						break;
					case 1:
						intent.setClass(SingleView.this, infomation.class);
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putString("name", namea);
					intent.putExtras(bundle);
					SingleView.this.startActivity(intent);
				}
				// The cursor and the member database are closed after every tap, whether or not a
				// matching row was found.
				cc.close();
				dbHelperI.closeDb();
			}

		});
	}

	private void setSongView(String s) {
		String sql = "select * from songs where name=? and name_song=?";
		// The previous song's cursors are closed before they are replaced.
		if (songCursor != null)
			songCursor.close();
		// Song rows are matched on both the single name and the song name, so a song is only
		// looked up within this single.
		songCursor = dbHelper.rawQuery(sql, new String[] { name, s });
		tvSongTitle.setText(songCursor.getString(songCursor
				.getColumnIndex("name_song")));
		tvSongChs.setText(songCursor.getString(songCursor
				.getColumnIndex("name_chs")));
		// Each credit label resource is used as a format pattern, with the column value as its
		// argument.
		String tmp = getResources().getString(R.string.songauther);
		tmp = String.format(tmp, songCursor
				.getString(songCursor.getColumnIndex("author")));
		tvAuthor.setText(tmp);
		tmp = getResources().getString(R.string.songcompose);
		tmp = String.format(tmp, songCursor
				.getString(songCursor.getColumnIndex("compose")));
		tvCompose.setText(tmp);
		tmp = getResources().getString(R.string.songarranger);
		tmp = String.format(tmp, songCursor
				.getString(songCursor.getColumnIndex("arranger")));
		tvArranger.setText(tmp);

		sql = "select * from members where name=? and name_song=?";
		if (memCursor != null)
			memCursor.close();
		memCursor = dbHelper.rawQuery(sql, new String[] { name, s });
		// With no member rows the adapter is cleared, so members of the previous song do not stay
		// on screen.
		if (memCursor.getCount() > 0) {
			// Now create a simple cursor adapter and set it to display
			memAdapter = new SimpleCursorAdapter(this, R.layout.memberlist,
					memCursor, new String[] { "name_chs" },
					new int[] { R.id.name_chs });
			mListView.setAdapter(memAdapter);
		} else {
			mListView.setAdapter(null);
		}

	}

	private void setPicView() {
		// Shows the cover blob of mCursor's current row; onClick calls this again after each move.
		byte[] bm = mCursor.getBlob(mCursor.getColumnIndex("cover"));
		mImageView = (ImageView) findViewById(R.id.imageview1);
		Bitmap bmp = BitmapFactory.decodeByteArray(bm, 0, bm.length);
		mImageView.setImageBitmap(bmp);
	}

	private void setAllView() {
		// Reads the single's summary from the list table; every value is copied into a text view,
		// so the cursor is closed at the end.
		Cursor cursor = dbHelper.query("list", null,
				"(name=?)", new String[] { name }, null, null, null);
		tvTitle.setText(name);
		String tmp = cursor.getString(cursor.getColumnIndex("name_chs"));
		tvNameChs.setText(tmp);
		tmp = cursor.getString(cursor.getColumnIndex("publish_time"));
		tvSaleTime.setText(tmp);
		// The weeks count gets a 周 suffix, e.g. "5" becomes "5周".
		tmp = cursor.getString(cursor.getColumnIndex("weeks")) + "周";
		tvWeeks.setText(tmp);
		tmp = cursor.getString(cursor.getColumnIndex("ranker"));
		tvRanker.setText(tmp);
		tmp = cursor.getString(cursor.getColumnIndex("sale_f"));
		tvSaleFirst.setText(tmp);
		tmp = cursor.getString(cursor.getColumnIndex("sale_a"));
		tvSaleAll.setText(tmp);
		tmp = cursor.getString(cursor.getColumnIndex("tip"));
		tvTip.setText(tmp);
		cursor.close();
	}

	/**
	 * @description 初始化TextView
	 */
	private void initTextView() {
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvNameChs = (TextView) findViewById(R.id.textView0);
		tvSaleTime = (TextView) findViewById(R.id.textView1);
		tvWeeks = (TextView) findViewById(R.id.textView2);
		tvRanker = (TextView) findViewById(R.id.textView3);
		tvSaleFirst = (TextView) findViewById(R.id.textView4);
		tvSaleAll = (TextView) findViewById(R.id.textView5);
		tvTip = (TextView) findViewById(R.id.textView6);
	}

	/**
	 * @description Button初始化
	 */
	private void initButton() {
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrev:
			// Moving back from the first row lands before the first, so it wraps to the last: with
			// three covers, prev on row 0 shows row 2.
			mCursor.moveToPrevious();
			if (mCursor.isBeforeFirst()) {
				mCursor.moveToLast();
			}
			// 显示图片
			setPicView();
			break;
		case R.id.btnNext:
			// Next from the last row lands after the last, so it wraps to row 0.
			mCursor.moveToNext();
			if (mCursor.isAfterLast()) {
				mCursor.moveToFirst();
			}
			// 显示图片
			setPicView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null)
			mCursor.close();
		if (songCursor != null)
			songCursor.close();
		if (memCursor != null)
			memCursor.close();
		// The spinner's cursor is held only by mAdapter, so it is closed through the adapter.
		if (mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
		}
		// The helper is closed only while its isUsable flag is set.
		if (dbHelper.isUsable) {
			dbHelper.closeDb();
		}
		super.onDestroy();
	}
}
