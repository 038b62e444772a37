/*
 * Name search screen: when the button is pressed with non-empty text, it builds a LIKE query over
 * member names and nicknames and passes the SQL text to myListView in the "sql" extra. The input
 * box is cleared after each search.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.waps.AdView;

public class akb48 extends Activity implements View.OnClickListener {
	private Button mButton;
	private EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		LinearLayout container = (LinearLayout) findViewById(R.id.AdLinearLayout);
		// Fills the ad container defined in the main layout.
		new AdView(this, container).DisplayAd(20);

		mButton = (Button) findViewById(R.id.button);
		mEditText = (EditText) findViewById(R.id.edit);

		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// 检查是否为空
			if (!mEditText.getText().toString().equals("")) {
				// 显示获取的数据
				show();
			}
			break;
		}
	}

	private void show() {
		// The query lists member and nickname without a join key, so a member matched by name
		// appears once per nickname row; distinct collapses these to one result per member.
		String sql = ("select distinct m._id,m.name_chs,m.name_rm from member m,nickname n where m.name_chs like ");
		// 转义单引号，避免输入破坏SQL语句
		String name = mEditText.getText().toString().replace("'", "''");
		// 清理已输入的文本
		mEditText.setText("");
		// The input is wrapped in % on both sides so it matches anywhere in a name, e.g. "ka"
		// matches any name containing "ka".
		sql += "'%" + name + "%' or m.name_rm like '%" + name + "%'";
		sql += " or m.name_wsy like '%" + name + "%'";
		sql += " or m.name_jp like '%" + name + "%'";
		// A nickname match counts only when the nickname row belongs to the same member
		// (m.name_chs = n.name_chs).
		sql += " or (m.name_chs = n.name_chs and (n.kita like '%" + name + "%' or n.kitb like '%"
				+ name + "%' or n.kitc like '%" + name + "%' or n.kitd like '%" + name + "%'))";

		// 创建跳转用的intent对象
		Intent intent = new Intent();
		intent.setClass(akb48.this, myListView.class);

		Bundle bundle = new Bundle();
		bundle.putString("sql", sql);
		intent.putExtras(bundle);

		// 通过Intent对象启动另外一个Activity
		startActivity(intent);
	}
}
