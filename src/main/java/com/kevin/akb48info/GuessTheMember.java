/*
 * Runs a quiz round: it draws four distinct members from the info database, picks one as the
 * target, and shows four randomly chosen clue sentences about that target beside four name
 * buttons. startGame drives each round through randomAMember, which fills strAnswer and miv, and
 * then generateQuestion, which fills strQuestion; both must run before the loop that copies them
 * into the views. Pressing a name sends its Chinese name to judgeForChoose, which shows a result
 * dialog offering the member's detail screen, another round, or leaving. The ShowMode setting
 * chooses which screen the detail button opens.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuessTheMember extends Activity implements View.OnClickListener {
	private final String SETTING_PRE = "MySetting";
	private SharedPreferences mSharedPreferences;
	/**
	 * Read from the MySetting preferences; 0 makes the dialog's detail button open NewUI, and 1
	 * makes it open infomation.
	 */
	private int mShowMode;
	/**
	 * The target member for the current round; every clue and the right answer come from it.
	 */
	private MemberInfoValue miv;
	/**
	 * strQuestions holds the clue templates from resources, strQuestion the four filled clues, and
	 * strAnswer the four button labels.
	 */
	private String[] strQuestions,strQuestion,strAnswer;
	private TextView[] mQuestion;
	private Button[] mAnswer;
	private Button btnReturn;
	/**
	 * Twelve color resources; startGame picks four distinct indexes into this array for the clue
	 * backgrounds.
	 */
	private int [] colors;//颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.guessmember);
		colors= new int []{R.color.light_blue,R.color.gray,R.color.purple,R.color.orange
				,R.color.sdn,R.color.ske,R.color.team4,R.color.teama
				,R.color.teamb,R.color.teame,R.color.teamk,R.color.teamy
		};//颜色名称
		mSharedPreferences = getSharedPreferences(SETTING_PRE, MODE_PRIVATE);
		mShowMode = mSharedPreferences.getInt("ShowMode", 0);
		initString();
		initView();
		startGame();
	}

	@Override
	public void onClick(View v) {
		String choose;
		switch(v.getId()){
		case R.id.btn_return: //返回主界面
			finish();
			break;
		case R.id.answer1:
			// Labels have the form name_chs, two spaces, (name_jp), so the text before the first
			// space is the Chinese name that is compared with the target.
			choose=strAnswer[0].substring(0, strAnswer[0].indexOf(" "));
			judgeForChoose(choose);
			break;
		case R.id.answer2:
			choose=strAnswer[1].substring(0, strAnswer[1].indexOf(" "));
			judgeForChoose(choose);
			break;
		case R.id.answer3:
			choose=strAnswer[2].substring(0, strAnswer[2].indexOf(" "));
			judgeForChoose(choose);
			break;
		case R.id.answer4:
			choose=strAnswer[3].substring(0, strAnswer[3].indexOf(" "));
			judgeForChoose(choose);
			break;
		default:break;
		}
	}
	@Override
	protected void onResume(){
		// onResume also runs right after onCreate, so a fresh round is drawn whenever the activity
		// comes back to the front.
		startGame();
		super.onResume();
	}
	private void startGame(){
		// 设置问题
		miv = null;
		randomAMember();
		// Repeats the draw until MemberInfoHelper returns member info for the chosen name.
		while(miv==null){
			randomAMember();
		}
		generateQuestion();
		// Returns five values; only the first four, distinct indexes in 0..11, are used here.
		int[] color=randomGenerateNumber(4,0,12);
		for(int i=0; i<4; i++){
			mQuestion[i].setText(strQuestion[i]);
			System.out.println("问题"+(i)+">>>>"+strQuestion[i]);
			mQuestion[i].setBackgroundResource(colors[color[i]]);
			mAnswer[i].setText(strAnswer[i]);
		}
	}
	// 判断答案正误
	// choice:你选的答案
	private void judgeForChoose(String choice){
		String result;
		if(choice.equals(miv.name_chs)){
			System.out.println("YourAnswerIs>>>>Right!!!!");
			result=this.getResources().getString(R.string.urright);
		}
		else{
			System.out.println("YourAnswerIs>>>>Wrong!!!!");
			result=this.getResources().getString(R.string.urwrong);
		}	
		//显示信息
		View mView = LayoutInflater.from(GuessTheMember.this).inflate(R.layout.showmember, null);  
		ImageView mImageView = 
				(ImageView) mView.findViewById(R.id.headPic); 
		TextView dNameChs=
				(TextView)mView.findViewById(R.id.dname_chs);
		TextView dNameJp=
				(TextView)mView.findViewById(R.id.dname_jp);
		TextView dNameRm=
				(TextView)mView.findViewById(R.id.dname_rm); 
		// The avatar bytes are decoded into a bitmap for the dialog whether the answer was right
		// or wrong.
		Bitmap bmp = BitmapFactory.decodeByteArray(miv.avatar, 0, miv.avatar.length); 
		mImageView.setImageBitmap(bmp);
		dNameChs.setText(miv.name_chs);
		dNameJp.setText(miv.name_jp);
		dNameRm.setText(miv.name_rm);			
		new AlertDialog.Builder(GuessTheMember.this)					
			.setTitle(result).setView(mView)
							
			.setPositiveButton(R.string.btn_goahead, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(); 
				switch(mShowMode){
				case 0:
					intent.setClass(GuessTheMember.this, NewUI.class);
					break;
				case 1:
					intent.setClass(GuessTheMember.this, infomation.class);
					break;
				default:
					break;
				} 
				Bundle bundle= new Bundle();     
				// The target activity receives the member's Chinese name under the key name.
				bundle.putString("name",miv.name_chs);  //名字传出去 		
				intent.putExtras(bundle); 
				startActivity(intent);
				}
			})	
			
			.setNegativeButton(R.string.btn_gonext, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Draws a new round in place without leaving the activity.
					startGame();
				}
			})
				
			.setNeutralButton(R.string.btn_goback, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GuessTheMember.this.finish();
				}
			})
			.show();		
	}
	private void initString(){
		strQuestions=this.getResources().getStringArray(R.array.question);
	}
	private void initView(){
		mQuestion = new TextView[4];
		mAnswer = new Button[4];		
		mQuestion[0] = (TextView)findViewById(R.id.question1);
		mQuestion[1] = (TextView)findViewById(R.id.question2);
		mQuestion[2] = (TextView)findViewById(R.id.question3);
		mQuestion[3] = (TextView)findViewById(R.id.question4);
		
		mAnswer[0] = (Button)findViewById(R.id.answer1);
		mAnswer[1] = (Button)findViewById(R.id.answer2);
		mAnswer[2] = (Button)findViewById(R.id.answer3);
		mAnswer[3] = (Button)findViewById(R.id.answer4);
		mAnswer[0].setOnClickListener(this);
		mAnswer[1].setOnClickListener(this);
		mAnswer[2].setOnClickListener(this);
		mAnswer[3].setOnClickListener(this);
		
		btnReturn = (Button)findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);				 
	}	
	// num:生成几个数  //min,max：生成min~max-1之间互不相同的数
	private int[] randomGenerateNumber(int num, int min, int max) {
		// The candidate pool is min..max-1, and each pick removes its entry, so the values are
		// distinct; num must not exceed max-min, or nextInt(0) throws.
		List<Integer> arr = new ArrayList<Integer>(max-min); //随机数集合基数
		List<Integer> ans = new ArrayList<Integer>(num);     //随机数集合答案
		for (int i = min; i < max; i++) {
			arr.add(i);
		}
		Random random = new Random();
		for (int i = 0; i < num; i++) {
			// 随机生成随机数的下标
			int index = random.nextInt(arr.size());
			// 生成随机数
			int value = arr.get(index);
			// 加入答案集合中
			ans.add(value);
			// 删除已经随机过的数
			arr.remove(index);
		}
		// The extra last slot is a random position 0..num-1 that names which pick is the correct
		// one. For example, with num 4, picks {7, 2, 11, 0} and res[4] = 2, the right pick is 11.
		int[] res=new int[num+1];  //在0~num-1里随机取一个，作为正确答案的下标
		for(int i=0;i<num;i++)
			res[i]=ans.get(i);
		res[num]=random.nextInt(num);
		return res;
	}
	
	private void randomAMember(){
		// 随机 认识的人	
		MemberInfoHelper mih = MemberInfoHelper.getInstance();
		strAnswer = new String[4];
		
		DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB ,this);
		String sql = "select _id,name_chs,name_jp from member";
		Cursor cursor = dbHelper.rawQuery(sql);
		// Four distinct row positions out of all members, so the member table must hold at least
		// four rows.
		int[] ran = randomGenerateNumber(4, 0, cursor.getCount());
		for(int i=0; i<4; i++){
			cursor.moveToFirst();
			// move is relative to the first row, so the cursor lands on row ran[i].
			cursor.move(ran[i]);
			strAnswer[i] = 
					String.format("%1$s  (%2$s)", ValuesFromCursor.getString(cursor, "name_chs"),	ValuesFromCursor.getString(cursor, "name_jp"));
		}
		cursor.moveToFirst();
		// ran[4] chooses one of the four drawn rows as the target, so the right name is always
		// among the buttons.
		cursor.move(ran[ran[4]]);
		String rightName = ValuesFromCursor.getString(cursor, "name_chs");
		cursor.close();
		dbHelper.closeDb();
		
		mih.setName(rightName);
		// miv may come back null; startGame's loop handles that by drawing again.
		miv = mih.getMemberInfoValue();
	}
	
	//获取参加的单曲
	private String singleAct(){
		DbHelper dbHelper = new DbHelper(DbHelper.SINGLE_DB ,this);
		String sql = "select * from members where name_chs=?";
		String res;
		Cursor cursor = dbHelper.rawQuery(sql, new String[]{String.valueOf(miv.name_chs)});
		// When rows are found, one song the member is listed under is picked at random; with none,
		// null tells generateQuestion to use the fallback template.
		if(cursor.getCount()>0){
			int[] ran = randomGenerateNumber(1, 0, cursor.getCount());
			cursor.moveToFirst();
			cursor.move(ran[0]);
			res = ValuesFromCursor.getString(cursor, "name_song");
			cursor.close();
			dbHelper.closeDb();
		}else{
			res = null;
			cursor.close();
			dbHelper.closeDb();
		}
		return res;
	}
	// 随机昵称
	private int generateNickname() {
		int sum=0;
		// Indexes of the filled nicknames, so an empty slot is never picked.
		int[] kits=new int[4];
		for(int i=0;i<4;i++){
			if(!miv.name_kit[i].equals(""))
				kits[sum++]=i;
		}
		// sum must be at least one, since randomGenerateNumber(1,0,0) would call nextInt(0).
		int[] ran = randomGenerateNumber(1,0,sum);
		return kits[ran[0]];
	}
	

	
	private void generateQuestion() {
		// 设置随机问题
		int[] ran = randomGenerateNumber(4, 0, 8);
		strQuestion = new String[4];	
		for(int i=0; i<4; i++){
			switch (ran[i]) {
				// 问 所属团队
				case 0:	
					// When team_n is 20, the template at index 1 is filled with old_team instead
					// of the current team.
					if(miv.team_n==20)
						strQuestion[i] = String.format(strQuestions[1], miv.belongs, miv.old_team);
					else
						strQuestion[i] = String.format(strQuestions[0], miv.belongs, miv.now_team);
					break;
				// 问 出生地、出生日
				case 1:	
					strQuestion[i] = String.format(strQuestions[2], miv.birthplace, miv.birthday);
					break;
				// 问 参加单曲
				case 2:	
					String ss = singleAct();
					// When the member has no song row, the template at index 4 is used as is,
					// without formatting.
					if(ss == null)
						strQuestion[i] = strQuestions[4];
					else
						strQuestion[i] = String.format(strQuestions[3], ss);
					break;
				// 问 绰号
				case 3:	
					strQuestion[i] = String.format(strQuestions[5], miv.name_kit[generateNickname()]);
					break;
				// 问 三围
				case 4:	
					strQuestion[i] = String.format(strQuestions[6], miv.m_co);
					break;
				// 问 身高
				case 5:	
					strQuestion[i] = String.format(strQuestions[7], miv.height);
					break;
				// 问 舞台姓名
				case 6:	
					strQuestion[i] = String.format(strQuestions[8], miv.name_wsy);
					break;
				// 问 罗马音
				case 7:	
					strQuestion[i] = String.format(strQuestions[9], miv.name_rm);
					break;
				default:
					break;
			}
		}
	}
}
