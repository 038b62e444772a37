/*
 * Plays the guess game from the installed menu. rightAnswer tries all four answers and keeps the
 * one judged right, together with the name its dialog shows. clues rebuilds, from MemberInfoHelper
 * and the singles database, every sentence that the question formats can produce for that name,
 * and each question shown must be one of them. The second test edits the member database so that
 * every member is graduated and the second nickname is blank, then plays rounds until both kinds
 * of clue appear.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class GuessTest extends AppTest {
	static final int[] QUESTIONS = {R.id.question1, R.id.question2, R.id.question3, R.id.question4};
	static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

	/** Every clue that the question formats can make about a member. */
	static Set<String> clues(Activity a, String name) {
		MemberInfoHelper helper = MemberInfoHelper.getInstance();
		helper.setName(name);
		MemberInfoValue m = helper.getMemberInfoValue();
		String[] q = a.getResources().getStringArray(R.array.question);
		Set<String> clues = new HashSet<>();
		// team_n 20 marks a graduated member: format 1 names the old team and format 0 the current
		// one.
		clues.add(m.team_n == 20 ? String.format(q[1], m.belongs, m.old_team) : String.format(q[0], m.belongs, m.now_team));
		clues.add(String.format(q[2], m.birthplace, m.birthday));
		DbHelper singles = new DbHelper(DbHelper.SINGLE_DB, a);
		Cursor c = singles.rawQuery("select name_song from members where name_chs=?", new String[] {name});
		for (; !c.isAfterLast(); c.moveToNext()) {
			clues.add(String.format(q[3], c.getString(0)));
		}
		// A member with no singles gets the fixed format 4 instead of a song clue.
		if (c.getCount() == 0) {
			clues.add(q[4]);
		}
		c.close();
		singles.closeDb();
		for (String kit : m.name_kit) {
			clues.add(String.format(q[5], kit));
		}
		clues.add(String.format(q[6], m.m_co));
		clues.add(String.format(q[7], m.height));
		clues.add(String.format(q[8], m.name_wsy));
		clues.add(String.format(q[9], m.name_rm));
		return clues;
	}

	/** Picks each answer in turn: the one judged right, with the name the dialog shows. */
	static String[] rightAnswer(GuessTheMember guess) {
		String[] right = null;
		for (int i = 0; i < 4; i++) {
			ShadowDialog.reset();
			click(guess, ANSWERS[i]);
			AlertDialog dialog = latestDialog();
			String title = Shadows.shadowOf(dialog).getTitle().toString();
			String shown = ((TextView) dialog.findViewById(R.id.dname_chs)).getText().toString();
			if (title.equals(guess.getString(R.string.urright))) {
				// Only one of the four answers may be judged right.
				assertEquals(null, right);
				right = new String[] {String.valueOf(i), shown};
			} else {
				assertEquals(guess.getString(R.string.urwrong), title);
			}
			dialog.dismiss();
		}
		assertNotNull(right);
		return right;
	}

	@Test
	public void guessAsksAboutOneMemberAndJudgesThePick() throws Exception {
		Activity menu = installed();
		click(menu, R.id.btnGuess);
		GuessTheMember guess = next(menu, GuessTheMember.class);
		String[] right = rightAnswer(guess);
		String name = right[1];
		// An answer's text starts with the name, followed by two spaces and a parenthesis.
		assertTrue(text(guess, ANSWERS[Integer.parseInt(right[0])]).startsWith(name + "  ("));
		Set<String> clues = clues(guess, name);
		Set<Integer> colours = new HashSet<>();
		for (int id : QUESTIONS) {
			assertTrue(text(guess, id), clues.contains(text(guess, id)));
			colours.add(((ColorDrawable) guess.findViewById(id).getBackground()).getColor());
		}
		// The four questions must have four distinct background colours.
		assertEquals(4, colours.size());

		click(guess, ANSWERS[Integer.parseInt(right[0])]);
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(name, loaded(next(guess, NewUI.class)).getIntent().getStringExtra("name"));

		click(guess, ANSWERS[0]);
		// The neutral button on a wrong answer's dialog finishes the game; the negative one used
		// below leaves it open.
		button(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(guess.isFinishing());
	}

	@Test
	public void aGraduatedMemberIsAskedAboutWithHerOldTeamAndFilledNicknames() throws Exception {
		Activity menu = installed();
		DbHelper db = new DbHelper(DbHelper.INFO_DB, menu);
		// Setting team_n to 20 in every row makes every member graduated.
		db.execSQL("update member set team_n=?", new Object[] {20});
		// the first and third nicknames filled, the second left blank
		db.execSQL("update nickname set kitb='', kitc=kita||?", new Object[] {"ちゃん"});
		db.closeDb();
		click(menu, R.id.btnGuess);
		GuessTheMember guess = next(menu, GuessTheMember.class);
		String[] q = guess.getResources().getStringArray(R.array.question);
		// graduated is format 1 from its first full-width comma onward; its first four characters
		// mark a graduation clue.
		String graduated = q[1].substring(q[1].indexOf("，"));
		boolean asked = false;
		boolean third = false;
		// Rounds repeat, up to 40, until a graduation clue and a third-nickname clue have both
		// appeared.
		for (int round = 0; round < 40 && !(asked && third); round++) {
			String name = rightAnswer(guess)[1];
			for (int id : QUESTIONS) {
				String clue = text(guess, id);
				assertTrue(clue, clues(guess, name).contains(clue));
				// A blank nickname must never produce an empty nickname clue.
				assertFalse(clue, clue.equals(String.format(q[5], "")));
				asked |= clue.contains(graduated.substring(0, 4));
				third |= clue.endsWith("ちゃん”");
			}
			click(guess, ANSWERS[0]);
			button(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertFalse(guess.isFinishing());
		}
		assertTrue(asked);
		assertTrue(third);
	}
}
