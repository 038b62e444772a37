/*
 * Tests the settings screen, its maintenance actions, the about screen and the menu's exit prompt.
 * settings() takes the intent that the menu starts for a result and builds ShowSetting from it.
 * back() presses Back, feeds the result to the menu with receiveResult and destroys the screen, so
 * the menu's result handling runs as it would on a device. The MySetting preferences hold tui (the
 * featured member's name), ShowMode and PicView. While checkBoxNM is unchecked, a .nomedia file
 * exists under appDir().
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
	static ActivityController<ShowSetting> settings(Activity menu) {
		click(menu, R.id.btnSetting);
		// Robolectric records the started-for-result intent instead of launching it, so the screen
		// is rebuilt here from that same intent.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		ActivityController<ShowSetting> controller = Robolectric.buildActivity(ShowSetting.class, intent).setup();
		idle();
		return controller;
	}

	/** Back on the settings screen, its result handed to the menu, then the screen destroyed. */
	static void back(Activity menu, ActivityController<ShowSetting> controller) {
		ShowSetting setting = controller.get();
		// Down and up together make one full Back press.
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(setting.isFinishing());
		ShadowActivity shadow = shadowOf(setting);
		// Hands the finished screen's result code and data to the menu, as the system would on
		// return.
		shadowOf(menu).receiveResult(setting.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		// The screen is destroyed only after its result has reached the menu.
		controller.pause().stop().destroy();
		idle();
	}

	@Test
	public void settingsAreSavedAndHandedBackOnBack() throws Exception {
		Activity menu = installed();
		File nomedia = new File(appDir(), ".nomedia");
		ActivityController<ShowSetting> controller = settings(menu);
		ShowSetting setting = controller.get();
		Spinner tui = (Spinner) setting.findViewById(R.id.spinnerTui);
		// The spinner starts on the featured member at row 0, and the NM box starts checked.
		assertEquals(0, tui.getSelectedItemPosition());
		assertTrue(((CheckBox) setting.findViewById(R.id.checkBoxNM)).isChecked());
		// Row 2 is 大岛优子 and radio1 sets ShowMode 1; the two clicks turn PicView off and uncheck
		// NM.
		tui.setSelection(2);
		click(setting, R.id.radio1);
		click(setting, R.id.checkBoxPV);
		click(setting, R.id.checkBoxNM);
		back(menu, controller);

		SharedPreferences prefs = menu.getSharedPreferences("MySetting", 0);
		assertEquals("大岛优子", prefs.getString("tui", null));
		assertEquals(1, prefs.getInt("ShowMode", 0));
		assertFalse(prefs.getBoolean("PicView", true));
		assertTrue(nomedia.exists());
		// The menu takes the new featured name from the returned result, and with ShowMode 1 that
		// button now opens the classic screen.
		assertEquals("大岛优子", text(menu, R.id.shouTui));
		click(menu, R.id.shouTui);
		assertEquals("大岛优子", next(menu, infomation.class).getIntent().getStringExtra("name"));

		// the next visit opens on the saved member, also after one before her is deleted;
		// checking the box again removes .nomedia
		DbHelper db = new DbHelper(DbHelper.INFO_DB, menu);
		// Deleting 高桥南 moves 大岛优子 from row 2 to row 1, so the spinner must find her by name, not
		// by a saved position.
		db.delete("member", "name_chs=?", new String[] {"高桥南"});
		controller = settings(menu);
		assertEquals(1, ((Spinner) controller.get().findViewById(R.id.spinnerTui)).getSelectedItemPosition());
		assertFalse(((CheckBox) controller.get().findViewById(R.id.checkBoxNM)).isChecked());
		click(controller.get(), R.id.checkBoxNM);
		back(menu, controller);
		assertFalse(nomedia.exists());
		assertEquals("大岛优子", prefs.getString("tui", null));

		// with the saved member deleted, the first member is offered
		db.delete("member", "name_chs=?", new String[] {"大岛优子"});
		db.closeDb();
		controller = settings(menu);
		assertEquals(0, ((Spinner) controller.get().findViewById(R.id.spinnerTui)).getSelectedItemPosition());
		back(menu, controller);
		assertEquals("小嶋阳菜", prefs.getString("tui", null));
	}

	/** Taps a maintenance item, answers its confirm dialog and waits for the work to finish. */
	static void maintain(ShowSetting setting, int item, int answer) throws InterruptedException {
		// The reset makes latestDialog the confirm dialog opened by this tap, not an earlier one.
		ShadowDialog.reset();
		click(setting, item);
		button(latestDialog(), answer);
		waitFor(ShadowDialog.getLatestDialog());
	}

	/**
	 * The value comes straight from getInt(0) on rawQuery's result, so the query must yield a
	 * single number such as count(*).
	 */
	static int count(Activity a, int db, String sql) {
		DbHelper helper = new DbHelper(db, a);
		int n = helper.rawQuery(sql).getInt(0);
		helper.closeDb();
		return n;
	}

	static void exec(Activity a, int db, String sql) {
		DbHelper helper = new DbHelper(db, a);
		helper.execSQL(sql, new Object[0]);
		helper.closeDb();
	}

	@Test
	public void maintenanceReinstallsBacksUpRestoresAndMakesFolders() throws Exception {
		Activity menu = installed();
		ShowSetting setting = settings(menu).get();
		String members = "select count(*) from member";
		// The extra row makes 9 members, so a reinstall shows up as the count going back to 8.
		exec(menu, DbHelper.INFO_DB, "insert into member (name_chs) values ('新成员')");

		// Declining keeps 9 members; confirming reinstalls the info database, which brings the
		// count back to 8.
		maintain(setting, R.id.checkedTextView1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(9, count(menu, DbHelper.INFO_DB, members));
		maintain(setting, R.id.checkedTextView1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, count(menu, DbHelper.INFO_DB, members));

		// The singles reinstall refills the emptied list table with its 3 rows.
		exec(menu, DbHelper.SINGLE_DB, "delete from list");
		maintain(setting, R.id.checkedSingle, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, count(menu, DbHelper.SINGLE_DB, "select count(*) from list"));

		// Backup writes akb48_info_bak under appDir(); deleting row 1 and then restoring brings
		// the count back to 8.
		maintain(setting, R.id.checkedBackup, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(appDir(), "akb48_info_bak").exists());
		exec(menu, DbHelper.INFO_DB, "delete from member where _id=1");
		maintain(setting, R.id.checkedRestore, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, count(menu, DbHelper.INFO_DB, members));

		// This action makes one folder per member, named by romaji name.
		maintain(setting, R.id.checkedTextView2, DialogInterface.BUTTON_POSITIVE);
		for (String name : new String[] {"Kojima Haruna", "Takahashi Minami", "Oshima Yuko", "Kashiwagi Yuki",
				"Watanabe Mayu", "Shimazaki Haruka", "Kojima Mako", "Maeda Atsuko"}) {
			assertTrue(name, new File(appDir(), name).isDirectory());
		}
	}

	@Test
	public void aboutShowsTheVersionAndBothDatabases() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnAbout);
		String about = text(next(menu, AboutActivity.class), R.id.textAView1);
		// Both databases return the same row, so the about text is the version string followed by
		// that row twice, with blank lines between the blocks.
		String row = "{\"name\":\"kevin\",\"date\":\"2012-08-28\",\"language\":\"zh-CN\",\"version\":1}";
		assertEquals(menu.getString(R.string.version) + "\n\n" + row + "\n\n" + row, about);
	}

	@Test
	public void backOnTheMenuAsksBeforeLeaving() throws Exception {
		Activity menu = installed();
		// Back on the menu only raises the app_exit dialog: the negative button keeps the app
		// running and the positive button finishes it.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
		assertEquals(menu.getString(R.string.app_exit), message(latestDialog()));
		button(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		// The second time only key-down is sent, and it still raises the dialog.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}
}
