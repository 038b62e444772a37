/*
 * Shows one member's profile page, picked by the "name" string in the starting intent, along with
 * a grid of that member's pictures from external storage. onCreate binds the views and starts
 * AsyncLoading. Its background step loads the member record through MemberInfoHelper and builds a
 * PictureShowUtils. Its UI-thread step then fills the grid and every profile field and dismisses
 * the progress dialog. The miv and psu fields stay null until that background step ends, so code
 * reading them must run after onPostExecute. Tapping the team or series image opens dialogs built
 * from database queries, and picking a teammate starts another instance of this activity.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.io.File;

public class NewUI extends Activity implements View.OnClickListener {
	private SharedPreferences mSharedPreferences;
	private MemberInfoValue miv;
	private ImageView imageAvatar, imageSmallteam, imageSeries, imageBirthday;
	private ImageView imageTeam;
	private TextView nameChs, nameJp, nameWsy, nameRm;
	/**
	 * The four kit-name views; only the first is filled through a format string, the rest show
	 * their values as they are (see showInfo).
	 */
	private TextView nameKit[] = new TextView[4];
	private TextView infoBirthday, infoHeight, infoPlace, infoSWB, infoSWW, infoSWH;
	private TextView introduce, titleText;
	private RelativeLayout nameSpace, infoSpace;
	private SlidingDrawer sd;
	private String name;
	/**
	 * Passed to VMRuntime in onCreate as the minimum heap size, 8 MB.
	 */
	private static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Delay in milliseconds that a grid selection must stay unchanged before it is committed to
	 * showingIndex.
	 */
	private static final int TIME_OUT_DISPLAY = 100;
	/**
	 * toShowIndex holds the newest selected grid position and showingIndex the last one committed
	 * after the delay; -1 means nothing has been committed yet.
	 */
	private int showingIndex = -1;
	private int toShowIndex = 0;
	private PictureShowUtils psu;

	private GridView mGridView;
	/**
	 * Read from the "PicView" preference, default true: true opens a tapped picture in pic_win,
	 * false hands it to an external viewer.
	 */
	private boolean mPicView;
	private final String SETTING_PRE = "MySetting";

	public ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_ui);

		// Shown before loading starts and dismissed in AsyncLoading.onPostExecute.
		mProgressDialog = ProgressDialog.show(this, "请稍等片刻", "资料加载中...");

		// //////////////// heap size
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		// ////////////////

		name = this.getIntent().getExtras().getString("name");
		/* Read setting */
		mSharedPreferences = getSharedPreferences(SETTING_PRE, Context.MODE_PRIVATE);
		mPicView = mSharedPreferences.getBoolean("PicView", true);

		// Views are bound before the task starts because onPostExecute writes to them.
		init();
		new AsyncLoading().execute();
	}

	/**
	 * Runs the database and disk work off the UI thread, then applies the result on it.
	 */
	private class AsyncLoading extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Must come before the next line, which takes miv.name_rm as its folder name.
			readInfo();
			// Building it lists the folder and writes any missing thumbnails, so it stays on this
			// background thread.
			psu = new PictureShowUtils(miv.name_rm);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			initPic();
			showInfo();
			mProgressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Binds the picture grid to psu, sizing items from the screen width, and wires selection and
	 * click handling.
	 */
	private void initPic() {
		// Grid View Listener
		mGridView.setAdapter(new ImageAdapter(this, psu, getWindowManager().getDefaultDisplay().getWidth()));
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Selection works as a debounce: each event records its position, and a
				// short-lived thread commits it only if no newer selection arrived within
				// TIME_OUT_DISPLAY. Moving from 2 to 3 to 4 within 100 ms lets only the thread
				// started at 4 see a match, so showingIndex becomes 4 once.
				toShowIndex = position;
				// Created here on the UI thread, so handleMessage runs there and showingIndex is
				// only written on that thread.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
						}
					}
				};

				Thread checkChange = new Thread() {
					public void run() {
						// Snapshot of the position this thread guards, compared again after the
						// sleep.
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions past the end of the picture list give an empty path.
				String path = psu.getPathAt(position);
				if (mPicView) {
					Intent intent = new Intent();
					intent.setClass(NewUI.this, pic_win.class);
					Bundle bundle = new Bundle();
					bundle.putString("pic", path);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					File mFile = new File(path);
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					// Wraps the file in a file URI with a wildcard image type so any installed
					// image viewer can take it.
					mIntent.setDataAndType(Uri.fromFile(mFile), "image/*");
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * Looks up every view from new_ui; must run after setContentView and before showInfo.
	 */
	private void init() {
		imageAvatar = (ImageView) findViewById(R.id.imageAvatar);
		imageSmallteam = (ImageView) findViewById(R.id.imageSmallteam);
		imageSeries = (ImageView) findViewById(R.id.imageSeries);
		imageBirthday = (ImageView) findViewById(R.id.imageBirthday);
		imageTeam = (ImageView) findViewById(R.id.imageTeam);

		// Only these two images react to clicks; onClick dispatches on the view id.
		imageTeam.setOnClickListener(this);
		imageSeries.setOnClickListener(this);

		nameSpace = (RelativeLayout) findViewById(R.id.nameSpace);
		infoSpace = (RelativeLayout) findViewById(R.id.infoSpace);

		nameChs = (TextView) findViewById(R.id.nameChs);
		nameJp = (TextView) findViewById(R.id.nameJp);
		nameWsy = (TextView) findViewById(R.id.nameWsy);
		nameRm = (TextView) findViewById(R.id.nameRm);
		nameKit[0] = (TextView) findViewById(R.id.nameKit1);
		nameKit[1] = (TextView) findViewById(R.id.nameKit2);
		nameKit[2] = (TextView) findViewById(R.id.nameKit3);
		nameKit[3] = (TextView) findViewById(R.id.nameKit4);
		infoBirthday = (TextView) findViewById(R.id.infoBirthday);
		infoHeight = (TextView) findViewById(R.id.infoHeight);
		infoPlace = (TextView) findViewById(R.id.infoPlace);
		infoSWB = (TextView) findViewById(R.id.infoSWB);
		infoSWW = (TextView) findViewById(R.id.infoSWW);
		infoSWH = (TextView) findViewById(R.id.infoSWH);
		introduce = (TextView) findViewById(R.id.introduce);

		mGridView = (GridView) findViewById(R.id.gridview);

		titleText = (TextView) findViewById(R.id.titletext);
		sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageTeam:
			showTeamMembers();
			break;
		case R.id.imageSeries:
			showSeriesInfoForm();
			break;
		default:
			break;
		}
	}

	/**
	 * While the sliding drawer is open, Back only closes it and the key is not passed to the
	 * default handling, so the activity stays; any other case goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && sd.isOpened()) {
			sd.close();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Sets the name on the helper from getInstance, then reads the member value it yields for that
	 * name.
	 */
	private void readInfo() {
		MemberInfoHelper gmi = MemberInfoHelper.getInstance();
		gmi.setName(name);
		miv = gmi.getMemberInfoValue();
	}

	/**
	 * Copies every field of miv into the views. The lookup arrays are indexed from the member's
	 * codes: belongs_n starts at 1 for series and seriesc, smallteam_n is 0 for none and 1 to 5
	 * for smallteams, and constellation_n indexes the constellation array from 0.
	 */
	private void showInfo() {
		int series[] = { R.drawable.akb, R.drawable.ske, R.drawable.sdn, R.drawable.nmb };
		int seriesc[] = { R.color.akb, R.color.ske, R.color.sdn, R.color.nmb };
		int smallteams[] = { R.drawable.no3b, R.drawable.notyet, R.drawable.diva, R.drawable.frenchkiss, R.drawable.wb };
		String[] constellations = this.getResources().getStringArray(
				R.array.constellation);

		titleText.setText(miv.name_chs + "|" + miv.name_rm);

		nameChs.setText(miv.name_chs);
		nameJp.setText(miv.name_jp);
		nameWsy.setText(miv.name_wsy);
		nameRm.setText(miv.name_rm);
		

		String tmp;
		// Only the first kit line is wrapped in the kit format string; lines two to four show the
		// miv.name_kit values unchanged.
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				tmp = this.getResources().getString(R.string.kit);
				tmp = String.format(tmp, miv.name_kit[i]);
				nameKit[i].setText(tmp);
			} else {
				nameKit[i].setText(miv.name_kit[i]);
			}
		}

		String tt = this.getResources().getString(R.string.unknow);
		// infoHeight
		tmp = this.getResources().getString(R.string.memberheight);
		tmp = String.format(tmp, miv.height);
		// A negative height stands for an unknown value: the literal "-1.0 cm" in the formatted
		// text is replaced by the unknown string.
		if (miv.height < 0) {
			tmp = tmp.replace("-1.0 cm", tt);
		}
		infoHeight.setText(tmp);

		// 3winfo
		tmp = this.getResources().getString(R.string.info3wb);
		tmp = String.format(tmp, miv.sw_b);
		// Same rule for the three measurements, replacing "-1.0" without a unit.
		if (miv.sw_b < 0) {
			tmp = tmp.replace("-1.0", tt);
		}
		infoSWB.setText(tmp);

		tmp = this.getResources().getString(R.string.info3ww);
		tmp = String.format(tmp, miv.sw_w);
		if (miv.sw_w < 0) {
			tmp = tmp.replace("-1.0", tt);
		}
		infoSWW.setText(tmp);

		tmp = this.getResources().getString(R.string.info3wh);
		tmp = String.format(tmp, miv.sw_h);
		if (miv.sw_h < 0) {
			tmp = tmp.replace("-1.0", tt);
		}
		infoSWH.setText(tmp);

		// birthday
		tmp = this.getResources().getString(R.string.infobirth);
		tmp = String.format(tmp, miv.birthday);
		infoBirthday.setText(tmp);

		// Shows the birthday image only when DateUtil reports that today matches miv.birthday, and
		// clears it otherwise so no stale image remains.
		if (DateUtil.todayIsBirthday(miv.birthday)) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.birthday);
			imageBirthday.setImageBitmap(bmp);
		} else {
			imageBirthday.setImageBitmap(null);
		}

		// constellation
		miv.constellation = constellations[miv.constellation_n];

		// imageAvatar
		Bitmap bmp = BitmapFactory.decodeByteArray(miv.avatar, 0,
				miv.avatar.length);

		// Decoded from the bytes stored in miv.avatar.
		imageAvatar.setImageBitmap(bmp);

		// imageTeam
		Bitmap bmp1;
		// The team code picks the team image and one colour for the name area, info area, series
		// image, team image and title bar. Codes 1, 2, 3, 4 and 10 have their own pair; any other
		// value falls back to team_e.
		switch (miv.team_n) {
		case 1:
			bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.team_a);
			imageTeam.setImageBitmap(bmp1);
			nameSpace.setBackgroundResource(R.color.teama);
			infoSpace.setBackgroundResource(R.color.teama);
			imageSeries.setBackgroundResource(R.color.teama);
			imageTeam.setBackgroundResource(R.color.teama);
			titleText.setBackgroundResource(R.color.teama);
			break;
		case 2:
			bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.team_k);
			imageTeam.setImageBitmap(bmp1);
			nameSpace.setBackgroundResource(R.color.teamk);
			infoSpace.setBackgroundResource(R.color.teamk);
			imageSeries.setBackgroundResource(R.color.teamk);
			imageTeam.setBackgroundResource(R.color.teamk);
			titleText.setBackgroundResource(R.color.teamk);
			break;
		case 3:
			bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.team_b);
			imageTeam.setImageBitmap(bmp1);
			nameSpace.setBackgroundResource(R.color.teamb);
			infoSpace.setBackgroundResource(R.color.teamb);
			imageSeries.setBackgroundResource(R.color.teamb);
			imageTeam.setBackgroundResource(R.color.teamb);
			titleText.setBackgroundResource(R.color.teamb);
			break;
		case 4:
			bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.team_4);
			imageTeam.setImageBitmap(bmp1);
			nameSpace.setBackgroundResource(R.color.team4);
			infoSpace.setBackgroundResource(R.color.team4);
			imageSeries.setBackgroundResource(R.color.team4);
			imageTeam.setBackgroundResource(R.color.team4);
			titleText.setBackgroundResource(R.color.team4);
			break;
		case 10:
			bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.team_y);
			imageTeam.setImageBitmap(bmp1);
			nameSpace.setBackgroundResource(R.color.teamy);
			infoSpace.setBackgroundResource(R.color.teamy);
			imageSeries.setBackgroundResource(R.color.teamy);
			imageTeam.setBackgroundResource(R.color.teamy);
			titleText.setBackgroundResource(R.color.teamy);
			break;
		default:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.team_e);
			imageTeam.setImageBitmap(bmp);
			nameSpace.setBackgroundResource(R.color.teame);
			infoSpace.setBackgroundResource(R.color.teame);
			imageSeries.setBackgroundResource(R.color.teame);
			imageTeam.setBackgroundResource(R.color.teame);
			titleText.setBackgroundResource(R.color.teame);
			break;
		}

		// infoPlace
		tmp = this.getResources().getString(R.string.infoplace);
		tmp = String.format(tmp, miv.birthplace);
		infoPlace.setText(tmp);

		// imageSmallteam
		if (miv.smallteam_n != 0) {
			// smallteam_n is 1-based here, so a code of 3 selects smallteams[2].
			bmp = BitmapFactory.decodeResource(getResources(),
					smallteams[miv.smallteam_n - 1]);
			imageSmallteam.setImageBitmap(bmp);
		} else {
			imageSmallteam.setImageBitmap(null);
		}

		// imageSeries
		bmp = BitmapFactory.decodeResource(getResources(),
				series[miv.belongs_n - 1]);
		imageSeries.setImageBitmap(bmp);
		// Runs after the team switch, so this series colour replaces the team colour set on
		// imageSeries there.
		imageSeries.setBackgroundResource(seriesc[miv.belongs_n - 1]);

		// introduce && tt
		tmp = this.getResources().getString(R.string.memberinfo);
		// The memberinfo pattern takes nine values in this order: name_chs, birthplace, bloodtype,
		// constellation (filled above from constellation_n), in_time, belongs, old_team, now_team
		// and m_co.
		tmp = String.format(tmp, miv.name_chs, miv.birthplace, miv.bloodtype,
				miv.constellation, miv.in_time, miv.belongs, miv.old_team,
				miv.now_team, miv.m_co);

		// The free-text introduce goes on its own line after the formatted summary.
		tmp = tmp + "\n" + miv.introduce;
		introduce.setText(tmp);
	}

	/**
	 * Handles a tap in the teammate dialog: reruns the same team query, moves the fresh cursor by
	 * the tapped row index, reads name_chs there and opens a new NewUI for that name. The cursor
	 * and database are closed afterwards whether or not any row existed.
	 */
	DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, NewUI.this);
			if (dbHelper.isUsable) {
				Cursor cc = dbHelper.rawQuery("select * from member where team_n="
						+ miv.team_n);
				if (cc.getCount() > 0) {
					cc.move(which);
					String name = ValuesFromCursor.getString(cc, "name_chs");
					System.out.println("Choose>>>>" + name);

					Bundle b = new Bundle();
					b.putString("name", name);
					Intent i = new Intent(NewUI.this, NewUI.class);
					i.putExtras(b);
					startActivity(i);
				}
				cc.close();
				dbHelper.closeDb();
			}
		}
	};

	/**
	 * Lists members sharing miv.team_n in a dialog titled with now_team, mapping name_chs and
	 * name_rm into each mylistview row. No dialog appears when the database is unusable or the
	 * team has no rows.
	 */
	private void showTeamMembers() {
		try {
			DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, this);
			if (dbHelper.isUsable) {
				Cursor cc = dbHelper.rawQuery("select * from member where team_n="
						+ miv.team_n);
				if (cc.getCount() > 0) {
					cc.moveToFirst();

					// The cursor is left open here because the adapter reads from it while the
					// dialog is shown.
					ListAdapter listAdapter = new SimpleCursorAdapter(this,
							R.layout.mylistview, cc, new String[] { "name_chs",
									"name_rm" }, new int[] { R.id.name_chs,
									R.id.name_rm });

					new AlertDialog.Builder(this)
							.setTitle(miv.now_team)
							.setAdapter(listAdapter, listListener)
							.setPositiveButton(R.string.click_rt,
									new DialogInterface.OnClickListener() {
										// Empty handler: the button only dismisses the dialog.
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the page stays as it is.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the member's series row, the one whose _id equals miv.belongs_n, in a dialog titled
	 * with its name.
	 */
	private void showSeriesInfoForm() {
		try {
			/* Show Dialog */
			LayoutInflater liSeries = LayoutInflater.from(this);
			View mView = liSeries.inflate(R.layout.series_info_form, null);
			TextView seriesInfo = (TextView) mView
					.findViewById(R.id.series_info);

			DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, this);
			if (dbHelper.isUsable) {
				Cursor cc = dbHelper.rawQuery("select * from series where _id="
						+ miv.belongs_n);
				cc.moveToFirst();
				String mSeriesName = ValuesFromCursor.getString(cc, "name");

				String tt = this.getResources().getString(R.string.sinfo);
				tt = String.format(tt, ValuesFromCursor.getString(cc, "birthday"),
						ValuesFromCursor.getString(cc, "place"));

				// The text is indented by four spaces, and the series introduce is appended after
				// a space only when it is non-empty.
				String mInfoString = "    " + tt;
				tt = ValuesFromCursor.getString(cc, "introduce");
				if (!tt.equals("")) {
					mInfoString = mInfoString + " " + tt;
				}
				seriesInfo.setText(mInfoString);
				// All values have been copied into strings by now, so the cursor and database can
				// close before the dialog opens.
				cc.close();
				dbHelper.closeDb();

				new AlertDialog.Builder(this)
						.setTitle(mSeriesName)
						.setView(mView)
						.setPositiveButton(R.string.click_rt,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
