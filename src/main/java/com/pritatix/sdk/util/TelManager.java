/*
 * Activity that, when created, asks TelephonyManager for call state, cell location, device and SIM
 * identifiers, operator and network details, voicemail data and roaming state, holding each result
 * in a local variable of onCreate.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class TelManager extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Activity contract requires the super call before any other work.
        super.onCreate(savedInstanceState);

        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // A SecurityException from any query ends the try block early, so the later queries are
        // skipped while onCreate still returns normally and the activity starts.
        try {
            // 获取当前通话状态
            int callState = telManager.getCallState();
            // 获取当前基站位置
            CellLocation cellLocation = telManager.getCellLocation();
            // 获取手机的设备ID IMEI
            String deviceId = telManager.getDeviceId();
            // 获取手机软件版本号 IMEI/SV
            String deviceSV = telManager.getDeviceSoftwareVersion();
            // 获取手机本身的电话号码
            String phoneNumber = telManager.getLine1Number();
            // 获取附近的基站信息
            List<NeighboringCellInfo> neighboringCells = telManager.getNeighboringCellInfo();
            // 获取当前ISO标准的国家码
            String countryIso = telManager.getNetworkCountryIso();
            // 获取当前网络运营商的MCC+MNC
            String networkOperator = telManager.getNetworkOperator();
            // * 获取当前网络运营商的名称
            String operatorName = telManager.getNetworkOperatorName();
            // 以GPRS为例列举了网络信息
            // GPRS=1;
            // EDGE=2;
            // UMTS=3;
            int networkType = telManager.getNetworkType();
            // 等于GSM_PHONE(1)，表示是GSM网络；等于CDMA_PHONE(2)表示是CDMA网络
            int phoneType = telManager.getPhoneType();
            // * 返回SIM卡的国家代码
            String simCountryIso = telManager.getSimCountryIso();
            // * SIM卡提供者信息、此信息有MCC（移动国家代码）和MNC（移动网络代码）
            String simOperator = telManager.getSimOperator();
            // * 获取在SIM中的服务提供商姓名
            String simOperateName = telManager.getSimOperatorName();
            // * 返回SIM卡唯一的ICC序列号
            String simSN = telManager.getSimSerialNumber();
            // 获取SIM卡状态
            int simState = telManager.getSimState();
            // 返回SIM卡的唯一订阅者ID，GSM是IMSI
            String imsi = telManager.getSubscriberId();
            // * 获取语音邮件的信息
            String voice = telManager.getVoiceMailAlphaTag();
            // * 获取语音邮件的电话号码
            String voiceNumber = telManager.getVoiceMailNumber();
            // * 判断SIM卡是否存在
            boolean exist = telManager.hasIccCard();
            // * 判断手机是否处于漫游状态
            boolean roaming = telManager.isNetworkRoaming();
        } catch (SecurityException e) {
            // without the phone-state permission (and, on newer releases, for any app) the ids are not given
        }
    }
}
