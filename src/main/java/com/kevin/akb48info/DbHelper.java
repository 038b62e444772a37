/*
 * Opens one of two bundled SQLite files kept in an AKB48Info folder on external storage, and wraps
 * the open database in guarded query and update calls. The constructor builds the file path from
 * the chosen index and opens the file read-write only if it already exists. isUsable records that
 * result, and every data method returns null, 0 or false when it is false. copyDb rebuilds the
 * file from split raw resources, and backupDb and restoreDb copy it to and from a sibling backup
 * file. CommandText holds the last SQL text so that the execSQL and rawQuery overloads without a
 * statement can run it again.
 */
package com.kevin.akb48info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbHelper {
	//资源文件中数据库
	public static final int INFO_DB = 0;
	public static final int SINGLE_DB = 1;
	
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AKB48Info/";
	/**
	 * Indexed by INFO_DB (0) and SINGLE_DB (1); the full path is DATABASE_PATH plus one of these
	 * names.
	 */
	private final String[] DATABASE_FILENAME = {"akb48_info.db","akb48_single.db"};
	private SQLiteDatabase db;
	private Context mContext;
	private String dbName;
	private int whichDb;
	/**
	 * Set only by the constructor, from openDb, so a file that copyDb creates later is not opened
	 * by this instance; a new DbHelper is needed for that.
	 */
	public boolean isUsable;
	/**
	 * Last SQL text passed to execSQL or rawQuery; the overloads without a statement reuse it.
	 */
	public String CommandText;
	public int getAndroidVersion(){
		return Build.VERSION.SDK_INT;
	}
	//检查数据库是否存在
	public boolean isDbExists() {
		String fdb = dbName;		
		File mFile = new File(fdb);
		return mFile.exists();
	}
	
	//拷贝数据库
	public boolean copyDb() {
		boolean result = false;
		if(mContext==null)
			return false;
		else{   
			try {
				File dir = new File(DATABASE_PATH); //这个路径是预先定义好数据库的存放路径
				// 每个数据库对应的分卷资源 R.raw.*，dbnum 为各自的分卷数量
				int[][] rrawdb = {
						{R.raw.akb48_info1,R.raw.akb48_info2,R.raw.akb48_info3,R.raw.akb48_info4},
						{R.raw.akb48_single1,R.raw.akb48_single2,R.raw.akb48_single3,R.raw.akb48_single4,R.raw.akb48_single5,R.raw.akb48_single6}};
				// Number of parts for each database; it must match the row lengths of rrawdb,
				// since the loop reads rrawdb[whichDb][i] up to this count.
				int[] dbnum = {4,6}; 
		         
				// 开始拷贝数据库
				if (!dir.exists()) 
				{
					dir.mkdir();
				}

				// FileOutputStream truncates any existing file, so the parts are written fresh and
				// appended in order: for SINGLE_DB the six resources are joined one after another
				// into akb48_single.db.
				FileOutputStream fos = new FileOutputStream(dbName);
				for(int i=0;i < dbnum[whichDb];i++)
				{
					InputStream is = mContext.getResources().openRawResource(
							rrawdb[whichDb][i]);
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					is.close();
				}
				fos.close();

				// Reached only when every part was written; any exception leaves result false.
				result = true;
			} catch (IOException e) {
			} catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}
	}

	//备份数据库
	public boolean backupDb(){
		boolean result = false;
		try { 
			// The backup sits beside the database with .db replaced, so .../akb48_info.db becomes
			// .../akb48_info_bak.
			String backupFilename = dbName.replace(".db", "_bak");  
			File dir = new File(DATABASE_PATH); 
			if (!dir.exists()) {
				dir.mkdir();
			}
			File mFile = new File(dbName);
			// With no database file there is nothing to back up, and false is returned.
			if(mFile.exists())
			{
				FileInputStream is = new FileInputStream(mFile); 
				FileOutputStream fos = new FileOutputStream(backupFilename);
				byte[] buffer = new byte[8192]; 
				int count = 0;
				while ((count = is.read(buffer)) > 0) 
				{
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				return true;
			}
		} 
		catch (Exception e) 
		{
		}
		return result;
	}
	//恢复数据库
	public boolean restoreDb(){
		boolean result = false;
		try { 
			String backupFilename = dbName.replace(".db", "_bak");  
			File dir = new File(DATABASE_PATH); 
			if (!dir.exists()) 
			{
				dir.mkdir();
			}
			File mFile = new File(backupFilename);
			// Overwrites the live database file with the backup; returns false when no backup
			// exists.
			if(mFile.exists())
			{
				FileInputStream is = new FileInputStream(mFile); 
				FileOutputStream fos = new FileOutputStream(dbName);
				byte[] buffer = new byte[8192]; 
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				return true;
			}
		} 
		catch (Exception e) 
		{
		}
		return result;
	}
	
	public String getDbInfo(){
		String jsonData = null;
		if(isUsable){
			// Reads only the first row of author and builds a small JSON object from it; version
			// is written as a bare number and the other fields as quoted strings. Returns null
			// when the database is not open.
			Cursor c = rawQuery("select * from author");
			c.moveToFirst();
			jsonData = "{\"name\":\""+c.getString(c.getColumnIndex("name"))+"\",";
			jsonData += "\"date\":\""+c.getString(c.getColumnIndex("date"))+"\",";
			jsonData += "\"language\":\""+c.getString(c.getColumnIndex("language"))+"\",";
			jsonData += "\"version\":"+c.getInt(c.getColumnIndex("version"))+"}";
			c.close();
		}
		return jsonData;
	}
	
	public boolean tableIsExist(String strTab) { 
		boolean res = false;
		if (strTab == "") {            
			res = false;
		} else if(isUsable) {
			Cursor c = null;
			try { 
				// Looks the name up in the SQLite schema table; a count above zero means the table
				// exists.
				String sql = "select count(*) as c from Sqlite_master where type='table' and name=?";
				c = rawQuery(sql, new String[]{strTab.trim()});
				if (c.moveToFirst()) { 
					int count = c.getInt(c.getColumnIndex("c"));
					if (count > 0) { 
						res = true; 
					}else{ 
						res = false; 
					}                
				} 
			} catch (Exception e) { 
				e.printStackTrace();
			}
			c.close();
		}else{
			res =  false; 
		}
		return res; 
	}
	
	public boolean dbIsMatch(int needVersion){
		// A missing author table yields false without the version being read.
		boolean res =  tableIsExist("author");
		if(res && isUsable){
			int ver;
			Cursor c = null;
			try{
				c = rawQuery("select * from author");
				// The last row of author holds the version compared here: with needVersion 3, a
				// stored version of 2 gives false, and 3 or 4 gives true.
				c.moveToLast();
				ver = c.getInt(c.getColumnIndex("version"));
				if(ver < needVersion)
					res = false;
				else
					res = true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c!=null)
					c.close();
			}
		}
		return res;
	}
	
	/**
	 * Only an existing file is opened, so no empty database is created at the path; otherwise db
	 * stays null.
	 */
	private boolean openDb(){
		if(isDbExists()){
			db=SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
		}else{
			db=null;
		}
		if(db==null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * db is null when the constructor found no file, so this relies on the helper having opened
	 * successfully.
	 */
	public void closeDb(){
		if(db.isOpen())
			db.close();
	}
	
	public boolean deleteDb() {		
		File mFile = new File(dbName);
		if(mFile.exists())
			return mFile.delete();
		else
			return true;
	}
		
	/**
	 * @param whichDB  DbHelper.INFO_DB/DbHelper.SINGLE_DB
	 */
	public DbHelper(int whichDB, Context context) {
		super();
		// whichDB must be 0 or 1, since it indexes DATABASE_FILENAME directly.
		this.dbName = DATABASE_PATH + DATABASE_FILENAME[whichDB];
		this.mContext = context;
		this.whichDb = whichDB;
		this.isUsable = openDb();
	}
	
	/********************** 以下方法代替 SQLiteDatabase **************************/
	public void execSQL(String sql, Object[] bindArgs) {
		if(CommandText == null || !CommandText.equals(sql))
			CommandText = sql; 
		if(isUsable){
			try{
				// SQL errors are printed and swallowed, so callers get no sign that the statement
				// failed.
				db.execSQL(sql, bindArgs);
			}
			catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	public void execSQL() {
		execSQL(CommandText, null);
	}
	public void execSQL(String sql) {
		execSQL(sql, null);
	}
	public void execSQL(Object[] bindArgs) {
		execSQL(CommandText, bindArgs);
	}
	
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long i=0;
		if(isUsable){
			i = db.insert(table, nullColumnHack, values);
		}
		return i;
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		int i=0;
		if(isUsable){
			i = db.update(table, values, whereClause, whereArgs);
		}
		return i;
	}
	
	public int delete(String table, String whereClause, String[] whereArgs) {
		int i=0;
		if(isUsable){
			i = db.delete(table, whereClause, whereArgs);
		}
		return i;
	}
	
	/**
	 * Also records sql in CommandText. The cursor is moved to its first row before it is returned;
	 * null is returned when the database is not open.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		CommandText = sql; 
		Cursor mCursor=null;
		if(isUsable){
			mCursor = db.rawQuery(sql, selectionArgs);
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor rawQuery() {
		return rawQuery(CommandText,null);
	}
	public Cursor rawQuery(String[] selectionArgs) {
		return rawQuery(CommandText,selectionArgs);
	}
	public Cursor rawQuery(String sql ) {
		return rawQuery(sql,null);
	}
	public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy) {
		Cursor mCursor=null;
		if(isUsable){
			mCursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/******************** 特殊数据库操作 *************************/
	public void makeDirByDb(String TableName, String ColName){
		//为指定表查询出来的column值形成目录
		if(isUsable){
			// Builds the query text by concatenation and stores it, so the rawQuery call below
			// with no arguments runs it.
			CommandText = "select _id," + ColName + " from " + TableName;
			Cursor c = rawQuery();
			c.moveToFirst();
			while (!c.isAfterLast()){
				try{						
					// Makes one subfolder under DATABASE_PATH for each row, named after the column
					// value; mkdir creates only the last level, and existing folders are left
					// alone.
					String dir=DATABASE_PATH + ValuesFromCursor.getString(c, ColName) + "/";
					File mFile = new File(dir);
					if(!mFile.exists())
						mFile.mkdir();
				}
				catch(Exception e){
					e.printStackTrace();
				}
				c.moveToNext();
			}
			c.close();
		}
	}

}
