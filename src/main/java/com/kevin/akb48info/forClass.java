/*
 * Team menu screen. Each team button builds a member query for its team and opens myListView with
 * that query in the "sql" extra. The search button opens the name search screen, akb48. The
 * graduate button falls through to the catch-all branch of sqlCreate.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.waps.AdView;

public class forClass extends Activity implements View.OnClickListener {
	// 姓名查询
	private Button btnSearch;
	// TeamA
	private Button btnTeamA;
	// Team4
	private Button btnTeam4;
	// TeamB
	private Button btnTeamB;
	// TeamK
	private Button btnTeamK;
	// 卒业组
	private Button btnTeamEl;
	// 研究生
	private Button btnTeamYan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forclass);

		LinearLayout container = (LinearLayout) findViewById(R.id.AdLinearLayout);
		new AdView(this, container).DisplayAd(20);

		btnTeamA = (Button) findViewById(R.id.btnTA);
		btnTeamK = (Button) findViewById(R.id.btnTK);
		btnTeamB = (Button) findViewById(R.id.btnTB);
		btnTeam4 = (Button) findViewById(R.id.btnT4);
		// 研究生
		btnTeamYan = (Button) findViewById(R.id.btnTY);
		// 卒业组
		btnTeamEl = (Button) findViewById(R.id.btnTEl);
		// 姓名查询
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnTeamA.setOnClickListener(this);
		btnTeamK.setOnClickListener(this);
		btnTeamB.setOnClickListener(this);
		btnTeam4.setOnClickListener(this);
		btnTeamYan.setOnClickListener(this);
		btnTeamEl.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}

	/**
	 * 调用函数，返回数据库查询信息
	 * 
	 * @param tm
	 */
	private void sqlCreate(int tm) {
		Bundle bundle = new Bundle();
		// Only _id, name_chs and name_rm are selected; the team condition is appended after this
		// text.
		String sql = "select _id,name_chs,name_rm from member where team";

		// Codes 0 to 4 each select one team value; any other code, such as the 5 sent by the
		// graduate button, selects members whose team is none of those five.
		switch (tm) {
		case 0:
			sql += "='TeamA'";
			break;
		case 1:
			sql += "='TeamK'";
			break;
		case 2:
			sql += "='TeamB'";
			break;
		case 3:
			sql += "='Team4'";
			break;
		case 4:
			sql += "='研究生'";
			break;
		default:
			sql += " not in ('TeamA','TeamK','TeamB','Team4','研究生')";
		}
		sql += "order by name_wsy";

		bundle.putString("sql", sql);
		Intent i = new Intent();
		i.setClass(forClass.this, myListView.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	private void search() {
		// The search screen is opened with no extras, since akb48 builds its own query from typed
		// text.
		Intent i = new Intent(forClass.this, akb48.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTA:
			sqlCreate(0);
			break;
		case R.id.btnTK:
			sqlCreate(1);
			break;
		case R.id.btnTB:
			sqlCreate(2);
			break;
		case R.id.btnT4:
			sqlCreate(3);
			break;
		case R.id.btnTY:
			sqlCreate(4);
			break;
		// 卒业组
		case R.id.btnTEl:
			sqlCreate(5);
			break;
		case R.id.btnSearch:
			search();
			break;
		}
	}
}
