/*
 * Loads, saves and deletes one member's profile in the info database through a single shared
 * instance. The instance keeps the member name to look up and one MemberInfoValue.
 * getMemberInfoValue refills that same object from the memberinfo_view view, setMemberInfoValue
 * writes it to the member and nickname tables, and deleteMemberInfoValue reloads it before
 * removing the member row. Set the name first, because loads, updates and deletes all match rows
 * whose name_chs equals it.
 */
package com.kevin.akb48info;

import android.content.ContentValues;
import android.database.Cursor;

public class MemberInfoHelper {
	private static MemberInfoHelper mInstance = new MemberInfoHelper();
	private String name;
	/**
	 * Reused across loads: getInfoFromDb overwrites its fields in place, so a value returned
	 * earlier changes when another member is loaded, while setMemberInfoValue replaces it with the
	 * caller's object.
	 */
	private MemberInfoValue mMemberInfoValue;

	private MemberInfoHelper(){
		mMemberInfoValue = new MemberInfoValue();
	}

	public static MemberInfoHelper getInstance(){
		return mInstance;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	/**
	 * Returns the shared field itself rather than a new object, or null when no row matches the
	 * current name or reading fails.
	 */
	public MemberInfoValue getMemberInfoValue(){
		if (getInfoFromDb()) {
			return mMemberInfoValue;
		}else{
			return null;
		}
	}

	/**
	 * Returns -1 when the member write affects nothing, and 0 when the member write succeeds but
	 * the nickname write does not. Otherwise it returns the member _id, looked up again by the
	 * saved name_chs. Example: an update that changes one member row but no nickname row yields 0.
	 */
	public int setMemberInfoValue(MemberInfoValue valueTemp){
		mMemberInfoValue = valueTemp;
		DbHelper db = new DbHelper(DbHelper.INFO_DB, null);

		ContentValues members = new ContentValues();
		ContentValues nickname = new ContentValues();
		members.put("name_chs",mMemberInfoValue.name_chs);
		members.put("name_jp",mMemberInfoValue.name_jp);
		members.put("name_rm",mMemberInfoValue.name_rm);
		members.put("name_wsy",mMemberInfoValue.name_wsy);
		members.put("team",mMemberInfoValue.team);
		members.put("team_n",mMemberInfoValue.team_n);
		members.put("birthday",mMemberInfoValue.birthday);
		members.put("birthplace",mMemberInfoValue.birthplace_n);
		members.put("photo",mMemberInfoValue.avatar);
		members.put("in_time",mMemberInfoValue.in_time);
		members.put("old_team",mMemberInfoValue.old_team);
		members.put("m_co",mMemberInfoValue.m_co);
		members.put("height",mMemberInfoValue.height);
		members.put("sw_b",mMemberInfoValue.sw_b);
		members.put("sw_w",mMemberInfoValue.sw_w);
		members.put("sw_h",mMemberInfoValue.sw_h);
		members.put("bloodtype",mMemberInfoValue.bloodtype);
		members.put("belong",mMemberInfoValue.belongs_n);
		members.put("smallteam",mMemberInfoValue.smallteam_n);
		members.put("introduce",mMemberInfoValue.introduce);
		nickname.put("name_chs",mMemberInfoValue.name_chs);
		// The four name_kit slots map in order to columns kita to kitd.
		nickname.put("kita",mMemberInfoValue.name_kit[0]);
		nickname.put("kitb",mMemberInfoValue.name_kit[1]);
		nickname.put("kitc",mMemberInfoValue.name_kit[2]);
		nickname.put("kitd",mMemberInfoValue.name_kit[3]);
		
		long ret1,ret2;
		
		// An _id of 0, the default in a fresh MemberInfoValue, selects insert instead of update.
		if (mMemberInfoValue._id==0) {
			ret1 = db.insert("member", "_id", members);
			if (ret1>0) {
				// The nickname row is only added after the member insert returned a positive
				// result; otherwise ret2 is set to 0.
				ret2 = db.insert("nickname","_id",nickname);
			}else{
				ret2 = 0;
			}
		}else{
			// Existing rows are matched by the name they were loaded under (setName), so a changed
			// name_chs is saved too.
			ret1 = db.update("member", members, "(name_chs=?)", new String[]{name});
			ret2 = db.update("nickname", nickname, "(name_chs=?)", new String[]{name});
		}
		
		int ret;
		if (ret1<1) {
			ret = -1;
		}else if(ret2<1){
			ret = 0;
		}else{
			if (ret1>0&&ret2>0) {
				// Looked up by the new name_chs rather than by name, so the id comes from the row
				// just written.
				Cursor cursor1 = db.rawQuery("select * from member where name_chs=?", new String[]{mMemberInfoValue.name_chs});            
		  		ret = ValuesFromCursor.getInt(cursor1, "_id");            			
				cursor1.close();
			}else{
				ret = 0;
			}
		}
		db.closeDb();
		return ret;
	}

	/**
	 * Stores nameTemp as the current name for later calls too. The profile is read before deleting
	 * so it can be returned, and it is null if no row matched. Only the member table is touched
	 * here.
	 */
	public MemberInfoValue deleteMemberInfoValue(String nameTemp){
		name = nameTemp;
		MemberInfoValue deleted = getMemberInfoValue();
		DbHelper db = new DbHelper(DbHelper.INFO_DB, null);
		db.delete("member", "(name_chs=?)", new String[]{name});
		db.closeDb();
		return deleted;
	}

	/**
	 * Fills the shared value from memberinfo_view for the current name and returns whether a row
	 * was found. A null name is passed as the text "null". Any exception is printed and reported
	 * as false, and the finally block closes the cursor and database on every return.
	 */
	private boolean getInfoFromDb(){
		String sql = "select * from memberinfo_view where name_chs=?";
		Cursor cursor = null;
		DbHelper db = null;
		try {			
			db = new DbHelper(DbHelper.INFO_DB, null);
			cursor =  db.rawQuery(sql, new String[]{String.valueOf(name)});
			if (cursor.getCount()>0) {
				mMemberInfoValue._id = ValuesFromCursor.getInt(cursor, "_id");
				mMemberInfoValue.name_chs = ValuesFromCursor.getString(cursor, "name_chs");
				mMemberInfoValue.name_jp = ValuesFromCursor.getString(cursor, "name_jp");
				mMemberInfoValue.name_wsy = ValuesFromCursor.getString(cursor, "name_wsy");
				mMemberInfoValue.name_rm = ValuesFromCursor.getString(cursor, "name_rm");
				mMemberInfoValue.height = ValuesFromCursor.getFloat(cursor, "height");
				mMemberInfoValue.sw_b = ValuesFromCursor.getFloat(cursor, "sw_b");
				mMemberInfoValue.sw_w = ValuesFromCursor.getFloat(cursor, "sw_w");
				mMemberInfoValue.sw_h = ValuesFromCursor.getFloat(cursor, "sw_h");
				mMemberInfoValue.bloodtype =ValuesFromCursor.getString(cursor, "bloodtype");
				mMemberInfoValue.team = ValuesFromCursor.getString(cursor, "team");
				mMemberInfoValue.birthday =ValuesFromCursor.getString(cursor, "birthday");
				mMemberInfoValue.in_time = ValuesFromCursor.getString(cursor, "in_time");
				mMemberInfoValue.m_co = ValuesFromCursor.getString(cursor, "m_co");
				mMemberInfoValue.introduce = ValuesFromCursor.getString(cursor, "introduce");
				mMemberInfoValue.birthplace = ValuesFromCursor.getString(cursor, "pname");
				mMemberInfoValue.belongs = ValuesFromCursor.getString(cursor, "sname");
				mMemberInfoValue.smallteam = ValuesFromCursor.getString(cursor, "smname");
				mMemberInfoValue.now_team = ValuesFromCursor.getString(cursor, "tname");
				mMemberInfoValue.old_team =ValuesFromCursor.getString(cursor, "old_team");
				mMemberInfoValue.team_n = ValuesFromCursor.getInt(cursor, "team_n");
				mMemberInfoValue.birthplace_n = ValuesFromCursor.getInt(cursor, "birthplace");
				mMemberInfoValue.belongs_n = ValuesFromCursor.getInt(cursor, "belong");
				mMemberInfoValue.smallteam_n = ValuesFromCursor.getInt(cursor, "smallteam");
				mMemberInfoValue.avatar= ValuesFromCursor.getBlob(cursor, "photo");
				mMemberInfoValue.name_kit[0] = ValuesFromCursor.getString(cursor, "kita");
				mMemberInfoValue.name_kit[1] = ValuesFromCursor.getString(cursor, "kitb");
				mMemberInfoValue.name_kit[2] = ValuesFromCursor.getString(cursor, "kitc");
				mMemberInfoValue.name_kit[3] = ValuesFromCursor.getString(cursor, "kitd");
				mMemberInfoValue.constellation_n = DateUtil.getConstellation(mMemberInfoValue.birthday);
				mMemberInfoValue.constellation = "";
				String bloodtype = mMemberInfoValue.bloodtype;
				// Maps blood types to codes O=0, A=1, B=2 and AB=3, and anything else, such as an
				// empty string, to 4.
				if (bloodtype.equals("O")) {
					mMemberInfoValue.bloodtype_n = 0;
				}else if (bloodtype.equals("A")) {
					mMemberInfoValue.bloodtype_n = 1;
				}else if(bloodtype.equals("B")){
					mMemberInfoValue.bloodtype_n = 2;
				}else if(bloodtype.equals("AB")){
					mMemberInfoValue.bloodtype_n = 3;
				}else{
					mMemberInfoValue.bloodtype_n = 4;
				}
				cursor.close();
				sql = "select * from team where name=?";
				// team_o becomes the _id of the team row whose name equals old_team, read by a
				// second query after the first cursor is closed.
				cursor = db.rawQuery(sql, new String[]{String.valueOf(mMemberInfoValue.old_team)});
				cursor.moveToFirst();
				mMemberInfoValue.team_o = ValuesFromCursor.getInt(cursor, "_id");
				if (cursor!=null) {
					cursor.close();
				}
				return true;
			} else {
				return false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.closeDb();
			}
		}
		return false;
	}
}
