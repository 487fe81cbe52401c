package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

	private static UserBean user(String name, String pwd) {
		UserBean user = new UserBean();
		user.setUsername(name);
		user.setUserpwd(pwd);
		user.setSid("sid-" + name);
		return user;
	}

	@Test
	public void savedAccountsKeepOneRowPerUsernameAndCanBeDeleted() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		DbUtil db = DbUtil.defaultDB();
		db.newUserLogin(act, user("a@b.c", "old"));
		db.newUserLogin(act, user("d@e.f", "pw2"));
		db.newUserLogin(act, user("a@b.c", "new"));

		List<UserBean> saved = db.getSavedAccount(act);
		assertEquals(2, saved.size());
		assertEquals("a@b.c", saved.get(1).getUsername());
		assertEquals("new", db.getPwdByUsername(act, "a@b.c"));

		// Deleting one username leaves the other row and its password as they were.
		db.deleteByUsername(act, "a@b.c");
		assertNull(db.queryByUsername(act, "a@b.c"));
		assertEquals("pw2", db.queryByUsername(act, "d@e.f").getUserpwd());
	}
}
