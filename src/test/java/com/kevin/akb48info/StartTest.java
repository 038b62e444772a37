/*
 * Tests the first start, which asks with the dbmatch dialog to install both databases, and a later
 * start that shows no dialog and puts the first member on the featured button. It also checks that
 * declining the install finishes the menu without creating the info database file.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
	@Test
	public void firstStartInstallsBothDatabasesThenStartsQuietly() throws Exception {
		Activity menu = launch();
		assertEquals(menu.getString(R.string.dbmatch), message(latestDialog()));

		installed();
		DbHelper info = new DbHelper(DbHelper.INFO_DB, menu);
		DbHelper single = new DbHelper(DbHelper.SINGLE_DB, menu);
		// After installed(), both databases must open and match the versions that AboutActivity
		// holds.
		assertTrue(info.isUsable && info.dbIsMatch(AboutActivity.DB_INFO_VERSION));
		assertTrue(single.isUsable && single.dbIsMatch(AboutActivity.DB_SINGLE_VERSION));
		info.closeDb();
		single.closeDb();

		// The reset means any dialog seen next comes from the second launch.
		ShadowDialog.reset();
		Activity again = launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("小嶋阳菜", text(again, R.id.shouTui));
	}

	@Test
	public void declinedInstallLeavesTheApp() throws Exception {
		Activity menu = launch();
		button(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
		assertFalse(new java.io.File(appDir(), "akb48_info.db").exists());
	}
}
