/*
 * Manages downloaded dex patches for the SDK: at launch it applies the patches listed in a record
 * file, then checks a remote JSON list for newer or broken patches, downloads and unpacks them on
 * background threads, and finally applies the new ones and appends their records. State is shared
 * through static fields. applyPatchOnLaunch must run first, because it sets mSdkVersion,
 * mPatchPath and mPatchVersion, which the other methods read. checkPatchInfo fills mPatchInfo and
 * marks patches, getPatch downloads them and queues new ones in mDexList, and applyPatch consumes
 * that queue. Integrity rests on tokens, each a DES encryption of a file's MD5 plus a salt.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.PatchInfoBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HotFixUtil {

    /**
     * Sent through the Handler by checkPatchInfo, and only when at least one patch is marked for
     * download.
     */
    public static final int STATE_CHECK_COMPLETELY = 0;

    /**
     * Sent by getPatch after its download loop, even when the loop stopped early.
     */
    public static final int STATE_DOWNLOAD_COMPLETELY = 1;

    private static final String DES_KEY = "YOUR_DES_KEY";

    private static final String MOBILE_KEY = "YOUR_TOKEN_SALT";

    private static String patchInfoUrl = "http://cfgsdk.example/androidpatch/";

    private static final String DEX_INFO_FILE = "patchesList.txt";

    /**
     * Once false, no further dex is loaded in this process, although patch records are still
     * written.
     */
    private static boolean isSaveToLoad = true;

    /**
     * Written by the checkPatchInfo thread and read by getPatch, so getPatch needs a completed
     * check first.
     */
    private static PatchInfoBean mPatchInfo = null;

    private static String mPatchPath = null;

    /**
     * The highest applied patch version, or the SDK version code when none is applied; it is
     * compared as an integer.
     */
    private static String mPatchVersion = null;

    private static String mSdkVersion = null;

    /**
     * The last dot-separated part of mSdkVersion, for example "2.1.7" gives "7".
     */
    private static String mSdkVersionCode = null;

    /**
     * JSON records of new patches verified by getPatch that are waiting for applyPatch.
     */
    private static List<String> mDexList = new ArrayList<String>();

    /**
     * Versions whose dex failed token verification at launch; checkPatchInfo marks them for
     * re-download.
     */
    private static List<String> mBrokenPatchList = new ArrayList<String>();

    /**
     * 应用新下载的补丁包，并将补丁信息追加到 patchesList.txt
     * @param context
     */
    public static void applyPatch(Context context) {

        // Nothing was downloaded, so neither the record file nor the preferences are touched.
        if (mDexList == null || mDexList.size() == 0)
            return;

        Gson gson = new Gson();

        File patchListFile = new File(mPatchPath + File.separator + DEX_INFO_FILE);
        try {
            if (!patchListFile.exists()) {
                patchListFile.createNewFile();
            }
            // The loader is looked up reflectively. If it is absent, the catch returns before the
            // token and version are saved.
            Class<?> clz = Class.forName("com.pritatix.hotfix.HotFix");
            Method isSaveToLoadMethod = clz.getMethod("isSavetoLoad", Context.class,
                    String.class);
            Method applyPatchMethod = clz.getMethod("applyPatch", Context.class, String.class);
            for (int i = 0; i < mDexList.size(); i++) {
                // 应用补丁包
                if (isSaveToLoad) {
                    // A false or null answer from isSavetoLoad stops loading for this entry and
                    // all later ones. The record is still appended, so launch-time loading will
                    // consider it later.
                    PatchInfoBean.DexInfoBean dexInfoBean = gson.fromJson(mDexList.get(i),
                            PatchInfoBean.DexInfoBean.class);
                    File dexFile = new File(mPatchPath + File.separator + dexInfoBean.getFileName());
                    Boolean canLoad = (Boolean) isSaveToLoadMethod.invoke(null, context,
                            dexFile.getPath());
                    if (canLoad != null) {
                        if (canLoad) {
                            applyPatchMethod.invoke(null, context, dexFile.getPath());
                        } else {
                            isSaveToLoad = false;
                        }
                    } else {
                        isSaveToLoad = false;
                    }
                }

                savePatchInfo(patchListFile, mDexList.get(i));
            }
            mDexList.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here leaves the stored token unchanged. If records were already appended,
            // the next launch's verifyFile fails and no patches load.
            return;
        }

        // The token covers the whole record file after appending. Any later change to the file
        // makes applyPatchOnLaunch skip every patch.
        String token = getFileToken(patchListFile);
        SharedPreferences preferences = context.getSharedPreferences("PatchInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // mPatchVersion now holds the highest version that getPatch downloaded.
        editor.putString("version", mPatchVersion);
        editor.putString("token", token);
        editor.commit();
    }

    public static void applyPatchOnLaunch(Context context) {

        mSdkVersion = getSdkVersion(context);
        mSdkVersionCode = mSdkVersion.substring(mSdkVersion.lastIndexOf(".") + 1);
        // Patches live under files/pritatixSdk/hotfix/patch.
        String hotFixRootPath = context.getFilesDir() + File.separator + "pritatixSdk";
        File hotFixRootPathFile = new File(hotFixRootPath, "hotfix");
        mPatchPath = hotFixRootPathFile.getPath() + File.separator + "patch";
        SharedPreferences preferences = context.getSharedPreferences("PatchInfo",
                Context.MODE_PRIVATE);
        mPatchVersion = preferences.getString("version", null);
        // No saved version means no patch was ever applied, so the version code becomes the
        // baseline for later comparisons.
        if (mPatchVersion == null) {
            mPatchVersion = mSdkVersionCode;
            return;
        }

        File patchListFile = new File(mPatchPath + File.separator + DEX_INFO_FILE);
        if (patchListFile.exists()) {
            String token = preferences.getString("token", null);
            // A missing or mismatched token treats all patches as absent.
            if (!verifyFile(patchListFile, token)) {
                mPatchVersion = mSdkVersionCode;
                return;
            }
        } else {
            mPatchVersion = mSdkVersionCode;
            return;
        }

        Gson gson = new Gson();
        // Only dex versions above the SDK version code are loaded. For example, with code "7",
        // version "8" loads and version "7" does not.
        String brokenPatch = mSdkVersionCode;

        try {
            FileInputStream fis = new FileInputStream(mPatchPath + File.separator + DEX_INFO_FILE);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader brs = new BufferedReader(isr);

            Class<?> clz = Class.forName("com.pritatix.hotfix.HotFix");
            Method applyPatchMethod = clz.getMethod("applyPatch", Context.class, String.class);
            String dexStr = null;
            // Reading stops at the end of the file or at the first empty line.
            while ((dexStr = brs.readLine()) != null && !"".equals(dexStr)) {
                PatchInfoBean.DexInfoBean dexInfoBean = gson.fromJson(dexStr,
                        PatchInfoBean.DexInfoBean.class);

                File file = new File(mPatchPath + File.separator + dexInfoBean.getFileName());
                if (verifyFile(file, dexInfoBean.getToken())) {
                    // 应用补丁包
                    if (isSaveToLoad
                            && Integer.parseInt(dexInfoBean.getVersion()) > Integer.parseInt(brokenPatch)) {
                        applyPatchMethod.invoke(null, context, file.getPath());
                    }
                } else {
                    // A corrupted dex disables loading of the entries after it and is deleted. Its
                    // version is kept so that it gets downloaded again.
                    isSaveToLoad = false;

                    if (file.exists())
                        file.delete();
                    // 记录被破坏的补丁版本号，以便重新下载
                    mBrokenPatchList.add(dexInfoBean.getVersion());
                    continue;
                }
            }
            brs.close();

        } catch (Exception e) {
            // An exception, such as a non-numeric version, ends the loop, so the remaining records
            // are skipped.
            e.printStackTrace();
        }

    }

    /**
     * 请求补丁信息，标记需要下载的补丁包
     * @param context
     * @param handler
     */
    public static void checkPatchInfo(Context context, final Handler handler) {
        patchInfoUrl = getPatchInfoUrl(context);
        // This drops the last version part, for example "2.1.7" gives "2.1".
        final String mainVersion = mSdkVersion.substring(0, mSdkVersion.lastIndexOf("."));

        if (TextUtils.isEmpty(mainVersion)) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                StringBuffer sb = new StringBuffer();
                // This builds, for example, <base>patchinfo_v2.1.json.
                sb.append(patchInfoUrl).append("patchinfo_v").append(mainVersion).append(".json");
                mPatchInfo = HttpUtil.httpGetJson(PatchInfoBean.class,
                        sb.toString(), BaseConstantUtil.TIMEOUT_DEFAULT);

                if (mPatchInfo != null) {
                    PatchInfoBean.PatchBean[] patchBeans = mPatchInfo.getPatches();
                    boolean needDownload = false;
                    for (PatchInfoBean.PatchBean patchBean : patchBeans) {
                        // Option 1 marks a newer patch, option 2 marks an already applied but
                        // broken patch, and any other patch keeps its current option.
                        if (mPatchVersion == null
                                || Integer.parseInt(patchBean.getVersion()) > Integer
                                        .parseInt(mPatchVersion)) {
                            // 新加补丁包
                            patchBean.setDownloadOption(1);
                            needDownload = true;
                        } else {
                            if (mBrokenPatchList.contains(patchBean.getVersion())) {
                                // 被破坏补丁包
                                patchBean.setDownloadOption(2);
                                needDownload = true;
                            }
                        }
                    }

                    if (needDownload) {
                        handler.sendEmptyMessage(STATE_CHECK_COMPLETELY);
                    }
                }
            }
        }).start();
    }

    /**
     * Recursively deletes the contents. Subdirectories are always removed, but dirPath itself only
     * when isDeleteRoot is true.
     */
    private static void cleanDirectory(File dirPath, boolean isDeleteRoot) {
        if (dirPath.isDirectory()) {
            File[] fileArray = dirPath.listFiles();
            for (File file : fileArray) {
                if (file.isDirectory()) {
                    cleanDirectory(file, true);
                } else {
                    file.delete();
                }
            }
        }

        if (isDeleteRoot) {
            dirPath.delete();
        }

    }

    private static String getFileToken(File file) {
        String md5 = MD5Util.getMD5(file);
        String token = null;
        try {
            // If encryption throws, the token is null and verifyFile rejects it.
            token = new DesUtil(DES_KEY).encrypt(md5 + MOBILE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * 在后台线程下载补丁包
     * @param handler
     */
    public static void getPatch(final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                File patchFileFolder = new File(mPatchPath);
                if (!patchFileFolder.exists()) {
                    patchFileFolder.mkdirs();
                } else {
                    // An unchanged version code means no patch was applied, so leftover files are
                    // cleared while the folder is kept.
                    if (mPatchVersion.equals(mSdkVersionCode)) {
                        // 尚未应用任何补丁，删除所有补丁包
                        cleanDirectory(patchFileFolder, false);
                    }
                }

                // Downloads go to hotfix/tempPatch, a sibling of the patch folder, which is
                // removed at the end.
                File dirFile = new File(patchFileFolder.getParent() + File.separator + "tempPatch");
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }

                // 遍历下载需要更新的补丁包
                for (PatchInfoBean.PatchBean patchBean : mPatchInfo.getPatches()) {
                    if (patchBean.getDownloadOption() == 1
                            || patchBean.getDownloadOption() == 2) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(mPatchInfo.getBaseUrl()).append("/").append(patchBean.getFileName());

                        File file = HttpUtil.httpGetFile(dirFile.getPath() + File.separator
                                + patchBean.getFileName(), sb.toString(), BaseConstantUtil.TIMEOUT_DEFAULT);

                        // A failed download, MD5 mismatch or verification failure stops the loop,
                        // so later patches wait for the next check.
                        if (file != null) {
                            // 文件MD5校验
                            if (validateFile(file, patchBean.getMd5())) {
                                // 解压补丁包
                                String folder = file.getPath().substring(0,
                                        file.getPath().lastIndexOf("."));
                                try {
                                    ZipUtil.unzip(file.getPath(), folder);
                                } catch (Exception e) {
                                    // If unzipping fails, verifyAndSavePatch cannot find
                                    // patchinfo.txt, returns false and ends the loop.
                                    e.printStackTrace();
                                }
                                // 校验并保存补丁
                                if (verifyAndSavePatch(folder, patchBean.getDownloadOption())) {
                                    // 更新最新版本号
                                    if (mPatchVersion == null
                                            || Integer.parseInt(patchBean.getVersion()) > Integer
                                                    .parseInt(mPatchVersion)) {
                                        // Only the highest version is kept; it is persisted later
                                        // by applyPatch.
                                        mPatchVersion = patchBean.getVersion();
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                handler.sendEmptyMessage(STATE_DOWNLOAD_COMPLETELY);
                cleanDirectory(dirFile, true);
            }
        }).start();
    }

    public static String getPatchInfoUrl(Context context) {
        String result = "";
        Properties prop = new Properties();
        try {
            // The value comes from pritatix.properties in assets. An empty value or a read error
            // falls back to the current field.
            prop.load(context.getAssets().open("pritatix.properties"));
            result = prop.getProperty("patchInfoUrl");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return patchInfoUrl;
    }

    public static String getSdkVersion(Context context) {
        String result;
        Properties prop = new Properties();
        try {
            // The value comes from sdkConfig.properties. An empty value or an error yields the
            // fixed fallback below.
            prop.load(context.getAssets().open("sdkConfig.properties"));
            result = prop.getProperty("hotfixVersion");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "9.9.9";
    }

    private static void savePatchInfo(File infoFile, String dexInforStr) {
        try {
            // Opens the file in append mode, so each call adds exactly one record line.
            FileOutputStream fos = new FileOutputStream(infoFile, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bro = new BufferedWriter(osw);
            bro.write(dexInforStr);
            bro.newLine();
            bro.flush();
            bro.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean validateFile(File file, String keyMD5) {
        // A null expected MD5 always fails.
        if (keyMD5 != null && keyMD5.equals(MD5Util.getMD5(file))) {
            return true;
        }

        return false;
    }

    private static boolean verifyAndSavePatch(String sourceDirPath, int option) {
        Gson gson = new Gson();
        File dexFile = null;
        File patchFileFolder = new File(mPatchPath);
        if (!patchFileFolder.exists()) {
            patchFileFolder.mkdir();
        }

        try {
            FileInputStream fis = new FileInputStream(sourceDirPath + File.separator
                    + "patchinfo.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader brs = new BufferedReader(isr);
            // Only the first line of patchinfo.txt is read, as one JSON dex record.
            String dexStr = brs.readLine();
            if (dexStr != null && !"".equals(dexStr)) {
                PatchInfoBean.DexInfoBean dexInfoBean = gson.fromJson(dexStr,
                        PatchInfoBean.DexInfoBean.class);

                dexFile = new File(sourceDirPath + File.separator + dexInfoBean.getFileName());
                if (verifyFile(dexFile, dexInfoBean.getToken())) {
                    // The verified dex moves from the unzip folder into the patch folder.
                    dexFile.renameTo(new File(mPatchPath + File.separator
                            + dexInfoBean.getFileName()));
                    // Option 2 restores a broken patch whose record is already in patchesList.txt,
                    // so only option 1 is queued for applyPatch.
                    if (option == 1) {
                        mDexList.add(dexStr);
                    }
                    brs.close();
                    return true;
                }
            }
            brs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean verifyFile(File dexFile, String key) {
        // The token is recomputed from the file's current contents and compared with the stored
        // key; a null key fails.
        if (key != null && key.equals(getFileToken(dexFile))) {
            return true;
        }

        return false;
    }
}
