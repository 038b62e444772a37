/*
 * Builds a black, full-width ListView in code and fills it from "select * from list" with the
 * name, name_chs and publish_time columns. onResume runs the query again and replaces the adapter
 * each time the screen becomes visible, which includes the first start right after onCreate. It
 * then scrolls to the row tapped last. An empty result shows a dialog whose only button finishes
 * the activity. dbHelper is opened in onCreate and closed in onDestroy together with the latest
 * cursor.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists rows of the "list" table from the singles database. Tapping a row opens SingleView with that
 * row's name.
 */
public class SingleList extends Activity
{
    private LinearLayout mLinearLayout;
    private ListView mListView;
    private DbHelper dbHelper;
    private Cursor mCursor;
    /**
     * Static, so this field is shared by all instances. onCreate and onResume each replace it with
     * a new adapter.
     */
    private static ListAdapter ssAdapter;
    private String sql;
    /**
     * Position of the row tapped last, which onResume scrolls back to; it stays 0 until a row is
     * tapped.
     */
    private int index;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);
        mListView = new ListView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);        
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView,param);
        setContentView(mLinearLayout);
        dbHelper = new DbHelper(DbHelper.SINGLE_DB,this);
        sql = "select * from list";
        mCursor = dbHelper.rawQuery(sql);
        // An empty table shows the dialog, but the empty list is still set up underneath until the
        // button calls finish().
        if(mCursor.getCount()==0)
        {
            new AlertDialog.Builder(SingleList.this)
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
        // Hands the cursor to the activity, which deactivates and requeries it along its
        // lifecycle.
        startManagingCursor(mCursor);
        ssAdapter = new SimpleCursorAdapter(this,R.layout.singlelist,mCursor,
                new String[]{"name","name_chs","publish_time"},
                new int[]{R.id.name,R.id.name_chs,R.id.publish_time});
        mListView.setAdapter(ssAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id)
            {
                // Takes the text of the row layout's first child, so what is sent as "name"
                // depends on child order in R.layout.singlelist.
                LinearLayout ll = (LinearLayout) view;
                TextView tv = (TextView)ll.getChildAt(0);
                String name = tv.getText().toString();
                index = position;
                Intent intent = new Intent();
                intent.setClass(SingleList.this, SingleView.class);
                Bundle bundle = new Bundle();
                bundle.putString("name",name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume()
    {
        // Replaces mCursor with a new query each time, so onDestroy closes only the latest cursor.
        mCursor = dbHelper.rawQuery(sql);
        if(mCursor.getCount()==0)
        {
            new AlertDialog.Builder(SingleList.this)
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
        startManagingCursor(mCursor);
        ssAdapter = new SimpleCursorAdapter(this,R.layout.singlelist,mCursor,
                new String[]{"name","name_chs","publish_time"},
                new int[]{R.id.name,R.id.name_chs,R.id.publish_time});
        mListView.setAdapter(ssAdapter);
        // Restores the list position. For example, after row 12 was tapped, returning puts row 12
        // at the top.
        mListView.setSelection(index);
        super.onResume();
    }
    @Override
    protected void onDestroy()
    {
        if(mCursor!=null)
        {
            mCursor.close();
        }
        // closeDb is called only when the helper reports isUsable.
        if(dbHelper.isUsable)
        {
            dbHelper.closeDb();
        }
        super.onDestroy();
    }
    
}
