/*
 * Serves as the app's title screen. On creation it checks the two bundled databases and, if either
 * is missing or outdated, offers to re-import them on a background thread behind a progress
 * dialog. It then wires seven buttons to open the other screens. The featured member name and
 * display mode are loaded from the "MySetting" preferences and replaced by the extras the settings
 * screen returns. The back key is intercepted to confirm before shutting down the AppConnect
 * instance and finishing.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.waps.AppConnect;

public class title_main extends Activity implements View.OnClickListener{
	
	private Button btnAbout;//关于按钮
	private Button btnTui;//推按钮
	private Button btnAll;//全部信息按钮
	private Button btnSetting;//设置按钮
	private Button btnForclass;//程序分类按钮
	private Button btnSingle;//singles按钮
	private Button btnGuess;//猜成员按钮
	private ProgressDialog pd=null;
	
	//当前显示成员
	private String mName;

	//记录当前推的模式
	private int mShowMode;
	
	//Preference数据
	private SharedPreferences mSharedPreferences;
	
	//Preference文件名
	private final String SETTING_PRE = "MySetting";
	
	//ShowSetting Request code
	private final int RESULT_FROM_SETTING = 1;
	
	//检查DB版本，以决定是否重复导入DB
	private int dbFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_main);
		
		//判断 db 版本
		dbFlag = checkedDb();
		// checkedDb returns a sum of flags, so any nonzero value means at least one database needs
		// work. show() returns at once, so the preference and button setup below runs before the
		// user answers.
		if( 0 != dbFlag){//如果db数据有更新，则提示用户是否导入数据库数据：覆盖
			new AlertDialog.Builder(this)
			.setTitle(R.string.warnning)
			.setMessage(R.string.dbmatch)
			.setNegativeButton(R.string.click_out, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining closes this screen without touching either database.
					finish();
				}
			})
			.setPositiveButton(R.string.click_start, new DialogInterface.OnClickListener() {
								
				public void onClick(DialogInterface dialog, int which) {
					
					CharSequence strTitle =  title_main.this.getString(R.string.click_start);
					CharSequence strMsg = title_main.this.getString(R.string.first_times);
					
					pd = ProgressDialog.show(title_main.this, strTitle, strMsg);//启动    动画
					
					// The copy runs off the UI thread. pd is kept in a field so the finally block
					// can dismiss it.
					new Thread()
					{
						public void run() 
						{ 
							DbHelper dbi = new DbHelper(DbHelper.INFO_DB,title_main.this);
							DbHelper dbs = new DbHelper(DbHelper.SINGLE_DB,title_main.this);
							try{
								// Each case handles one sum from checkedDb. For example, an
								// outdated info database with a missing singles database gives
								// 2+4=6: the info database is deleted and recopied, its
								// directories are rebuilt from member.name_rm, then singles is
								// copied. Cases 8, 9 and 10 first delete the outdated singles
								// database and then fall through to 4, 5 and 6, which copy it.
								switch(dbFlag)
								{
								case 1://install库不存在，而singles库版本正确
									dbi.copyDb();
									dbi.makeDirByDb("member","name_rm");
									break;
								case 2://install库版本过低，而singles库版本正确
									dbi.deleteDb();
									dbi.copyDb();
									dbi.makeDirByDb("member","name_rm");
									break;
								case 8://install库版本正确，而singles库版本过低
									dbs.deleteDb();
								case 4://install库版本正确，而singles库不存在
									dbs.copyDb();
									// Returning inside try still runs finally, so the helpers are
									// closed and the progress dialog is dismissed.
									return;
									
								case 9://install库不存在，而singles库版本过低
									dbs.deleteDb();
								case 5://install库不存在，singles库不存在
									dbi.copyDb();
									dbi.makeDirByDb("member","name_rm");
									dbs.copyDb();
									return;
									
								case 10://install库版本过低，singles库版本过低
									dbs.deleteDb();
								case 6://install库版本过低，singles库不存在
									dbi.deleteDb();
									dbi.copyDb();
									dbi.makeDirByDb("member","name_rm");
									dbs.copyDb();
									return;
								default:
									return;
								}
								
								
							}catch(Exception e){
								// A failed copy is only printed. The dialog is still dismissed
								// below.
								e.printStackTrace();
							}finally{
								// Only helpers that report isUsable are closed.
								if(dbi.isUsable)
								{
									dbi.closeDb();
								}
								if(dbs.isUsable)
								{
									dbs.closeDb();
								}
								
								pd.dismiss();	//关闭动画
							}
							
						}
					}.start();
				}
			})
			.show();
		}
		
		mSharedPreferences= getSharedPreferences(SETTING_PRE, MODE_PRIVATE);
		// Without saved settings, a fixed member name and mode 0 are used.
		mName = mSharedPreferences.getString("tui", "小嶋阳菜");
		mShowMode = mSharedPreferences.getInt("ShowMode", 0);
		
		btnAll = (Button)this.findViewById(R.id.btnAll);
		btnAbout =(Button)this.findViewById(R.id.btnAbout);
		btnForclass = (Button)this.findViewById(R.id.btnForclass);
		btnSingle =(Button)this.findViewById(R.id.btnSingle);
		btnSetting = (Button)this.findViewById(R.id.btnSetting);
		btnGuess = (Button)findViewById(R.id.btnGuess);
		btnTui = (Button)this.findViewById(R.id.shouTui);
		
		btnTui.setText(mName);
		
		btnAll.setOnClickListener(this);
		btnForclass.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnSingle.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnGuess.setOnClickListener(this);
		btnTui.setOnClickListener(this);
	}
	
	//返回值：install库不存在+1，版本不正确+2；singles库不存在+4，版本不正确+8
	private int checkedDb()
	{
		DbHelper dbi = new DbHelper(DbHelper.INFO_DB,this);
		DbHelper dbs = new DbHelper(DbHelper.SINGLE_DB,this);
		int rtn=0;
		//判断数据库版本是否正确
		if(dbi.isUsable && dbi.isDbExists()){
			if(!dbi.dbIsMatch(AboutActivity.DB_INFO_VERSION)){//para_install版本不正确
				//重新导入db数据
				rtn += 2;
			}
		}else{
			rtn++;
		}
		if(dbs.isUsable && dbs.isDbExists()){
			if(!dbs.dbIsMatch(AboutActivity.DB_SINGLE_VERSION)){//singles版本不正确
				//重新导入db数据
				rtn += 8;
			}
		}else{
			rtn += 4;
		}
		// Both helpers are opened only for this check and closed again before returning.
		if(dbi.isUsable)
		{
			dbi.closeDb();
		}
		if(dbs.isUsable)
		{
			dbs.closeDb();
		}
		
		return rtn;
	}
	
	private void about(){
		Intent i = new Intent(this,AboutActivity.class);
		startActivity(i);
	}
	
	private void forClass(){
		Intent i = new Intent(this,forClass.class);
		startActivity(i);
	}
	
	private void select_all(){
		Bundle bundle = new Bundle();
		// The list screen receives the query itself under "sql": members ordered by team_n, then
		// name_wsy.
		bundle.putString("sql", "select _id,name_chs,name_rm from member order by team_n,name_wsy");
		Intent i = new Intent();
		i.setClass(this, myListView.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the returned result code equals RESULT_FROM_SETTING (1). The returned
		// name and mode replace the values loaded from preferences, and the button label is
		// updated.
		switch(resultCode)
		{
		case RESULT_FROM_SETTING:
			Bundle rtnBundle = data.getExtras();
			mName = rtnBundle.getString("tui");
			btnTui.setText(mName);
			mShowMode = rtnBundle.getInt("ShowMode", 0);
			break;
		}
	}
	
	private void setting(){
		Intent i = new Intent(this,ShowSetting.class);
		// The request code 1 is passed so ShowSetting's answer comes back through
		// onActivityResult.
		startActivityForResult(i, RESULT_FROM_SETTING);
	}
	
	private void single(){
		Intent i = new Intent(this,SingleList.class);
		startActivity(i);
	}
	
	private void guess()
	{
		Intent i = new Intent(this,GuessTheMember.class);
		startActivity(i);
	}
	private void shouTui(){
		Intent i = new Intent();
		
		System.out.println("ShowMode>>>>"+mShowMode);
		// Mode 0 opens NewUI and mode 1 opens infomation. Either one gets the member name under
		// "name".
		switch(mShowMode)
		{
		case 0:
			i.setClass(this, NewUI.class);
			break;
		case 1:
			i.setClass(this, infomation.class);
			break;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("name",mName);
		i.putExtras(bundle);
		
		// A featured member who has since been deleted opens nothing, as in SingleView.
		MemberInfoHelper.getInstance().setName(mName);
		if(MemberInfoHelper.getInstance().getMemberInfoValue()==null)
			return;
		startActivity(i);
	}


	public void onClick(View v) {
		switch(v.getId()){
				
			case R.id.shouTui:
				shouTui();
				break;
			case R.id.btnAll:
				select_all();
				break;
			case R.id.btnForclass:
				forClass();
				break;
			case R.id.btnSingle:
				single();
				break;
			case R.id.btnGuess:
				guess();
				break;
			case R.id.btnSetting:
				setting();
				break;
			case R.id.btnAbout:
				about();
				break;
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode)
		{
		// Back is consumed here, so it shows the confirmation dialog instead of closing the screen
		// directly.
		case KeyEvent.KEYCODE_BACK:
			appExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void appExit()
	{
		new AlertDialog.Builder(this)
			.setTitle(R.string.btn_exit)
			.setMessage(R.string.app_exit)
			.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The shared AppConnect instance is finalized before the screen finishes. The
					// cancel button's empty handler only closes the dialog.
					AppConnect.getInstance(title_main.this).finalize(); 
					finish();
				}
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}
}
