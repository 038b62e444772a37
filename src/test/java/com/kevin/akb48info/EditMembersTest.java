/*
 * Drives member editing end to end from the installed main menu: the all-members list, a long
 * press, the chosen operation and the NewMember form. Each test then checks the result in the
 * list, in NewUI, in the search or through MemberInfoHelper. The helpers follow the order that
 * saving needs: a confirm dialog, then a done dialog, after which the form finishes. The tests
 * rely on the installed data, such as eight members listed in a fixed order with 小嶋阳菜 first.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EditMembersTest extends AppTest {
	/** All members, then the operation picked from a long press on a row. */
	static myListView operate(Activity menu, int row, int operation) {
		click(menu, R.id.btnAll);
		myListView list = next(menu, myListView.class);
		tapRow(list(list), row, true);
		AlertDialog operations = latestDialog();
		assertEquals(list.getString(R.string.select), shadowOf(operations).getTitle().toString());
		shadowOf(operations).clickOnItem(operation);
		idle();
		return list;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void save(NewMember form) {
		// The first dialog asks for confirmation with R.string.rus and the second reports with
		// R.string.operations; the form finishes only after both are accepted.
		click(form, R.id.btnSure);
		assertEquals(form.getString(R.string.rus), message(latestDialog()));
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(form.getString(R.string.operations), message(latestDialog()));
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	static int selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	@Test
	public void newMemberIsSavedListedShownAndFoundByNickname() throws Exception {
		Activity menu = installed();
		myListView list = operate(menu, 0, 2);
		NewMember form = next(list, NewMember.class);
		Calendar today = Calendar.getInstance();
		// A new form's birthday defaults to today with the month padded and the day not, e.g.
		// 2012-03-7.
		assertEquals(String.format("%d-%02d-%d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), text(form, R.id.birthday));
		int[] spinners = {R.id.birth_place, R.id.team, R.id.team_old, R.id.bloodtype, R.id.belong, R.id.smallteam};
		// Entry counts of the spinners above, in the same order, e.g. eight birthplaces and
		// fourteen teams.
		int[] sizes = {8, 14, 14, 5, 4, 6};
		for (int i = 0; i < spinners.length; i++) {
			assertEquals(sizes[i], ((Spinner) form.findViewById(spinners[i])).getCount());
		}
		((Spinner) form.findViewById(R.id.team)).setSelection(2);
		((Spinner) form.findViewById(R.id.birth_place)).setSelection(6);
		// idle lets the spinners lay out, since their selection is read from the laid-out view.
		idle();

		type(form, R.id.name_chs, "松井珠理奈");
		type(form, R.id.name_jp, "松井珠理奈");
		type(form, R.id.name_rm, "Matsui Jurina");
		// After the reset, any dialog must come from this save attempt, so a null proves the form
		// refused to save.
		ShadowDialog.reset();
		click(form, R.id.btnSure);
		assertNull("saved without a nickname", ShadowDialog.getLatestDialog());
		type(form, R.id.name_kit1, "じゅりな");
		type(form, R.id.mheight, "163");
		type(form, R.id.in_time, "11");
		save(form);

		// The list was started through next, so resume can pause and resume it, and its onResume
		// reloads with the new row.
		resume(list);
		tapRow(list(list), names(list(list)).indexOf("松井珠理奈"), false);
		NewUI ui = loaded(next(list, NewUI.class));
		assertEquals("松井珠理奈|Matsui Jurina", text(ui, R.id.titletext));
		assertEquals("昵称: じゅりな", text(ui, R.id.nameKit1));
		assertEquals("身高: 163.0 cm", text(ui, R.id.infoHeight));
		assertEquals("B: 不明", text(ui, R.id.infoSWB));
		assertEquals("出生地: 爱知县", text(ui, R.id.infoPlace));
		// The introduction combines the in_time value 11 with the old team and the current team.
		assertTrue(text(ui, R.id.introduce).contains("11期加入AKB48，原属TeamA，现属TeamB"));

		click(menu, R.id.btnForclass);
		forClass teams = next(menu, forClass.class);
		click(teams, R.id.btnSearch);
		akb48 search = next(teams, akb48.class);
		// The nickname prefix じゅり is enough for the search to find her.
		MembersTest.search(search, "じゅり");
		assertEquals(List.of("松井珠理奈"), names(list(next(search, myListView.class))));
	}

	@Test
	public void editFillsTheFormFromTheMemberAndSavesTheChange() throws Exception {
		Activity menu = installed();
		// Row 3 of the all-members list is 柏木由纪; her stored values fill the text fields and select
		// each spinner position.
		NewMember form = next(operate(menu, 3, 0), NewMember.class);
		assertEquals("柏木由纪", text(form, R.id.name_chs));
		assertEquals("Kashiwagi Yuki", text(form, R.id.name_rm));
		assertEquals("ゆきりん", text(form, R.id.name_kit1));
		assertEquals("164.0", text(form, R.id.mheight));
		assertEquals("3", text(form, R.id.in_time));
		int[] spinners = {R.id.birth_place, R.id.team, R.id.team_old, R.id.bloodtype, R.id.belong, R.id.smallteam};
		int[] positions = {4, 2, 2, 2, 0, 4};
		for (int i = 0; i < spinners.length; i++) {
			assertEquals(positions[i], selected(form, spinners[i]));
		}
		assertTrue(((android.widget.ImageView) form.findViewById(R.id.headPic)).getDrawable() != null);
		// her Chinese name corrected
		type(form, R.id.name_chs, "柏木由紀");
		save(form);

		// a graduated member: 卒业 with her graduation text
		myListView list = operate(menu, 7, 0);
		NewMember graduate = next(list, NewMember.class);
		assertEquals(13, selected(graduate, R.id.team));
		assertEquals(0, selected(graduate, R.id.team_old));
		assertEquals("2012年08月27日毕业", text(graduate, R.id.tip));
		type(graduate, R.id.mheight, "160");
		save(graduate);
		resume(list);
		assertTrue(names(list(list)).contains("柏木由紀"));
		tapRow(list(list), 7, false);
		NewUI ui = loaded(next(list, NewUI.class));
		assertEquals("前田敦子", text(ui, R.id.nameChs));
		assertEquals("身高: 160.0 cm", text(ui, R.id.infoHeight));
		assertTrue(text(ui, R.id.introduce), text(ui, R.id.introduce).contains("原属TeamA，现属卒业"));
		MemberInfoHelper helper = MemberInfoHelper.getInstance();
		helper.setName("前田敦子");
		// For a graduate, the team field holds the graduation text instead of a team name.
		assertEquals("2012年08月27日毕业", helper.getMemberInfoValue().team);
		helper.setName("柏木由紀");
		// The rename kept her nickname, so the edit updated her row and did not replace it with a
		// new one.
		assertEquals("ゆきりん", helper.getMemberInfoValue().name_kit[0]);
	}

	@Test
	public void deleteAsksThenRemovesTheMember() throws Exception {
		Activity menu = installed();
		myListView list = operate(menu, 0, 1);
		assertEquals(list.getString(R.string.deletem), message(latestDialog()));
		button(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("小嶋阳菜", names(list(list)).get(0));

		tapRow(list(list), 0, true);
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Eight members less the deleted one.
		assertEquals(7, names(list(list)).size());
		assertFalse(names(list(list)).contains("小嶋阳菜"));
		MemberInfoHelper helper = MemberInfoHelper.getInstance();
		helper.setName("小嶋阳菜");
		assertNull(helper.getMemberInfoValue());
		// deleting her again finds no one and leaves the other members readable
		assertNull(helper.deleteMemberInfoValue("小嶋阳菜"));
		helper.setName("前田敦子");
		assertEquals("前田敦子", helper.getMemberInfoValue().name_chs);
		// she was the featured member: her button now opens nothing
		click(menu, R.id.shouTui);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void cancelAsksThenLeavesWithoutSaving() throws Exception {
		Activity menu = installed();
		NewMember form = next(operate(menu, 0, 2), NewMember.class);
		type(form, R.id.name_chs, "松井珠理奈");
		click(form, R.id.btnCancel);
		assertEquals(form.getString(R.string.ruc), message(latestDialog()));
		// Declining the cancel prompt keeps the form open with the text already typed.
		button(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		click(form, R.id.btnCancel);
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		// Nothing was saved, so the typed name finds no member.
		MemberInfoHelper.getInstance().setName("松井珠理奈");
		assertNull(MemberInfoHelper.getInstance().getMemberInfoValue());
	}

	static void pickDate(EditText field) {
		ShadowDialog.reset();
		// A touch on the field, not a click, opens the date picker.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March, and the field shows 2012-03-7.
		picker.updateDate(2012, 2, 7);
		button(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void photoComesFromTheGalleryThroughCropAndDatesFromThePicker() throws Exception {
		Activity menu = installed();
		NewMember form = next(operate(menu, 0, 2), NewMember.class);

		click(form, R.id.headPic);
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri picked = Uri.fromFile(new java.io.File(appDir(), "picked.jpg"));
		// The gallery result is not used directly; it is passed on to the crop activity.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// Crop asks for a 120 by 150 bitmap returned in the data extra, which the form then stores
		// as the avatar.
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));
		assertEquals(150, crop.intent.getIntExtra("outputY", 0));
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888)));

		pickDate((EditText) form.findViewById(R.id.birthday));
		assertEquals("2012-03-7", text(form, R.id.birthday));
		pickDate((EditText) form.findViewById(R.id.tip));
		assertEquals("2012年03月7日毕业", text(form, R.id.tip));

		type(form, R.id.name_chs, "松井珠理奈");
		type(form, R.id.name_rm, "Matsui Jurina");
		type(form, R.id.name_kit1, "じゅりな");
		for (int id : new int[] {R.id.mheight, R.id.SW_B, R.id.SW_W, R.id.SW_H}) {
			// The form still saves with -1 in the height and in the three size fields.
			type(form, id, "-1");
		}
		save(form);
		MemberInfoHelper.getInstance().setName("松井珠理奈");
		MemberInfoValue saved = MemberInfoHelper.getInstance().getMemberInfoValue();
		assertEquals("2012-03-7", saved.birthday);
		// The avatar is stored as encoded bytes that decode back to the cropped 120 by 150 size.
		Bitmap photo = BitmapFactory.decodeByteArray(saved.avatar, 0, saved.avatar.length);
		assertEquals(120, photo.getWidth());
		assertEquals(150, photo.getHeight());
	}
}
