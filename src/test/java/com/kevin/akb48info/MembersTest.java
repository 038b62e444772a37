/*
 * Robolectric tests that drive the member screens from the main menu: the all-members list, the
 * team buttons and their lists, name search, the featured-member button, and the two profile
 * screens. Each test starts from installed() and moves from screen to screen with next(), which is
 * given the current activity and the class expected to open. The helpers here read a view's bitmap
 * or background colour, type a search, write a birthday into the info database, and open a profile
 * by row from the all-members list. The expected names and texts are those present after
 * installed(), so changes to that data change these assertions.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class MembersTest extends AppTest {
	/**
	 * Returns null when the ImageView has no drawable, so tests can assert that a picture was left
	 * unset; any other kind of drawable than a BitmapDrawable makes the cast throw.
	 */
	static android.graphics.Bitmap bitmap(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? null : ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
	}

	/**
	 * Works only for a plain colour background; any other background makes the cast throw.
	 */
	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void allMembersListInTeamThenNameOrderAndOpenTheProfile() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnAll);
		// The order matches the team buttons in the next test (A, K, B, 4, then the two groups
		// after them), and within a team it goes by name.
		myListView list = next(menu, myListView.class);
		assertEquals(List.of("小嶋阳菜", "高桥南", "大岛优子", "柏木由纪", "渡边麻友", "岛崎遥香", "小嶋真子", "前田敦子"),
				names(list(list)));
		// Row 2 in that order is 大岛优子, so the profile that opens must carry her name.
		tapRow(list(list), 2, false);
		NewUI ui = loaded(next(list, NewUI.class));
		assertEquals("大岛优子", text(ui, R.id.nameChs));
	}

	@Test
	public void teamButtonsListTheirMembersAndSearchOpens() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnForclass);
		forClass teams = next(menu, forClass.class);
		// The ad container must have no children once the teams screen is up.
		assertEquals(0, ((LinearLayout) teams.findViewById(R.id.AdLinearLayout)).getChildCount());
		// Buttons and expected members are paired by index, so both arrays must keep the same
		// length and order.
		int[] buttons = {R.id.btnTA, R.id.btnTK, R.id.btnTB, R.id.btnT4, R.id.btnTY, R.id.btnTEl};
		String[][] members = {{"小嶋阳菜", "高桥南"}, {"大岛优子"}, {"柏木由纪", "渡边麻友"}, {"岛崎遥香"},
				{"小嶋真子"}, {"前田敦子"}};
		for (int i = 0; i < buttons.length; i++) {
			click(teams, buttons[i]);
			// Each button starts a new list screen, and each one is looked up from the teams
			// screen.
			assertEquals(List.of(members[i]), names(list(next(teams, myListView.class))));
		}
		click(teams, R.id.btnSearch);
		next(teams, akb48.class);
	}

	/**
	 * Types the text and presses search; the caller then picks up whatever screen or dialog that
	 * opens.
	 */
	static void search(akb48 search, String text) {
		((EditText) search.findViewById(R.id.edit)).setText(text);
		click(search, R.id.button);
	}

	@Test
	public void searchFindsByAnyNameOrNicknameAndSaysWhenNothingMatches() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnForclass);
		forClass teams = next(menu, forClass.class);
		click(teams, R.id.btnSearch);
		akb48 search = next(teams, akb48.class);
		assertEquals(0, ((LinearLayout) search.findViewById(R.id.AdLinearLayout)).getChildCount());
		// Chinese, romaji, 50-sound and Japanese name parts, then nicknames
		String[][] cases = {{"优子", "大岛优子"}, {"mayu", "渡边麻友"}, {"かしわぎ", "柏木由纪"}, {"陽菜", "小嶋阳菜"},
				{"たかみな", "高桥南"}, {"こじは", "小嶋阳菜"}};
		// Each term opens its own list screen, which must hold exactly the one expected member;
		// the term is also the assertion message.
		for (String[] c : cases) {
			search(search, c[0]);
			assertEquals(c[0], List.of(c[1]), names(list(next(search, myListView.class))));
		}

		// An empty search must start no activity.
		search(search, "");
		assertNull(shadowOf(search).getNextStartedActivity());

		// The apostrophe term matches nobody, yet it still opens a list screen, which shows the
		// search_result dialog; its positive button finishes that empty list.
		search(search, "a'b");
		myListView none = next(search, myListView.class);
		AlertDialog empty = latestDialog();
		assertEquals(none.getString(R.string.search_result), message(empty));
		button(empty, DialogInterface.BUTTON_POSITIVE);
		assertTrue(none.isFinishing());
	}

	@Test
	public void featuredMemberOpensTheProfileNamedOnTheButton() throws Exception {
		Activity menu = installed();
		// After install, the featured button opens 小嶋阳菜.
		click(menu, R.id.shouTui);
		assertEquals("小嶋阳菜", text(loaded(next(menu, NewUI.class)), R.id.nameChs));
	}

	/**
	 * Stores the given day shifted back twenty years, as year-month-day with no zero padding. For
	 * example, month index 2 and day 5 of year Y are stored as (Y-20)-3-5, because Calendar months
	 * start at 0.
	 */
	static void setBirthday(Activity a, String name, Calendar day) {
		DbHelper db = new DbHelper(DbHelper.INFO_DB, a);
		db.execSQL("update member set birthday=? where name_chs=?", new Object[] {
				day.get(Calendar.YEAR) - 20 + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), name});
		db.closeDb();
	}

	/**
	 * Rows follow the team order checked in the first test, so row 0 is 小嶋阳菜, row 6 is the trainee
	 * and row 7 is the graduate.
	 */
	static NewUI profile(Activity menu, int row) throws Exception {
		click(menu, R.id.btnAll);
		myListView list = next(menu, myListView.class);
		tapRow(list(list), row, false);
		return loaded(next(list, NewUI.class));
	}

	@Test
	public void newProfileShowsTheMember() throws Exception {
		Activity menu = installed();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// 高桥南's birthday is today and 小嶋阳菜's was yesterday, so only 高桥南's profile shows the
		// birthday picture, as checked below.
		setBirthday(menu, "高桥南", Calendar.getInstance());
		setBirthday(menu, "小嶋阳菜", yesterday);
		// The clone leaves yesterday unchanged; birthday then holds the same date that setBirthday
		// wrote.
		Calendar birthday = (Calendar) yesterday.clone();
		birthday.add(Calendar.YEAR, -20);

		NewUI ui = profile(menu, 0);
		assertEquals("小嶋阳菜|Kojima Haruna", text(ui, R.id.titletext));
		assertEquals("小嶋陽菜", text(ui, R.id.nameJp));
		assertEquals("こじまはるな", text(ui, R.id.nameWsy));
		assertEquals("昵称: にゃんにゃん", text(ui, R.id.nameKit1));
		assertEquals("こじはる", text(ui, R.id.nameKit2));
		assertEquals("身高: 164.0 cm", text(ui, R.id.infoHeight));
		assertEquals("B: 不明", text(ui, R.id.infoSWB));
		assertEquals("出生地: 埼玉县", text(ui, R.id.infoPlace));
		// The expected sign comes from DateUtil.getConstellation applied to that same date string,
		// so it holds on any day the test runs.
		String constellation = ui.getResources().getStringArray(R.array.constellation)[DateUtil.getConstellation(
				birthday.get(Calendar.YEAR) + "-" + (birthday.get(Calendar.MONTH) + 1) + "-" + birthday.get(Calendar.DAY_OF_MONTH))];
		String intro = text(ui, R.id.introduce);
		assertTrue(intro, intro.startsWith("小嶋阳菜，出生于埼玉县，A型血，" + constellation + "。1期加入AKB48，原属TeamA，现属TeamA"));
		assertTrue(intro, intro.endsWith("\nAKB48一期生。"));
		assertNull(bitmap(ui, R.id.imageBirthday));
		assertNotNull(bitmap(ui, R.id.imageSmallteam));
		assertNotNull(bitmap(ui, R.id.imageTeam));
		// The name strip takes the Team A colour and the series icon takes the AKB colour.
		assertEquals(ui.getResources().getColor(R.color.teama), color(ui.findViewById(R.id.nameSpace)));
		assertEquals(ui.getResources().getColor(R.color.akb), color(ui.findViewById(R.id.imageSeries)));

		// the series dialog
		click(ui, R.id.imageSeries);
		AlertDialog series = latestDialog();
		assertEquals("AKB48", shadowOf(series).getTitle().toString());
		assertEquals("    成立于2005-12-08，地点: 东京都秋叶原。 以“可以见面的偶像”为理念，在秋叶原的专用剧场每天公演。",
				((android.widget.TextView) series.findViewById(R.id.series_info)).getText().toString());
		button(series, DialogInterface.BUTTON_POSITIVE);

		// the team dialog: a pick opens that member
		click(ui, R.id.imageTeam);
		AlertDialog team = latestDialog();
		assertEquals("TeamA", shadowOf(team).getTitle().toString());
		// TeamA has two members in this data. Item 1 is 高桥南, and her profile opens from this one
		// and shows the birthday picture because her birthday is today.
		assertEquals(2, team.getListView().getAdapter().getCount());
		shadowOf(team).clickOnItem(1);
		idle();
		NewUI other = loaded(next(ui, NewUI.class));
		assertEquals("高桥南", text(other, R.id.nameChs));
		assertNotNull(bitmap(other, R.id.imageBirthday));

		// Back closes an open picture drawer first
		SlidingDrawer drawer = (SlidingDrawer) ui.findViewById(R.id.slidingDrawer1);
		// With the drawer open, Back must close the drawer and leave the profile running.
		drawer.open();
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isOpened());
		assertFalse(ui.isFinishing());
	}

	@Test
	public void newProfileMarksUnknownHeightAndOtherTeams() throws Exception {
		Activity menu = installed();
		// Row 6 has no height and is in the trainee group: its height shows 不明, its colour is
		// teamy and it has no small-team picture.
		NewUI trainee = profile(menu, 6);
		assertEquals("身高: 不明", text(trainee, R.id.infoHeight));
		assertEquals(trainee.getResources().getColor(R.color.teamy), color(trainee.findViewById(R.id.nameSpace)));
		assertNull(bitmap(trainee, R.id.imageSmallteam));
		NewUI graduate = profile(menu, 7);
		assertEquals(graduate.getResources().getColor(R.color.teame), color(graduate.findViewById(R.id.nameSpace)));
	}

	@Test
	public void classicProfileShowsTheMemberInTheSavedMode() throws Exception {
		Activity menu = installed();
		// ShowMode 1 in MySetting makes the same row tap open the classic infomation screen
		// instead of NewUI.
		menu.getSharedPreferences("MySetting", 0).edit().putInt("ShowMode", 1).commit();
		click(menu, R.id.btnAll);
		myListView list = next(menu, myListView.class);
		tapRow(list(list), 0, false);
		infomation info = next(list, infomation.class);
		// The classic screen prints the Chinese name one character per line.
		assertEquals("小\n嶋\n阳\n菜", text(info, R.id.textView1));
		assertEquals("小嶋陽菜", text(info, R.id.textView2));
		assertEquals("Kojima Haruna", text(info, R.id.textView3));
		assertEquals("身高: 164.0 cm", text(info, R.id.textView7));
		// Unknown measurements show here as -1.0, while NewUI shows 不明.
		assertEquals("三围: -1.0 / -1.0 / -1.0", text(info, R.id.textView8));
		assertEquals("昵称: にゃんにゃん こじはる  ", text(info, R.id.textView5));
		// The birthday is left as installed in this test, and 白羊座 follows from it.
		assertEquals("1988-04-19，出生于埼玉县，A型血，白羊座。1期加入AKB48，原属TeamA，现属TeamA，所属事务所: 太田プロダクション。",
				text(info, R.id.textView6));
		assertEquals(info.getResources().getColor(R.color.teama), color(info.findViewById(R.id.imageview3)));
		// The team image must be built from the team_af resource.
		assertEquals(R.drawable.team_af, shadowOf(((ImageView) info.findViewById(R.id.imageview2)).getDrawable()).getCreatedFromResId());
	}
}
