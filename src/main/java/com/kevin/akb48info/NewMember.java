/*
 * Lets the user create a member profile or edit an existing one. When the launching intent's
 * extras carry a "name", that member's MemberInfoValue is fetched from the MemberInfoHelper
 * singleton and initEdit copies it into the form; otherwise a fresh value is used. Spinners are
 * filled from database tables through cursor adapters whose cursors stay open until onDestroy.
 * Tapping the avatar starts an image pick, whose result starts a crop request. A confirmed save
 * copies every field back into miv, hands it to MemberInfoHelper.setMemberInfoValue, and shows a
 * dialog that finishes the activity.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

//新建成员
public class NewMember extends Activity implements View.OnClickListener,View.OnTouchListener {
	private ImageView mImageView;
	private Button btnSure, btnCancel;
	private EditText etNameChs, etNameJp, etNameRm, etNameWsy, etNameKit1,
			etNameKit2, etNameKit3, etNameKit4, etBirthday, etInTime, etHeight,
			et3w_b, et3w_w, et3w_h, etMCo, etTip,etIntroduce;
	private Spinner mSpinner1, mSpinner2, mSpinner3, mSpinner4,mSpinner5,mSpinner6;
	private SimpleCursorAdapter mAdapter1, mAdapter2, mAdapter3, mAdapter5,mAdapter6;
	private ArrayAdapter<String> mAdapter4;
	private Bitmap mBitmap;
	/**
	 * True only when the extras carry a name; onCreate uses it to decide whether initEdit fills
	 * the form.
	 */
	private boolean isEdit=false;
	private String name;
	/**
	 * The one record shared by loading and saving: initEdit reads it and InsertOrEdit overwrites
	 * its fields before passing it to the helper.
	 */
	private MemberInfoValue miv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmember);
		Bundle mBundle=this.getIntent().getExtras();
		if(mBundle!=null){
			name=mBundle.getString("name");
			if(name!=null){
				isEdit=true;
				// The name is handed to the helper first, and the value is read afterwards; the
				// returned record is what initEdit shows and InsertOrEdit writes back.
				MemberInfoHelper mih=MemberInfoHelper.getInstance();
				mih.setName(name);
				miv=mih.getMemberInfoValue();
			}
		}else{
			isEdit=false;
			miv=new MemberInfoValue();
		}
		// Default avatar, kept when no picture is chosen so that InsertOrEdit always has a bitmap
		// to encode; in edit mode initEdit replaces it.
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.no_image);
		// Views and spinner adapters must exist before initEdit runs, because it writes text into
		// these views and calls setSelection on these spinners.
		initButton();
		initEditText();
		initSpinner();
		if(isEdit){
			initEdit();
		}
	}
	
	private void initEdit(){
		// Restores the stored avatar bytes into mBitmap, so saving again without a new pick keeps
		// the same picture.
		mBitmap = BitmapFactory.decodeByteArray(miv.avatar, 0, miv.avatar.length);
		mImageView.setImageBitmap(mBitmap);
		etNameChs.setText(miv.name_chs);
		etNameJp.setText(miv.name_jp);
		etNameRm.setText(miv.name_rm);
		etNameWsy.setText(miv.name_wsy);
		etBirthday.setText(miv.birthday);
		etMCo.setText(miv.m_co);
		etIntroduce.setText(miv.introduce);
		etHeight.setText(String.valueOf(miv.height));
		et3w_b.setText(String.valueOf(miv.sw_b));
		et3w_w.setText(String.valueOf(miv.sw_w));
		et3w_h.setText(String.valueOf(miv.sw_h));
		// Blood type and small team are stored as zero-based positions and used directly;
		// birthplace, 48 series and old team are stored as position + 1, hence the - 1.
		mSpinner4.setSelection(miv.bloodtype_n);
		mSpinner5.setSelection(miv.belongs_n-1);
		mSpinner6.setSelection(miv.smallteam_n);
		String tmp=miv.in_time;
		// InsertOrEdit appends 期 to the entered term, so it is cut off here: a stored "3期" shows
		// as "3".
		tmp=tmp.substring(0,tmp.indexOf("期"));
		etInTime.setText(tmp);
		int index=miv.team_n;
		// Team spinner positions are _id - 1 because the query skips _id 0. A stored team_n of 20
		// is shown at position 13, and only that case fills etTip with the stored team text, the
		// graduation text that InsertOrEdit saved there.
		if(index==20){
			index=14;
		}
		mSpinner2.setSelection(index-1);
		mSpinner1.setSelection(miv.birthplace_n-1);
		if(index==14){
			etTip.setText(miv.team);
		}
		mSpinner3.setSelection(miv.team_o-1);
		etNameKit1.setText(miv.name_kit[0]);
		etNameKit2.setText(miv.name_kit[1]);
		etNameKit3.setText(miv.name_kit[2]);
		etNameKit4.setText(miv.name_kit[3]);
	}

	private void initButton() {
		btnSure = (Button) findViewById(R.id.btnSure);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		mImageView = (ImageView) findViewById(R.id.headPic);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mImageView.setOnClickListener(this);
	}

	private void initEditText() {
		etNameChs = (EditText) findViewById(R.id.name_chs);
		etNameJp = (EditText) findViewById(R.id.name_jp);
		etNameRm = (EditText) findViewById(R.id.name_rm);
		etNameWsy = (EditText) findViewById(R.id.name_wsy);
		etNameKit1 = (EditText) findViewById(R.id.name_kit1);
		etNameKit2 = (EditText) findViewById(R.id.name_kit2);
		etNameKit3 = (EditText) findViewById(R.id.name_kit3);
		etNameKit4 = (EditText) findViewById(R.id.name_kit4);
		etBirthday = (EditText) findViewById(R.id.birthday);
		etBirthday.setOnTouchListener(this);
		// Prefills the birthday with today's date. Calendar.MONTH is zero-based, hence the + 1;
		// only the month is zero-padded, so month 3, day 5 gives "-03-5".
		Calendar d = Calendar.getInstance();
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH) + 1;
		int day = d.get(Calendar.DAY_OF_MONTH);
		String m = month + "";
		if (month < 10)
			m = "0" + m;
		String str = year + "-" + m + "-" + day;
		etBirthday.setText(str);
		etInTime = (EditText) findViewById(R.id.in_time);
		etHeight = (EditText) findViewById(R.id.mheight);
		et3w_b = (EditText) findViewById(R.id.SW_B);
		et3w_w = (EditText) findViewById(R.id.SW_W);
		et3w_h = (EditText) findViewById(R.id.SW_H);
		etMCo = (EditText) findViewById(R.id.m_co);
		etTip = (EditText) findViewById(R.id.tip);
		// Touching this field opens a date picker whose result becomes graduation text, not a
		// plain date.
		etTip.setOnTouchListener(this);
		etIntroduce=(EditText) findViewById(R.id.introduce);
	}

	private void initSpinner() {
		// One DbHelper serves all five queries and is closed once the adapters are set up.
		DbHelper dbHelper = new DbHelper(DbHelper.INFO_DB, this);
		mSpinner1 = (Spinner) findViewById(R.id.birth_place);
		Cursor mCursor1 = dbHelper.rawQuery("select * from place", null);
		mAdapter1 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor1,
				new String[] { "place" },
				new int[] { android.R.id.text1 } );
		mAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner1.setAdapter(mAdapter1);
		mSpinner1.setPrompt("请选择出生地:");

		mSpinner2 = (Spinner) findViewById(R.id.team);
		// _id 0 is left out, so InsertOrEdit saves the team number as position + 1. The old-team
		// spinner below uses the same query and rule.
		Cursor mCursor2 = dbHelper.rawQuery(
				"select * from team where _id<>0", null);
		mAdapter2 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor2,
				new String[] { "name" },
				new int[] { android.R.id.text1 } );
		mAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(mAdapter2);
		mSpinner2.setPrompt("请选择现所在Team:");

		mSpinner3 = (Spinner) findViewById(R.id.team_old);
		Cursor mCursor3 = dbHelper.rawQuery(
				"select * from team where _id<>0", null);
		mAdapter3 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor3,
				new String[] { "name" },
				new int[] { android.R.id.text1 } );
		mAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner3.setAdapter(mAdapter3);
		mSpinner3.setPrompt("请选择元所在Team:");

		mSpinner4 = (Spinner) findViewById(R.id.bloodtype);
		// Blood types come from a string-array resource, not the database, so this adapter has no
		// cursor to close in onDestroy.
		String[] bt = getResources().getStringArray(R.array.bloodtype);
		mAdapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bt);
		mAdapter4
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner4.setAdapter(mAdapter4);
		mSpinner4.setPrompt("请选择血型:");

		mSpinner5 = (Spinner) findViewById(R.id.belong);
		Cursor mCursor5 = dbHelper.rawQuery("select * from series", null);
		mAdapter5 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor5,
				new String[] { "name" },
				new int[] { android.R.id.text1 } );
		mAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner5.setAdapter(mAdapter5);
		mSpinner5.setPrompt("请选择所属48系:");
		
		mSpinner6 = (Spinner) findViewById(R.id.smallteam);
		Cursor mCursor6 = dbHelper.rawQuery("select * from smallteam", null);
		mAdapter6 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor6,
				new String[] { "name" },
				new int[] { android.R.id.text1 } );
		mAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner6.setAdapter(mAdapter6);
		mSpinner6.setPrompt("请选择所属小分队:");
		
		dbHelper.closeDb();
	}

	/**
	 * Request codes that let onActivityResult tell the pick result from the crop result.
	 */
	private final int REQUEST_CROP_IMAGE = 1;
	private final int REQUEST_SELECT_IMAGE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so a cancelled pick or crop leaves mBitmap
		// and the avatar unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CROP_IMAGE:// 取得裁剪后的图片
				// The crop intent sets return-data, so the cropped bitmap comes back inline in the
				// "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				mBitmap = bitmap;
				mImageView.setImageBitmap(bitmap);
				break;
			case REQUEST_SELECT_IMAGE:// 选择图片后进行裁剪
				Uri uri = data.getData();
				// Second step of the chain: the picked image's Uri is sent on to be cropped, and
				// that result comes back as REQUEST_CROP_IMAGE.
				getCropImageIntent(uri);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a 120 by 150 crop with the aspect ratio set to the same numbers, so the selection
	 * keeps that shape, and asks for the bitmap in the result rather than a file.
	 */
	public void getCropImageIntent(Uri photoUri) {
		final int width = 120;
		final int height = 150;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(photoUri);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, so one touch gesture opens one dialog rather than one
		// per move or up event.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.birthday:
				setBirthday();
				break;
			case R.id.tip:
				setDay();
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the EditText still handles the touch
		// itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headPic:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_SELECT_IMAGE);
			break;
		case R.id.btnSure:
			// If a required name is blank, nothing happens and no dialog is shown.
			if(!isEmpty()){
				areYouSure(true);
			}	
			break;
		case R.id.btnCancel:
			areYouSure(false);
			break;
		}
	}

	/**
	 * mode true asks to confirm saving and runs InsertOrEdit; false asks to confirm leaving and
	 * finishes. The negative button does nothing beyond the dialog closing.
	 */
	private void areYouSure(final boolean mode) {
		String msg;
		if(mode){
			msg=getResources().getString(R.string.rus);
		}else{
			msg=getResources().getString(R.string.ruc);
		}
		new AlertDialog.Builder(this)
		.setTitle(R.string.warnning)
		.setMessage(msg)
		.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mode){
					InsertOrEdit();
				}else{
					finish();
				}
			}
		}).show();
	}
	private void setBirthday() {
		Calendar d = Calendar.getInstance();
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		// Left zero-based, as DatePickerDialog expects, so the picker opens on today.
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(this,
				myOnDateSetListener, year, month, day);
		mDatePickerDialog.show();
	}

	private void setDay() {
		Calendar d = Calendar.getInstance();
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(this,
				myOnDateSetListener1, year, month, day);
		mDatePickerDialog.show();
	}

	private DatePickerDialog.OnDateSetListener myOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			String m = (monthOfYear + 1) + "";
			// monthOfYear is zero-based, so values below 9 are months 1 to 9 and get padded: 8
			// becomes "09", 9 becomes "10".
			if (monthOfYear < 9) {
				m = "0" + m;
			}
			String str = year + "-" + m + "-" + dayOfMonth;
			etBirthday.setText(str);
		}
	};
	private DatePickerDialog.OnDateSetListener myOnDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			String m = (monthOfYear + 1) + "";
			if (monthOfYear < 9) {
				m = "0" + m;
			}
			// With month index 3 and day 1 this writes year + "年04月1日毕业", which InsertOrEdit then
			// saves as the team when 卒业 is chosen.
			String str = year + "年" + m + "月" + dayOfMonth + "日毕业";
			etTip.setText(str);
		}
	};
	
	private byte[] Bitmap2Bytes(Bitmap bm) {    
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
	    // PNG is lossless, so the quality argument 100 has no effect; the bytes are what initEdit
	    // decodes when the member is next edited.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);    
	    return baos.toByteArray();    
	}
	
	/**
	 * Returns true when any one of the Chinese name, romanized name or first kit name is empty.
	 * All three are checked, and text made only of spaces counts as filled.
	 */
	private boolean isEmpty(){
		boolean empty=false;
		if(etNameChs.getText().length()==0){
			empty=true;
		}
		if(etNameRm.getText().length()==0){
			empty=true;
		}
		if(etNameKit1.getText().length()==0){
			empty=true;
		}
		return empty;
	}
	
	private void InsertOrEdit(){
		miv.avatar=Bitmap2Bytes(mBitmap);
		miv.name_chs=etNameChs.getText().toString();
		miv.name_jp=etNameJp.getText().toString();
		miv.name_rm=etNameRm.getText().toString();
		miv.name_wsy=etNameWsy.getText().toString();
		miv.name_kit[0]=etNameKit1.getText().toString();
		miv.name_kit[1]=etNameKit2.getText().toString();
		miv.name_kit[2]=etNameKit3.getText().toString();
		miv.name_kit[3]=etNameKit4.getText().toString();
		miv.birthday=etBirthday.getText().toString();
		// A blank size is saved as -1, which the profiles show as unknown.
		miv.height=etHeight.length()==0?-1:Float.parseFloat(etHeight.getText().toString());
		miv.sw_b=et3w_b.length()==0?-1:Float.parseFloat(et3w_b.getText().toString());
		miv.sw_w=et3w_w.length()==0?-1:Float.parseFloat(et3w_w.getText().toString());
		miv.sw_h=et3w_h.length()==0?-1:Float.parseFloat(et3w_h.getText().toString());
		// The selected row view is the TextView from simple_spinner_item, so its text is saved as
		// the label next to the numeric index.
		TextView tmp=(TextView) mSpinner1.getSelectedView();
		miv.birthplace_n=mSpinner1.getSelectedItemPosition()+1;
		miv.birthplace=tmp.getText().toString();
		miv.in_time=etInTime.getText().toString()+"期";
		tmp=(TextView) mSpinner2.getSelectedView();
		// The team number is position + 1 because the query skipped _id 0; position 13 gives 14.
		miv.team_n=mSpinner2.getSelectedItemPosition()+1;
		miv.team=tmp.getText().toString();
		// now_team keeps the spinner label even when team is replaced by the graduation text
		// below.
		miv.now_team=miv.team;
		tmp=(TextView) mSpinner3.getSelectedView();
		miv.team_o=mSpinner3.getSelectedItemPosition()+1;
		miv.old_team=tmp.getText().toString();
		tmp=(TextView) mSpinner4.getSelectedView();
		// Stored without an offset, matching the setSelection call in initEdit.
		miv.bloodtype_n=mSpinner4.getSelectedItemPosition();
		miv.bloodtype=tmp.getText().toString();
		tmp=(TextView) mSpinner5.getSelectedView();
		miv.belongs_n=mSpinner5.getSelectedItemPosition()+1;
		miv.belongs=tmp.getText().toString();
		tmp=(TextView) mSpinner6.getSelectedView();
		miv.smallteam_n=mSpinner6.getSelectedItemPosition();
		miv.smallteam=tmp.getText().toString();
		miv.m_co=etMCo.getText().toString();
		miv.introduce=etIntroduce.getText().toString();
		// Only when the chosen team text is exactly 卒业 does the free text in etTip replace the
		// team name; 卒业 is team 20, which the spinner shows at position 13 (see initEdit).
		if(miv.team.equals("卒业")){
			miv.team=etTip.getText().toString();
			miv.team_n=20;
		}
		// The helper's integer result is stored in miv._id before the success dialog is shown.
		int res=MemberInfoHelper.getInstance().setMemberInfoValue(miv);
		miv._id=res;
		operationSucess();
	}
	
	/**
	 * The activity finishes only after the user acknowledges that the save worked.
	 */
	private void operationSucess(){
		new AlertDialog.Builder(NewMember.this)
		.setTitle(R.string.tip)
		.setMessage(R.string.operations)
		.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	protected void onDestroy() {
		// Each cursor-backed adapter's cursor is closed here; the null checks cover a destroy that
		// comes before initSpinner has set the adapters.
		if (mAdapter1 != null && mAdapter1.getCursor() != null)
			mAdapter1.getCursor().close();
		if (mAdapter2 != null && mAdapter2.getCursor() != null)
			mAdapter2.getCursor().close();
		if (mAdapter3 != null && mAdapter3.getCursor() != null)
			mAdapter3.getCursor().close();
		if (mAdapter5 != null && mAdapter5.getCursor() != null)
			mAdapter5.getCursor().close();
		if (mAdapter6 != null && mAdapter6.getCursor() != null)
			mAdapter6.getCursor().close();
		super.onDestroy();
	}
}
