/*
 * Settings screen that loads stored preferences into two radio buttons, two check boxes and a
 * spinner of member names, and lets the user start jobs on the databases and folders. onCreate
 * reads the "MySetting" preferences and fills the widgets. The listeners only update the fields
 * mShowMode, mPicView and mIsNomedia, and nothing is saved until appExit runs from onKeyDown. Each
 * of the five job items asks for confirmation, then shows the ProgressDialog held in pd and runs
 * DbHelper calls on a new thread that uses its own DbHelper. onDestroy applies the check box
 * choice through PictureShowUtils, asks for a rescan, and closes the spinner cursor and the shared
 * dbHelper.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class ShowSetting extends Activity implements View.OnClickListener
{
    /**
     * Name of the private preferences file that onCreate reads and appExit writes.
     */
    private final String SETTING_PRE = "MySetting";
    /**
     * Opposite of mCheckBox1: true while that box is unchecked. onDestroy compares it with
     * PictureShowUtils.isNomedia() to decide whether anything must change.
     */
    private boolean mIsNomedia;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton01;
    private RadioButton mRadioButton02;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private SharedPreferences mSharedPreferences;
    /**
     * Either 0 or 1, matching mRadioButton01 or mRadioButton02. It is stored under "ShowMode" and
     * also returned in the result bundle.
     */
    private int mShowMode;
    private CheckedTextView mCheckedTextView1;
    private CheckedTextView mCheckedTextView2;
    private CheckedTextView mCheckedBackup;
    private CheckedTextView mCheckedRestore;
    private CheckedTextView mCheckedSingle;
    /**
     * Reassigned by each confirmed job and dismissed from that job's worker thread.
     */
    private ProgressDialog pd;
    private Spinner tuiSpinner;
    /**
     * Opposite of mCheckBox2: checking the box makes it false. It defaults to true when nothing is
     * stored.
     */
    private boolean mPicView;
    /**
     * Name last saved under "tui". It preselects the spinner and is compared with the spinner text
     * on exit.
     */
    private String mName;
    /**
     * Holds the helper whose cursor backs the spinner and is closed in onDestroy. The jobs in
     * onClick create their own helpers instead.
     */
    private DbHelper dbHelper;
    /**
     * Result code that appExit passes to setResult.
     */
    private final int RESULT_FROM_SETTING = 1;
    private SimpleCursorAdapter tuiAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showsetting);
        mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
        mRadioButton01 = (RadioButton)findViewById(R.id.radio0);
        mRadioButton02 = (RadioButton)findViewById(R.id.radio1);
        mCheckedTextView1 = (CheckedTextView)findViewById(R.id.checkedTextView1);
        mCheckedTextView2 = (CheckedTextView)findViewById(R.id.checkedTextView2);
        mCheckedSingle = (CheckedTextView)findViewById(R.id.checkedSingle);
        mCheckedBackup = (CheckedTextView)findViewById(R.id.checkedBackup);
        mCheckedRestore = (CheckedTextView)findViewById(R.id.checkedRestore);
        mCheckBox1 = (CheckBox)findViewById(R.id.checkBoxNM);
        mCheckBox2 = (CheckBox)findViewById(R.id.checkBoxPV);
        tuiSpinner = (Spinner)findViewById(R.id.spinnerTui);
        mSharedPreferences = getSharedPreferences(SETTING_PRE,MODE_PRIVATE);
        // When a key is absent the defaults are ShowMode 0, PicView true, and the escaped string
        // constant for "tui".
        mShowMode = mSharedPreferences.getInt("ShowMode",0);
        mPicView = mSharedPreferences.getBoolean("PicView",true);
        mName = mSharedPreferences.getString("tui", "\u5c0f\u5d8b\u9633\u83dc");
        // initSpinner preselects a row using mName, so it must run after the preferences are read.
        initSpinner();
        
        // The box shows the opposite of isNomedia(). When it returns true the box is unchecked and
        // mIsNomedia starts true, so onDestroy sees no difference unless the user toggles the box.
        if(PictureShowUtils.isNomedia())
        {
            mCheckBox1.setChecked(false);
            mIsNomedia = true;
        }
        else
        {
            mCheckBox1.setChecked(true);
            mIsNomedia = false;
        }
        // Same inversion here: a stored PicView of true leaves mCheckBox2 unchecked.
        if(mPicView)
        {
            mCheckBox2.setChecked(false);
        }
        else
        {
            mCheckBox2.setChecked(true);
        }
        // A stored ShowMode other than 0 or 1 matches no case, so both radio buttons keep their
        // layout state.
        switch(mShowMode)
        {
        case 0:
            mRadioButton01.setChecked(true);
            mRadioButton02.setChecked(false);
            break;
        case 1:
            mRadioButton02.setChecked(true);
            mRadioButton01.setChecked(false);
            break;
        }       
        // The listeners are attached after the setChecked calls above, so the initial values do
        // not trigger them.
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        mCheckedTextView1.setOnClickListener(this);
        mCheckedTextView2.setOnClickListener(this);
        mCheckedBackup.setOnClickListener(this);
        mCheckedRestore.setOnClickListener(this);
        mCheckedSingle.setOnClickListener(this);
        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                // Reads the box's state instead of isChecked. The two agree, because the listener
                // runs after the change.
                if(mCheckBox1.isChecked())
                {
                    mIsNomedia = false;
                }
                else
                {
                    mIsNomedia = true;
                }
            }
        });
        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                if(mCheckBox2.isChecked())
                {
                    mPicView = false;
                }
                else
                {
                    mPicView = true;
                }
            }
        
        });
    }
    /**
     * Fills tuiSpinner from member(_id, name_chs) through a SimpleCursorAdapter and selects the
     * row for mName. mCursor stays open as the adapter's cursor until onDestroy closes it; cc is
     * closed here.
     */
    private void initSpinner()
    {
        dbHelper = new DbHelper(DbHelper.INFO_DB, this);
        // The query must select _id, because SimpleCursorAdapter requires an _id column in its
        // cursor.
        Cursor mCursor = dbHelper.rawQuery("select _id,name_chs from member",null);
        tuiAdapter = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item,
                mCursor,
                new String[]{"name_chs"},
                new int[]{android.R.id.text1});
        tuiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tuiSpinner.setAdapter(tuiAdapter);
        tuiSpinner.setPromptId(R.string.str_tui);
        // Looks up the _id of the saved name. If several rows share that name, only the first is
        // compared after moveToFirst.
        Cursor cc = dbHelper.rawQuery("select _id from member where name_chs=?",new String[]{mName});
        cc.moveToFirst();
        // Position is the spinner row holding that _id, so deleted members shift nothing. A
        // stored name that no longer exists leaves the first row.
        int select_index = 0;
        // For example, if cc finds _id 7 and that row is the third in mCursor, select_index ends
        // as 2. The cc.getCount() > 0 test skips the loop entirely, so an empty cc is never read.
        for(mCursor.moveToFirst(); cc.getCount() > 0 && !mCursor.isAfterLast(); mCursor.moveToNext())
        {
            if(ValuesFromCursor.getInt(mCursor, "_id") == ValuesFromCursor.getInt(cc, "_id"))
                select_index = mCursor.getPosition();
        }
        tuiSpinner.setSelection(select_index);
        cc.close();
    }
    /**
     * Every case builds the same confirmation dialog; its negative button does nothing. Its
     * positive button shows pd and starts a worker thread. Each worker makes its own DbHelper and
     * runs its steps only when isUsable is true. It prints any exception, closes the helper if it
     * is usable, and dismisses pd in finally so the dialog goes away even when a step throws.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.checkedTextView1:
        {
            new AlertDialog.Builder(this)
            .setTitle(R.string.db_install)
            .setMessage(R.string.be_sure)
            .setNegativeButton(R.string.click_out,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                }
            })
            .setPositiveButton(R.string.click_start,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    CharSequence title = getString(R.string.click_start);
                    CharSequence message = getString(R.string.first_times);
                    pd = ProgressDialog.show(ShowSetting.this, title, message);
                    new Thread(){
                        public void run()
                        {
                            DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, ShowSetting.this);
                            try
                            {
                                if(dbHelper.isUsable)
                                {
                                    // Runs deleteDb, then copyDb, then makeDirByDb on
                                    // member.name_rm. If one of these throws, the later ones are
                                    // skipped, but finally still runs.
                                    dbHelper.deleteDb();
                                    dbHelper.copyDb();
                                    dbHelper.makeDirByDb("member", "name_rm");
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                // isUsable is checked again, so closeDb is called only on a helper
                                // that reported itself usable.
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.closeDb();
                                }
                                pd.dismiss();
                            }
                        }
                    }.start();
                }
            })
            .show();
        }
            break;
        case R.id.checkedSingle:
        {
            new AlertDialog.Builder(this)
            .setTitle(R.string.dbs_install)
            .setMessage(R.string.be_sure)
            .setNegativeButton(R.string.click_out,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                }
            })
            .setPositiveButton(R.string.click_start,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    CharSequence title = getString(R.string.click_start);
                    CharSequence message = getString(R.string.first_times);
                    pd = ProgressDialog.show(ShowSetting.this, title, message);
                    new Thread(){
                        public void run()
                        {
                            // Uses the singles database, the one SingleList reads. There is no
                            // directory step here.
                            DbHelper dbHelper = new DbHelper(DbHelper.SINGLE_DB, ShowSetting.this);
                            try
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.deleteDb();
                                    dbHelper.copyDb();
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.closeDb();
                                }
                                pd.dismiss();
                            }
                        }
                    }.start();
                    
                }
            })
            .show();
        }
            break;
        case R.id.checkedRestore:
        {
            new AlertDialog.Builder(this)
            .setTitle(R.string.db_restore)
            .setMessage(R.string.be_sure)
            .setNegativeButton(R.string.click_out,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                }
            })
            .setPositiveButton(R.string.click_start,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    CharSequence title = getString(R.string.click_start);
                    CharSequence message = getString(R.string.db_restoring);
                    pd = ProgressDialog.show(ShowSetting.this, title, message);
                    new Thread(){
                        public void run()
                        {
                            // Builds a new helper on INFO_DB instead of using the spinner's
                            // dbHelper, which is still open.
                            DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, ShowSetting.this);
                            try
                            {
                                if(dbHelper.isUsable)
                                {
                                    // Restore and backup act on the member database only.
                                    dbHelper.restoreDb();
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.closeDb();
                                }
                                pd.dismiss();
                            }
                        }
                    }.start();
                }
            })
            .show();
        }
            break;
        case R.id.checkedBackup:
        {
            new AlertDialog.Builder(this)
            .setTitle(R.string.db_backup)
            .setMessage(R.string.be_sure)
            .setNegativeButton(R.string.click_out,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                }
            })
            .setPositiveButton(R.string.click_start,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    CharSequence title = getString(R.string.click_start);
                    CharSequence message = getString(R.string.db_backuping);
                    pd = ProgressDialog.show(ShowSetting.this, title, message);
                    new Thread(){
                        public void run()
                        {
                            // The backup runs on INFO_DB, just as restore does.
                            DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, ShowSetting.this);
                            try
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.backupDb();
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.closeDb();
                                }
                                pd.dismiss();
                            }
                        }
                    }.start();
                }
            })
            .show();
        }
            break;
        // Runs only the makeDirByDb step that the first case runs after copying, against the
        // database already in place.
        case R.id.checkedTextView2:
        {
            new AlertDialog.Builder(this)
            .setTitle(R.string.dir_make)
            .setMessage(R.string.be_sure)
            .setNegativeButton(R.string.click_out,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                }
            })
            .setPositiveButton(R.string.click_start,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which)
                {
                    CharSequence title = getString(R.string.click_start);
                    CharSequence message = getString(R.string.dir_ing);
                    pd = ProgressDialog.show(ShowSetting.this, title, message);
                    new Thread(){
                        public void run()
                        {
                            DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, ShowSetting.this);
                            try
                            {
                                if(dbHelper.isUsable)
                                {
                                    // Runs on the existing database with no deleteDb or copyDb
                                    // first.
                                    dbHelper.makeDirByDb("member", "name_rm");
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if(dbHelper.isUsable)
                                {
                                    dbHelper.closeDb();
                                }
                                pd.dismiss();
                            }
                        }
                    }.start();
        }
            })
            .show();
        }
            break;
        }
    }
    
    /**
     * Only updates mShowMode, which appExit saves. A checked id that matches neither button leaves
     * the value unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener()
    {
        public void onCheckedChanged(RadioGroup group,int checkedId)
        {
            if(checkedId == mRadioButton01.getId())
            {
                mShowMode = 0;
            }
            else if(checkedId == mRadioButton02.getId())
            {
                mShowMode = 1;
            }
        }
    };
    
    /**
     * appExit is called only here, so choices are saved and the result is set only when Back is
     * pressed. super then handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
            appExit();
        }
        return super.onKeyDown(keyCode,event);
    }
    private void appExit()
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("ShowMode",mShowMode);
        editor.putBoolean("PicView", mPicView);
        // The selected row view comes from simple_spinner_item, so it is a TextView whose text is
        // the chosen name_chs.
        TextView tmp = (TextView)tuiSpinner.getSelectedView();
        String str = tmp.getText().toString();
        // "tui" is written only when the name changed, but the bundle below always carries the
        // current name.
        if(!str.equals(mName))
        {
            mName = str;
            editor.putString("tui", mName);
        }
        // commit writes synchronously and returns whether it succeeded; that return value is not
        // used here.
        editor.commit();
        Bundle bundle = new Bundle();
        bundle.putString("tui", mName);
        // PicView is saved in preferences but is not put in the result bundle.
        bundle.putInt("ShowMode", mShowMode);
        Intent intent = getIntent();
        intent.putExtras(bundle);
        // Puts the extras on the intent that launched this activity and returns it with result
        // code 1.
        setResult(RESULT_FROM_SETTING,intent);
    }
    @Override
    protected void onDestroy()
    {
        // Acts only when the chosen state differs from the current one. When mIsNomedia is false
        // the file is deleted; otherwise it is created.
        if(PictureShowUtils.isNomedia()!=mIsNomedia)
        {
            if(!mIsNomedia)
            {
                PictureShowUtils.deleteNomedia();
            }
            else
            {
                PictureShowUtils.createNomedia();
            }
            // The broadcast asks the media scanner to rescan the app's folder, so galleries reflect
            // the added or removed .nomedia file. MEDIA_MOUNTED is for the system alone.
            Intent scanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/AKB48Info"));
            sendBroadcast(scanIntent);
        }
        // Closes the spinner's cursor before closing the helper that produced it.
        if(tuiAdapter != null && tuiAdapter.getCursor()!= null)
        {
            tuiAdapter.getCursor().close();
        }
        if(dbHelper != null)
        {
            dbHelper.closeDb();
        }
        super.onDestroy();
    }
}
