package com.kevin.akb48info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as a user does: the manifest's launcher activity, its own first-run install,
 * then taps on the real views. External storage is one fixed folder, emptied before each test
 * (PictureShowUtils reads its path once per class load).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final Path EXTERNAL = Paths.get("target", "external").toAbsolutePath();

	static {
		// a spinner's selection is reported from its laid-out view, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Before
	public void emptyExternalStorage() throws IOException {
		if (Files.exists(EXTERNAL)) {
			try (Stream<Path> paths = Files.walk(EXTERNAL)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(EXTERNAL);
		ShadowEnvironment.setExternalStorageDirectory(EXTERNAL);
		CONTROLLERS.clear();
	}

	static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "AKB48Info");
	}

	/** The activity that the manifest's launcher intent names, created and resumed. */
	static Activity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.kevin.akb48info");
		assertNotNull("no launcher activity", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches, accepts the first-run install and waits for it to finish: the main menu. */
	static Activity installed() throws Exception {
		Activity menu = launch();
		button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(ShadowDialog.getLatestDialog());
		return menu;
	}

	/** Waits for work on another thread, shown by a progress dialog, to finish. */
	static void waitFor(Dialog progress) throws InterruptedException {
		for (int i = 0; i < 1000 && progress.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("work did not finish", !progress.isShowing());
	}

	/** Runs what is queued on the main thread, with a frame's time so that views lay out. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static AlertDialog latestDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertTrue("dialog not showing", dialog.isShowing());
		return dialog;
	}

	static void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity that {@code from} started last, checked to be {@code cls}, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	/** Back to an activity that {@link #next} started, once the one above it has finished. */
	static void resume(Activity activity) {
		CONTROLLERS.get(activity).pause().resume();
		idle();
	}

	/** The first ListView in the activity's window. */
	static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The name_chs of each row of a list backed by a cursor. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(ValuesFromCursor.getString((Cursor) list.getAdapter().getItem(i), "name_chs"));
		}
		return names;
	}

	/** NewUI loads in an AsyncTask behind a progress dialog. */
	static NewUI loaded(NewUI ui) throws InterruptedException {
		waitFor(ui.mProgressDialog);
		return ui;
	}

	/** Lays the list out and taps (or long-presses) the row at position. */
	static void tapRow(ListView list, int position, boolean longPress) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long id = list.getItemIdAtPosition(position);
		if (longPress) {
			AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
			l.onItemLongClick(list, row, position, id);
		} else {
			list.performItemClick(row, position, id);
		}
		idle();
	}
}
