/*
 * Holds the current login session in a lazily created singleton and keeps account data in three
 * places: an encrypted "AUTO_USER" preference for auto login, a guest-account JSON file written
 * through FileUtil, and a user database reached through DbUtil. isUserLogin rebuilds the token
 * from username and sid with the same key saveNewUser used when it set the token, so saveNewUser
 * must run first for a session to count as logged in. The guest username is cached in mGuestName,
 * filled from the file at construction and after saveGuestUser, and the history methods use it to
 * leave the guest out of listed names.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:登录信息管理
 */
public class PritatixUserManagerLite {

    /**
     * Name of the guest-account file handed to FileUtil for both saving and loading.
     */
    private static final String PRITATIX_FILE_NAME = "data_oversea.txt";
    /**
     * Used as the preference file name, as the DESPlus key and as the third argument to
     * encryptLoginCookie, so writers and readers of stored data must keep sharing this one value.
     */
    private static final String CONFIG_FILE_NAME = "pritatix";
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static PritatixUserManagerLite _instance;
    /**
     * Current session; null before any saveNewUser call and after userLogout.
     */
    private UserBean mUserBean;
    private String mGame;
    /**
     * Cached guest username; stays null while the guest file is empty or unreadable.
     */
    private String mGuestName; // 游客账号

    /**
     * Reads the guest file once here so mGuestName is already set when the history methods filter
     * it out.
     */
    private PritatixUserManagerLite() {
        // 游客账号
        UserBean guest = loadGuestUser();
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        if (guest != null) {
            this.mGuestName = guest.getUsername();
        }
    }

    public static PritatixUserManagerLite getInstance() {
        if (_instance == null) {
            _instance = new PritatixUserManagerLite();
        }
        return _instance;
    }

    /**
     * Returns true only when username, sid and token are all non-empty and the stored token equals
     * the one recomputed from username and sid, so a bean whose username or sid changed after
     * saveNewUser no longer passes.
     */
    public boolean isUserLogin() {
        boolean isLogin = false;
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getUsername()) && !TextUtils.isEmpty(mUserBean.getSid()) && !TextUtils.isEmpty(mUserBean.getToken())) {
            // 加密验证
            String token = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
            isLogin = mUserBean.getToken().equals(token);
        }
        return isLogin;
    }

    /**
     * Reads the guest file on each call instead of using mGuestName; username must be non-null.
     */
    public boolean isGuestUser(String username) {
        UserBean guest = loadGuestUser();
        return guest != null && username.equals(guest.getUsername());
    }

    /**
     * Copies the given fields into the existing session bean, or into a new one if none exists,
     * then stores username, userpwd and sid as encrypted JSON for getAutoLoginUser.
     */
    public void saveNewUser(Activity act, UserBean user) {
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        mUserBean.setGame(mGame);
        mUserBean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
        mUserBean.setCookie(user.getCookie());
        mUserBean.setUsername(user.getUsername());
        mUserBean.setSid(user.getSid());
        mUserBean.setIsFast(user.getIsFast());
        mUserBean.setStatus(user.getStatus());
        mUserBean.setPwd(user.getPwd());
        mUserBean.setMessage(user.getMessage());
        mUserBean.setBind(user.getBind());
        // Computed after username and sid are set, so it matches what isUserLogin recomputes.
        mUserBean.setToken(CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME));
        // JSONObject.quote escapes and wraps each value, so quotes or backslashes in a name or
        // password still give valid JSON; the password stored here is userpwd, not the pwd copied
        // into the session above.
        String data = String.format("{\"username\":%s,\"userpwd\":%s,\"sid\":%s}", JSONObject.quote(user.getUsername()), JSONObject.quote(user.getUserpwd()), JSONObject.quote(user.getSid()));
        try {
            DESPlus des = new DESPlus(CONFIG_FILE_NAME);
            // Any failure is swallowed, leaving the in-memory session set even when auto-login
            // data was not stored.
            PreferencesUtil.savePreferences(act, CONFIG_FILE_NAME, "AUTO_USER", des.encrypt(data));
        } catch (Exception ignore) {
        }
    }

    public void savePritatixUser(Activity act, UserBean user) {
        DbUtil.defaultDB().newUserLogin(act, user);
    }

    public void updateUserAccount(Activity act, UserBean user) {
        saveNewUser(act, user);
    }

    /**
     * Reverses saveNewUser's stored data; returns null when there is no entry or when decryption
     * or JSON parsing throws, and fills only username, userpwd and sid.
     */
    public UserBean getAutoLoginUser(Activity act) {
        String data = PreferencesUtil.getPreferences(act, CONFIG_FILE_NAME, "AUTO_USER");
        if (!TextUtils.isEmpty(data)) {
            try {
                DESPlus des = new DESPlus(CONFIG_FILE_NAME);
                JSONObject json = new JSONObject(des.decrypt(data));
                UserBean user = new UserBean();
                user.setUsername(json.optString("username"));
                user.setUserpwd(json.optString("userpwd"));
                user.setSid(json.optString("sid"));
                return user;
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    public UserBean getLoginUser() {
        return mUserBean;
    }

    /**
     * Afterwards isUserLogin is false and getAutoLoginUser returns null; the guest file and the
     * database are left as they are.
     */
    public void userLogout(Activity act) {
        PreferencesUtil.deletePreferences(act, CONFIG_FILE_NAME, "AUTO_USER");
        mUserBean = null;
    }

    public void saveGuestUser(Activity act, UserBean user) {
        // getSDFreeSize returns whole megabytes, so this branch runs only for a result of 0 (under
        // 1 MB free); when the size query throws it returns 1 and saving goes ahead.
        if (getSDFreeSize() < 0.1) {
            Toast.makeText(act, ResUtil.getString(act, "lt_no_space_msg"), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("username", user.getUsername());
            json.put("userpwd", user.getUserpwd());
            // Saved guest accounts always carry isFast "1", and both loaders set it back the same
            // way.
            json.put("isFast", "1");
            FileUtil.savePritatixData(json.toString(), PRITATIX_FILE_NAME);
            // The cache changes only after the file write succeeds.
            this.mGuestName = user.getUsername();
        } catch (IOException e) {
            Log.e(ConstantUtil.TAG, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the private loader, but the bean comes from createNewUser, so game, device and media
     * fields are filled as well; returns null when the file is empty or cannot be parsed.
     */
    public UserBean loadGuestUser(Activity act) {
        UserBean user = null;
        try {
            String data = FileUtil.loadPritatixData(PRITATIX_FILE_NAME);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                String username = json.optString("username");
                String userpwd = json.optString("userpwd");
                user = createNewUser(act);
                user.setUsername(username);
                user.setUserpwd(userpwd);
                user.setIsFast("1");
            }
        } catch (Exception ignore) {
        }
        return user;
    }

    /**
     * Needs no Activity, which lets the constructor and getGuestUserName call it; returns a bare
     * bean or null.
     */
    private UserBean loadGuestUser() {
        UserBean user = null;
        try {
            String data = FileUtil.loadPritatixData(PRITATIX_FILE_NAME);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                String username = json.optString("username");
                String userpwd = json.optString("userpwd");
                user = new UserBean();
                user.setUsername(username);
                user.setUserpwd(userpwd);
                user.setIsFast("1");
            }
        } catch (Exception ignore) {

        }
        return user;
    }

    /**
     * Tries the cache first and falls back to the file; may still return null when no guest
     * exists.
     */
    public String getGuestUserName() {
        if (!TextUtils.isEmpty(mGuestName))
            return mGuestName;
        else {
            UserBean guest = loadGuestUser();
            if (guest != null) {
                mGuestName = guest.getUsername();
            }
            return mGuestName;
        }
    }

    public UserBean createNewUser(Activity act) {
        UserBean newUser = new UserBean();
        newUser.setGame(mGame);
        TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw, for example a SecurityException without phone-state permission;
        // catching it lets the remaining fields still be filled.
        try {
            newUser.setImei(tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        newUser.setPhoneModel(Build.MODEL);
        // Every bean built here carries os "1".
        newUser.setOs("1");
        newUser.setSerial(PhoneUtil.getUniqueSerial(act));
        newUser.setMedia(PropertiesUtil.getPropertiesValue("media"));
        return newUser;
    }

    /**
     * 删除用户帐号
     *
     * @param act
     * @param username
     */
    public void deleteByUsername(Activity act, String username) {
        DbUtil.defaultDB().deleteByUsername(act, username);
    }

    /**
     * 从数据库中查询用户信息
     *
     * @param act
     * @param username
     */
    public UserBean loadUser(Activity act, String username) {
        return DbUtil.defaultDB().queryByUsername(act, username);
    }

    /**
     * Builds a comma-separated list, e.g. an existing "a" plus "b" becomes "a,b"; needs a session,
     * since mUserBean is read without a null check.
     */
    public void updateBindStatus(String bind) {
        if (TextUtils.isEmpty(mUserBean.getBind())) {
            mUserBean.setBind(bind);
        } else {
            bind = mUserBean.getBind().concat("," + bind);
            mUserBean.setBind(bind);
        }
    }

    public String getPassword(Activity act, String account) {
        UserBean user = DbUtil.defaultDB().queryByUsername(act, account);
        String pwd = null;
        try {
            // A missing database row makes user null, and the NullPointerException is caught here
            // too, so the method returns null for unknown accounts as well as for decryption
            // failures.
            pwd = new DESPlus(CONFIG_FILE_NAME).decrypt(user.getUserpwd());
        } catch (Exception e1) {
        }
        return pwd;
    }

    /**
     * Returns stored usernames without the guest account, or null when the database returns null.
     */
    public String[] getUserHistory(Activity act) {
        List<UserBean> savedAccount = DbUtil.defaultDB().getSavedAccount(act);
        String[] users = null;
        if (savedAccount != null) {
            // 移除游客账号
            if (this.mGuestName != null) {
                // Drops entries whose name equals mGuestName before the names are copied out.
                for (int i = 0; i < savedAccount.size(); i++) {
                    UserBean user = savedAccount.get(i);
                    if (mGuestName.equals(user.getUsername())) {
                        savedAccount.remove(i);
                    }
                }
            }
            users = new String[savedAccount.size()];
            for (int i = 0; i < savedAccount.size(); i++) {
                UserBean user = savedAccount.get(i);
                users[i] = user.getUsername();
            }
        }
        return users;
    }

    /**
     * Never returns null: an empty list when the database has nothing, and the guest name is
     * filtered while copying.
     */
    public List<String> getUserHistoryList(Activity act) {
        List<UserBean> savedAccount = DbUtil.defaultDB().getSavedAccount(act);
        List<String> users = new ArrayList<String>();
        if (savedAccount != null) {
            for (int i = 0; i < savedAccount.size(); i++) {
                UserBean user = savedAccount.get(i);
                if (mGuestName == null || !mGuestName.equals(user.getUsername()))
                    users.add(user.getUsername());
            }
        }
        return users;
    }

    /**
     * Free megabytes are free blocks times block size, divided twice by 1024 with integer
     * division, e.g. 2,621,440 blocks of 4096 bytes give 10240; returns 1 if the query throws.
     */
    public long getSDFreeSize() {
        Long SDFreeSize = 1l;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;
            // The long getters exist only from API 18; older releases fall back to the int
            // getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getFreeBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getFreeBlocks();
            }
            SDFreeSize = availableBlocks * blockSize / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDFreeSize;
    }
    
}
