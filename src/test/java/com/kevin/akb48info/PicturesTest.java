/*
 * Tests the picture grid on both profile screens. Files in a folder under appDir() that is named
 * by the member's romaji name show as grid cells and get thumbnails. Tapping a cell opens the
 * picture either in pic_win or through an ACTION_VIEW intent, depending on the PicView setting.
 * pictures() writes two PNG images, one of them with an upper-case JPG extension, plus a text
 * file, and grid() checks that every cell renders a bitmap.
 */
package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;

public class PicturesTest extends AppTest {
	/** Two pictures and a text file in the member's folder. */
	static File pictures(String nameRm) throws Exception {
		// The folder name must be the member's romaji name; Kojima Haruna is the featured member
		// after install.
		File dir = new File(appDir(), nameRm);
		dir.mkdirs();
		// The grid puts a.JPG at position 0 and b.png at position 1, as the taps below expect, and
		// a.JPG is counted despite its upper-case extension.
		for (String name : new String[] {"b.png", "a.JPG"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				// The .JPG file is PNG data too; the Android bitmap decoder reads the format from
				// the content, not the name.
				Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// This non-image file must be left out, so the grid holds 2 cells.
		try (FileWriter notes = new FileWriter(new File(dir, "notes.txt"))) {
			notes.write("not a picture");
		}
		return dir;
	}

	static GridView grid(Activity profile) {
		GridView grid = (GridView) profile.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		// getView gets no view to reuse, so each cell is built fresh and must already hold a
		// bitmap.
		for (int i = 0; i < adapter.getCount(); i++) {
			View cell = adapter.getView(i, null, grid);
			assertNotNull(((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap());
		}
		return grid;
	}

	@Test
	public void newProfileShowsThePicturesAndOpensThemInTheViewer() throws Exception {
		Activity menu = installed();
		File dir = pictures("Kojima Haruna");
		click(menu, R.id.shouTui);
		NewUI ui = loaded(next(menu, NewUI.class));
		GridView grid = grid(ui);
		assertEquals(2, grid.getAdapter().getCount());
		// One thumbnail file per picture is written to .thumbnails.
		assertEquals(2, new File(dir, ".thumbnails").list().length);

		// Position 1 is b.png, and the viewer receives its path in the pic extra.
		grid.performItemClick(null, 1, 1);
		pic_win viewer = next(ui, pic_win.class);
		assertEquals(new File(dir, "b.png").getPath(), viewer.getIntent().getStringExtra("pic"));
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		ZoomControls zoom = (ZoomControls) viewer.findViewById(R.id.zoomControls1);
		((android.view.ViewGroup) zoom).getChildAt(1).performClick();
		assertTrue(image.getScaleX() > 1f);
		((android.view.ViewGroup) zoom).getChildAt(0).performClick();
		((android.view.ViewGroup) zoom).getChildAt(0).performClick();
		assertTrue(image.getScaleX() < 1f);
	}

	@Test
	public void classicProfileShowsThePicturesAndHandsThemOnWithPicViewOff() throws Exception {
		Activity menu = installed();
		File dir = pictures("Kojima Haruna");
		// ShowMode 1 with PicView off selects the classic screen and the system viewer; the menu
		// is launched again after the settings are saved.
		menu.getSharedPreferences("MySetting", 0).edit().putInt("ShowMode", 1).putBoolean("PicView", false).commit();
		Activity again = launch();
		click(again, R.id.shouTui);
		infomation info = next(again, infomation.class);
		GridView grid = grid(info);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(new File(dir, "a.JPG").getPath(), view.getData().getPath());
	}

	@Test
	public void aMemberWithoutPicturesGetsAnEmptyGrid() throws Exception {
		Activity menu = installed();
		click(menu, R.id.shouTui);
		NewUI ui = loaded(next(menu, NewUI.class));
		assertEquals(0, grid(ui).getAdapter().getCount());
		// Showing the profile creates the member's folder even when it holds no pictures.
		assertTrue(new File(appDir(), "Kojima Haruna").isDirectory());
	}
}
