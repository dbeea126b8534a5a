/*
 * Stores one saved login profile in a private SQLite database as a single-row User table. saveUser
 * drops any existing table, recreates it, inserts the given user's nine fields, and then closes
 * the database. getUser reads the first row back into a User, or returns an empty User when the
 * table is absent. tabbleIsExist decides both of those branches, and delete drops the table.
 */
package com.example.zaowushaonian_android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.zaowushaonian_android.view.User;

public class LoginDB {
	private SQLiteDatabase db ;
	public LoginDB(Context context) {
		super();
		
		db = context.openOrCreateDatabase("zaowushaonian_android.db", Context.MODE_PRIVATE, null);
	}
	public void saveUser(User user){
		if(tabbleIsExist()){
			db.execSQL("DROP TABLE User");
		}
		System.out.println(db.isOpen()+"  , "+ db.isReadOnly());
		db.execSQL("CREATE table IF NOT EXISTS User(_id INTEGER PRIMARY KEY AUTOINCREMENT,logeid TEXT,userID TEXT,pfkey TEXT,loginTypes TEXT,imageurl TEXT,isvip TEXT,nickName TEXT,sex TEXT,mobile TEXT)");
		// Values are bound by position to the ? placeholders, so the array order must match the
		// column list.
		db.execSQL("insert into User (logeid,userID,pfkey,loginTypes,imageurl,isvip,nickName,sex,mobile) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { user.getLogeId(),user.getUserID(),user.getPfkey(),user.getLoginTypes(),user.getImageurl(),user.getIsvip(),user.getNickName(),user.getSex(),user.getMobile()});
		// The database is closed here, so this instance can no longer run queries, and later calls
		// need a new LoginDB.
		db.close();
	}
	public User getUser(){
		User user = null;
		if(tabbleIsExist()){
			db.execSQL("CREATE table IF NOT EXISTS User(_id INTEGER PRIMARY KEY AUTOINCREMENT,logeid TEXT,userID TEXT,pfkey TEXT,loginTypes TEXT,imageurl TEXT,isvip TEXT,nickName TEXT,sex TEXT,mobile TEXT)");
			// Only the first row is read. If the table is empty, the returned User keeps its
			// default field values.
			Cursor c = db.rawQuery("SELECT * from User", null);
			user = new User();
			if (c.moveToNext()) {
				user.setLogeId(c.getString(c.getColumnIndex("logeid")));
				user.setUserID(c.getString(c.getColumnIndex("userID")));
				user.setPfkey(c.getString(c.getColumnIndex("pfkey")));
				user.setLoginTypes(c.getString(c.getColumnIndex("loginTypes")));
				user.setImageurl(c.getString(c.getColumnIndex("imageurl")));
				user.setIsvip(c.getString(c.getColumnIndex("isvip")));
				user.setNickName(c.getString(c.getColumnIndex("nickName")));
				user.setSex(c.getString(c.getColumnIndex("sex")));
				user.setMobile(c.getString(c.getColumnIndex("mobile")));
			}
			c.close();
		}else{
			System.out.println("第一次登录客户端");
			user =new User();
		}
		
		return user;
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	public void delete() {
		if (db != null && tabbleIsExist()) {
			db.execSQL("DROP TABLE User");
		}
	}
	
// 数据库是否存在表
public boolean tabbleIsExist(){
	boolean result = false;
	Cursor cursor = null;
	// Any query error is swallowed and reported as false, so a failing database looks the same as
	// a missing table.
	try{
		cursor = db.rawQuery("select count(*) from sqlite_master  where type ='table' and name ='User' ", null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				result = true;
			}
			
		}
	}catch (Exception e) {
	}
	if(cursor != null) {
		cursor.close();
	}
	return result;
}
}
