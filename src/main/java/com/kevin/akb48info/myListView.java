/*
 * Shows the rows that the sql extra selects, and reads them again on every onResume, so that
 * members added or edited in NewMember, or deleted here, appear on return. The adapter owns the
 * current cursor: refresh swaps in a new one, and onDestroy detaches it before closing the
 * database helper. Taps and long presses both read the tapped row's name_chs through nameAt, then
 * open a viewer, the edit form, the new-member form or the delete confirmation.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the members that the "sql" extra selects (_id, name_chs, name_rm) from the member database.
 * A tap opens the member in the saved ShowMode; a long press edits, deletes or adds a member.
 */
public class myListView extends Activity
{
    /**
     * Name of the preferences file whose ShowMode value picks the viewer.
     */
    private final String SETTING_PRE = "MySetting";
    private ListView mListView;
    private DbHelper dbHelper;
    private SimpleCursorAdapter mAdapter;
    private String sql;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);
        mListView = new ListView(this);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(mLinearLayout);
        // The activity needs extras holding sql; if there are none, getExtras returns null and
        // onCreate fails here.
        sql = getIntent().getExtras().getString("sql");
        // 列表在 onResume 中读取，返回本画面时重新读取（编辑、删除、新建之后）
        dbHelper = new DbHelper(DbHelper.INFO_DB,this);
        // The adapter starts with no cursor; the first rows arrive from refresh when onResume
        // runs.
        mAdapter = new SimpleCursorAdapter(this,R.layout.mylistview,null,
                new String[]{"name_chs","name_rm"},
                new int[]{R.id.name_chs,R.id.name_rm});
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id)
            {
                // ShowMode 0 opens NewUI and 1 opens infomation, as on the main menu.
                Intent intent = new Intent();
                if(getSharedPreferences(SETTING_PRE,MODE_PRIVATE).getInt("ShowMode",0) == 1)
                    intent.setClass(myListView.this, infomation.class);
                else
                    intent.setClass(myListView.this, NewUI.class);
                intent.putExtra("name", nameAt(position));
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id)
            {
                operate(nameAt(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private String nameAt(int position)
    {
        // getItem returns the adapter's cursor moved to that position, so the column is read from
        // the tapped row.
        return ValuesFromCursor.getString((Cursor)mAdapter.getItem(position), "name_chs");
    }

    // 成员操作：0 编辑，1 删除，2 新建（R.array.memberoperation）
    private void operate(final String name)
    {
        new AlertDialog.Builder(this)
        .setTitle(R.string.select)
        .setItems(R.array.memberoperation, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which)
            {
                switch(which)
                {
                // Edit passes the name so that NewMember fills the form from that member; new, at
                // index 2, passes no name.
                case 0:
                    Intent intent = new Intent(myListView.this, NewMember.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    break;
                case 1:
                    delete(name);
                    break;
                case 2:
                    startActivity(new Intent(myListView.this, NewMember.class));
                    break;
                }
            }
        })
        .show();
    }

    private void delete(final String name)
    {
        new AlertDialog.Builder(this)
        .setTitle(R.string.warnning)
        .setMessage(R.string.deletem)
        .setNegativeButton(R.string.btn_cancel, null)
        .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which)
            {
                // Deletes by Chinese name, then reloads so the row disappears at once rather than
                // on the next resume.
                MemberInfoHelper.getInstance().deleteMemberInfoValue(name);
                refresh();
            }
        })
        .show();
    }

    private void refresh()
    {
        Cursor mCursor = dbHelper.rawQuery(sql);
        // 没有结果时提示，按钮关闭列表
        if(mCursor.getCount()==0)
        {
            // The empty cursor is still installed below this dialog, and the dialog's button
            // closes the whole activity.
            new AlertDialog.Builder(myListView.this)
            .setTitle(R.string.search)
            .setMessage(R.string.search_result)
            .setPositiveButton(R.string.click_rt,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    finish();
                }
            })
            .show();
        }
        // changeCursor closes the cursor it replaces.
        mAdapter.changeCursor(mCursor);
    }

    @Override
    protected void onResume()
    {
        // Every return to this screen rereads the query, which is how changes made in NewMember
        // reach the list.
        refresh();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Detaching the cursor closes it through changeCursor before the helper's database is
        // closed.
        mAdapter.changeCursor(null);
        if(dbHelper.isUsable)
        {
            dbHelper.closeDb();
        }
        super.onDestroy();
    }
}
