/*
 * Tests the singles list and a single's screen: its detail fields, cover paging, the song tab with
 * credits and singers, and tapping a singer. coverColor reads one pixel of the cover to tell
 * covers apart, and rows reads one TextView from each laid-out row of a list. The second test
 * renames one single in all four tables of the singles database to a title containing apostrophes.
 * It then checks that the screen still loads that single's details, song and members.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SinglesTest extends AppTest {
	static int coverColor(SingleView view) {
		// The single pixel at (5, 5) is what tells covers apart, so two covers must differ there.
		return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageview1)).getDrawable()).getBitmap().getPixel(5, 5);
	}

	static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<>();
		// Only laid-out children are read, so rows that were never drawn are left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return rows;
	}

	@Test
	public void singlesListOpensTheSingleWithItsDetailsCoversAndSongs() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnSingle);
		SingleList singles = next(menu, SingleList.class);
		ListView list = list(singles);
		tapRow(list, 1, false);
		// Row 1, the one tapped, is ヘビーローテーション.
		assertEquals(List.of("会いたかった", "ヘビーローテーション", "真夏のSounds good!"), rows(list, R.id.name));
		assertEquals(List.of("想见你", "重度轮回", "盛夏好声音"), rows(list, R.id.name_chs));
		assertEquals(List.of("2006-10-25", "2010-08-18", "2012-05-23"), rows(list, R.id.publish_time));

		SingleView single = next(singles, SingleView.class);
		assertEquals("ヘビーローテーション", text(single, R.id.textViewTitle));
		// Details and view ids are paired by index.
		String[] details = {"重度轮回", "2010-08-18", "55周", "最高2位", "22.6万", "55.6万", "第17张单曲"};
		int[] ids = {R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(details[i], text(single, ids[i]));
		}
		int first = coverColor(single);
		// Prev from the first cover reaches a different cover, and next returns to the first and
		// then to that same cover again, as two covers in a cycle would.
		click(single, R.id.btnPrev);
		int last = coverColor(single);
		assertTrue(first != last);
		click(single, R.id.btnNext);
		assertEquals(first, coverColor(single));
		click(single, R.id.btnNext);
		assertEquals(last, coverColor(single));

		// Tab 1 holds the song spinner and the singer list.
		single.getTabHost().setCurrentTab(1);
		Spinner songs = (Spinner) single.findViewById(R.id.songspinner);
		assertEquals(2, songs.getCount());
		ListView members = (ListView) single.findViewById(R.id.lvmem);
		songs.setSelection(1);
		idle();
		assertEquals("ヤングメン", text(single, R.id.songtitle));
		assertEquals("年轻人", text(single, R.id.songchs));
		assertEquals("作词: 秋元康", text(single, R.id.songauhtor));
		assertEquals("作曲: 岡田実音", text(single, R.id.songcompose));
		assertEquals("编曲: 野中\"まさ\"雄一", text(single, R.id.songarranger));
		// The second song has no singer rows, so the list is left without an adapter.
		assertNull(members.getAdapter());

		songs.setSelection(0);
		idle();
		assertEquals("ヘビーローテーション", text(single, R.id.songtitle));
		assertEquals("作曲: 山崎燿", text(single, R.id.songcompose));
		assertEquals(List.of("大岛优子", "前田敦子", "篠田麻里子", "柏木由纪", "渡边麻友"), names(members));
		// Row 2, 篠田麻里子, is not in the member list, so tapping it opens nothing; row 0 opens 大岛优子's
		// profile.
		tapRow(members, 2, false);
		assertNull(shadowOf(single).getNextStartedActivity());
		tapRow(members, 0, false);
		assertEquals("大岛优子", text(loaded(next(single, NewUI.class)), R.id.nameChs));
	}

	@Test
	public void aTitleWithAnApostropheOpensWithItsSongAndMembers() throws Exception {
		Activity menu = installed();
		DbHelper db = new DbHelper(DbHelper.SINGLE_DB, menu);
		String title = "Heavy Rotation (Rock'n'Roll)";
		// The single's name links the four tables, so each table is renamed to keep them joined;
		// the song name columns are renamed after that.
		for (String table : new String[] {"list", "cover", "songs", "members"}) {
			db.execSQL("update " + table + " set name=? where name=?", new Object[] {title, "ヘビーローテーション"});
		}
		db.execSQL("update songs set name_song=? where name_song=?", new Object[] {title, "ヘビーローテーション"});
		db.execSQL("update members set name_song=? where name_song=?", new Object[] {title, "ヘビーローテーション"});
		db.closeDb();
		click(menu, R.id.btnSingle);
		SingleList singles = next(menu, SingleList.class);
		tapRow(list(singles), 1, false);
		SingleView single = next(singles, SingleView.class);
		assertEquals(title, text(single, R.id.textViewTitle));
		assertEquals("重度轮回", text(single, R.id.textView0));
		assertEquals(title, text(single, R.id.songtitle));
		// All 5 singers still load under the title with apostrophes.
		assertEquals(5, names((ListView) single.findViewById(R.id.lvmem)).size());
	}
}
