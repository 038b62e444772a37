/*
 * Builds the about text from the version string and the getDbInfo text of the info and single
 * databases, then closes each helper whose isUsable flag is set, before showing the text.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the app's version and the author row of each database.
 */
public class AboutActivity extends Activity {
	// 程序需要的数据库版本，即 author 表最后一行的 version；低于它的数据库在启动时重新导入
	public static final int DB_INFO_VERSION = 1;
	public static final int DB_SINGLE_VERSION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		DbHelper dbi = new DbHelper(DbHelper.INFO_DB, this);
		DbHelper dbs = new DbHelper(DbHelper.SINGLE_DB, this);
		// Both helpers are opened only to read this text, so they are closed right after it is
		// built.
		String text = getString(R.string.version) + "\n\n" + dbi.getDbInfo() + "\n\n" + dbs.getDbInfo();
		if (dbi.isUsable) {
			dbi.closeDb();
		}
		if (dbs.isUsable) {
			dbs.closeDb();
		}
		((TextView) findViewById(R.id.textAView1)).setText(text);
	}
}
