/*
 * Keeps saved login accounts in a single SQLite table. The table is reached through one lazily
 * created shared instance that holds one shared database handle. Each public method first calls
 * openDb, which reopens the handle if it is closed and creates the table when it is missing. It
 * then reads or writes rows and usually closes the handle again. Saving a user deletes any row
 * with the same username and inserts a fresh one, so that user's row gets the highest id.
 * isUserLogin and userLogout both read the last row of the query as the current user.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存账户信息的本地数据库
 * 
 */
public class DbUtil {

	private static DbUtil _instance = null;

	/**
	 * Synchronized on the class, so two threads calling this at once cannot create two instances.
	 */
	public static synchronized DbUtil defaultDB() {
		
		if (_instance == null)
			_instance = new DbUtil();
		return _instance;
	}

	/**
	 * 数据库
	 */
	SQLiteDatabase db;
	/**
	 * 创建数据表语句。
	 * 
	 */
	String createDatabaseSql = "create table pritatix_sdk_user (id integer primary key autoincrement, username varchar(50),userpwd varchar(50),sid varchar(50),bind varchar(50), userkey varchar(255), warntime varchar(20), warncount varchar(10))";
	
	/**
	 * 插入数据
	 */
	String insertDatabaseSql = "insert into pritatix_sdk_user (username,userpwd,sid,bind,userkey,warntime,warncount) values (?,?,?,?,?,?,?)";
	
	/**
	 * 查询数据的库语句。
	 */
	String queryDatabaseSql = "select * from pritatix_sdk_user";
	
	String queryBySidDatabaseSql = "select * from pritatix_sdk_user";

	/**
	 * 删除表语句
	 */
	String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_user";
	
	/**
	 * 表是否存在
	 */
	String tabbleIsExist = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_user'";
	

	/**
	 * 方法说明：初始化SQLiteDatabase
	 * 
	 * @param act
	 * @return 出现异常时返回false，否则返回true
	 */
	private boolean openDb(Activity act) {
		try {
			// 打开数据库
			if (db == null || !db.isOpen()) {
				// The handle is reopened whenever an earlier method has closed it, which most
				// public methods do before returning.
				db = SQLiteDatabase.openOrCreateDatabase(act.getFilesDir()
						.toString() + "/leitingsdk.db3", null);
			}
			
			// Counts entries with this table name in sqlite_master; a count of 0 means the table
			// does not exist yet.
			Cursor rs = db.rawQuery(tabbleIsExist, null);
	
			// A missing count row is treated the same as zero, so the table is created on first
			// use.
			if(!rs.moveToNext() || rs.getInt(0) <= 0){//表不存在，则新建
	             db.execSQL(createDatabaseSql);
			}
			rs.close();
			
		} catch (Exception e) {
			// Any failure, including failing to open the file, is logged and turned into false
			// instead of being thrown.
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  \u5f02\u5e38\u4fe1\u606f", e);
			return false;
		}
		return true;
	}

	/**
	 * 返回本地保存的账户信息
	 * 
	 * @param act
	 *            当前界面
	 * @return 账户信息集合
	 */
	public List<UserBean> getSavedAccount(Activity act) {
		// Rows come back in query order with only username, password, sid, bind and key set;
		// queryAllAccount closes the shared handle before this returns.
		openDb(act);
		return queryAllAccount(db);
	}

	/**
	 * 清空数据库
	 * 
	 * @param act
	 *            当前界面
	 */
	public void deleteAll(Activity act) {
		openDb(act);
		// A null where clause deletes every row but keeps the table and its schema.
		db.delete("pritatix_sdk_user", null, null);
		close();
	}

	/**
	 * 根据用户名查询密码
	 * 
	 * @param act
	 * @param username
	 *            用户名
	 * @return 密码
	 */
	public String getPwdByUsername(Activity act, String username) {
		openDb(act);
		List<UserBean> accounts = queryAllAccount(db);
		// The first row with a matching username wins; when nothing matches, the result is the
		// empty string.
		for(UserBean account : accounts) {
			if(account.getUsername().equals(username)) {
				return account.getUserpwd();
			}
		}
		return "";
	}

	/**
	 * 保存登录账户信息
	 * 
	 * @param act
	 * @param login
	 *            账户信息Bean
	 */
	public void newUserLogin(Activity act, UserBean login) {
		openDb(act);
		try {
			// insertData keeps the user's earlier warning fields and moves the user to the end of
			// the table.
			insertData(db, login);
		} catch (Exception e) {
			// The handle is reopened in case it was closed before the failure.
			openDb(act);
			try {
				// Dropping and recreating the table erases every saved account before the new one
				// is inserted; a second failure is ignored without any signal.
				db.execSQL(dropDatabaseSql);
				db.execSQL(createDatabaseSql);
				insertData(db, login);
			} catch (Exception ee) {
		}
	}
		// When insertData succeeded it has already closed the handle, and close() checks isOpen,
		// so this second call does nothing.
		close();
	}

	/**
	 * 最后一条记录的用户是否处于登录状态（用户名和sid均不为空），是则将其信息填入login
	 * 
	 * @param act
	 * @param login
	 */
	public boolean isUserLogin(Activity act, UserBean login) {
		openDb(act);
		boolean isExist = false;
		try {
			// If an exception is thrown, the handle is closed and false is returned; on the normal
			// path the handle is left open.
			isExist = queryIsExistData(db, login);
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return false;
		}
		return isExist;
	}

	/**
	 * 更新SID。logout时用
	 * 
	 * @param act
	 */
	public void userLogout(Activity act) {
		openDb(act);
		try {
			Cursor rs = db.rawQuery(queryDatabaseSql, null);
			String currentUser = "";
			// Only the last row of the query is treated as the current user; an empty table leaves
			// everything unchanged.
			if (rs.moveToLast()) {
				currentUser = rs.getString(rs.getColumnIndex("username"));
				ContentValues cv = new ContentValues();
				cv.put("username", currentUser);
				// Clearing sid is what makes isUserLogin report false afterwards, since it
				// requires a non-empty sid on the last row.
				cv.put("sid", "");
				// Updates in place, so the row keeps its id and stays last; every row with that
				// username has its sid cleared.
				db.update("pritatix_sdk_user", cv, "username=?",
						new String[] { currentUser });
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	// 保存登录账号
	private void insertData(SQLiteDatabase db, UserBean login) {
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		boolean isExist = false;
		// A new username starts with an empty warning time and a count of "0"; an existing one
		// carries its stored values into the new row.
		String warnTime = "";
		String warnCount = "0";
		while (cursor.moveToNext()) {
			String theUsername = cursor.getString(cursor.getColumnIndex("username"));
			// The first row with a matching username supplies the warning fields that are carried
			// over.
			if (theUsername.equals(login.getUsername())) {
				isExist = true;
				warnTime = cursor.getString(cursor.getColumnIndex("warntime"));
				warnCount = cursor.getString(cursor.getColumnIndex("warncount"));
				break;
			}
		}
		if (isExist) {
			// Deleting by username removes every row with that name, so after the insert only the
			// new row for this user remains.
			db.delete("pritatix_sdk_user", "username=?",
					new String[] { login.getUsername() });
		}
		// Parameter order must match the column list in insertDatabaseSql; the new row gets the
		// next autoincrement id and so becomes the last row.
		db.execSQL(insertDatabaseSql, new String[] { login.getUsername(),
				login.getUserpwd(), login.getSid(), login.getBind(),
				login.getKey(), warnTime, warnCount});
		cursor.close();
		// Closes the shared handle, so anything that keeps using db afterwards must call openDb
		// again.
		close();
	}
	
	/**
	 * 这是保存用户信息，updateUserLogin放最后执行，更改后的sid会存到最后一条中。
	 * @param act
	 * @param login
	 */
	public void updateUserLogin (Activity act, UserBean login) {
		openDb(act);
		boolean isExist = false;
		
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);

			while (cursor.moveToNext()) {
				String theUsername = cursor.getString(cursor.getColumnIndex("username"));
				if (theUsername.equals(login.getUsername())) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				db.delete("pritatix_sdk_user", "username=?",
						new String[] { login.getUsername() });
			}
			// Unlike insertData, the warning fields are taken from login itself, so this is the
			// path that changes warntime and warncount.
			db.execSQL(insertDatabaseSql, new String[] { login.getUsername(),
					login.getUserpwd(), login.getSid(), login.getBind(),
					login.getKey(), login.getWarnEndDate() , login.getWarnCount()});
			cursor.close();
		} catch (Exception e) {
			// Failures are only printed, and the caller gets no signal of them.
			e.printStackTrace();
		}
		close();
	}
	
	
	
	// 查询所有用户信息
	private List<UserBean> queryAllAccount(SQLiteDatabase db) {
		List<UserBean> accountList = new ArrayList<UserBean>();
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		while (cursor.moveToNext()) {
			// The warntime and warncount fields are left unset on these beans.
			UserBean userLogin = new UserBean();
			userLogin.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			userLogin
					.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
			userLogin.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			userLogin.setBind(cursor.getString(cursor.getColumnIndex("bind")));
			userLogin.setKey(cursor.getString(cursor
					.getColumnIndex("userkey")));
			accountList.add(userLogin);
		}
		cursor.close();
		// Closes the shared handle before returning, so getSavedAccount and getPwdByUsername leave
		// the database closed.
		close();
		return accountList;
	}

	// 判断最后一条记录的用户是否已登录，是则查询出此用户基本信息用于返回
	private boolean queryIsExistData(SQLiteDatabase db, UserBean login) {
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		// moveToLast fails on an empty table, so an empty table returns false without reading any
		// column.
		if (cursor.moveToLast()
				&& !TextUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("username")))
				&& !TextUtils.isEmpty(cursor.getString(cursor
						.getColumnIndex("sid")))) {
			login.setUsername(cursor
					.getString(cursor.getColumnIndex("username")));
			login.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
			login.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			login.setBind(cursor.getString(cursor.getColumnIndex("bind")));
			login.setKey(cursor.getString(cursor
					.getColumnIndex("userkey")));
			// Only the cursor is closed here; the shared handle stays open for the caller.
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	/**
	 * 根据用户名获取用户信息
	 * @param act
	 * @param userName	用户名
	 * @return 用户信息，未找到时返回null
	 */
	public UserBean queryByUsername(Activity act, String userName){
		openDb(act);
		try {
			// The bean is filled and returned only on a match; when nothing matches, the method
			// falls through and returns null.
			UserBean bean = new UserBean();
			bean.setUsername(userName);
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				String theUsername = cursor.getString(cursor.getColumnIndex("username"));
				if (theUsername.equals(userName)) {
					bean.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
					bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					bean.setBind(cursor.getString(cursor.getColumnIndex("bind")));
					bean.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
					// This is the only reader that also fills the warning fields.
					bean.setWarnEndDate(cursor.getString(cursor.getColumnIndex("warntime")));
					bean.setWarnCount(cursor.getString(cursor.getColumnIndex("warncount")));
					// Cursor and handle are closed here because the early return skips the closing
					// code below.
					cursor.close();
					close();
					return bean;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
		return null;
	}
	
	/**
	 * 删除对应用户名对应的整条数据
	 * @param act
	 * @param userName 用户名
	 */
	public void deleteByUsername(Activity act, String userName) {
		openDb(act);
		boolean isExist = false;
		UserBean bean = new UserBean();
		bean.setUsername(userName);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				String theUsername = cursor.getString(cursor.getColumnIndex("username"));
				// The first match deletes every row with that username and then stops the scan; if
				// nothing matches, nothing is deleted.
				if (theUsername.equals(userName)) {
					isExist = true;
				} 
				if (isExist) {
					db.delete("pritatix_sdk_user", "username=?", new String[] { bean.getUsername() });
					break;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	// 断开数据库
	private void close() {
		// Guarded so that it can be called repeatedly, since several paths close the handle more
		// than once.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
}
