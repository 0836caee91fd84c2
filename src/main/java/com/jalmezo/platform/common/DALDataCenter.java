/*
 * Holds the SDK's process-wide state in one lazily created shared instance: the listeners, app and
 * user identifiers, language tag, privacy link, and the API and pay base URLs. initHost picks a
 * URL pair from a region constant, and only when neither URL has been set yet. Spare URL arrays,
 * their indices and the spare and changed flags are stored and returned here, but the setters
 * decide which entry is used. reset clears per-session user, pay and contact-method data and
 * leaves the hosts, listeners and language as they are.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.text.TextUtils;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放数据中心
 */
public class DALDataCenter {
    /**
     * Created by the first getInstance call and never set back to null here, so every caller after
     * that shares one object.
     */
    private static DALDataCenter mInstance = null;
    /**
     * 语言种类以及对应常量
     */
    public static final int AUTOMATIC = -1;
    public static final int SIMPLIFIED_CHINESE = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int ENGLISH = 2;
    public static final int THAI = 3;
    public static final int KOREAN = 4;
    public static final int FRANCE = 5;
    public static final int GERMANY = 6;
    public static final int SPAIN = 7;
    public static final int INDONESIA = 8;
    /**
     * 洲地区以及对应的常量
     */
    public static final int ASIA_CHINA = 0;  // 大陆
    public static final int ASIA_CHINA_HONGKONG_MACAO_TAIWAN = 1;  // 港澳台
    public static final int ASIA_KOREA = 2;  // 韩国
    public static final int ASIA_SOUTH_EAST_ASIA = 3;  // 东南亚
    public static final int NORTH_AMERICA = 4;  // 北美
    /**
     * INFINITE has its own host pair in initHost, and any value outside 0..5 gets the same pair as
     * ASIA_SOUTH_EAST_ASIA.
     */
    public static final int INFINITE = 5;    // 无限环境

    /**
     * Nothing in this class reads or changes this flag except its getter and setter.
     */
    private boolean isApiUrlChanged;

    private String apiURL;
    private String payURL;

    public final String KEY_SPARE_URL_CHANGED = "spare_url_changed";
    private boolean isUseSpareURL;

    /**
     * The setters store whatever array and index they are given, so callers must keep each index
     * inside its array.
     */
    private String[] spareApiURLs;
    private int spareApiURLIndex;

    private String[] sparePayURLs;
    private int sparePayURLIndex;

    /**
     * DALDevice copies this reference once, when that class is first loaded, so it has to be set
     * before any DALDevice member is touched.
     */
    public Context mContext = null;

    public DALLoginListener mLoginListener = null;
    public DALLogoutListener mLogoutListener = null;
    public DALPayListener mPayListener = null;
    public DALQueryDestroyStateListener mDestroyStateListener = null;


    public String mAppKey = null;
    public String mChannelId = "";
    public DALUser mUser = null;
    public DALPayInfo mPayInfo = null;
    public String mCountryCode = "82";
    public List<String> countryCodeList = new ArrayList<>();
    public DALOverSeasSDK.DALPlatformDirection mDirection = DALOverSeasSDK.DALPlatformDirection.Portrait;

    public DALThirdPartyLoginListener mThirdPartyLoginListener = null;
    /**
     * initHost replaces this default only for ASIA_KOREA, and every other region keeps it.
     */
    public String privacyUrl = "https://www.region-b.example/service/terms";

    /**
     * Stays "en" until setLanguage runs, even though setLanguage's own fallback is "zh-cn".
     */
    public String mLanguage = "en";
    public boolean isPhoneOpen = false;
    public boolean isEmailOpen = false;
    public String mActiveData = null;
    public String mContactInfo = "";


    /**
     * Both spare indices start at 0, pointing at the first entry of each spare array. The
     * constructor is public, so an object built with it does not share state with getInstance.
     */
    public DALDataCenter() {
        spareApiURLIndex = 0;
        sparePayURLIndex = 0;
    }

    /**
     * The check and the assignment are not locked together, so the first call should come from one
     * thread.
     */
    public static DALDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALDataCenter();
        }

        return mInstance;
    }

    public String getApiURL() {
        return apiURL;
    }

    /**
     * Stores the tag for a language index in mLanguage.
     * The indices match the language constants above, so ENGLISH (2) gives "en". AUTOMATIC (-1)
     * and any unknown index fall back to "zh-cn".
     */
    public void setLanguage(int langIndex) {
        switch (langIndex) {
            case SIMPLIFIED_CHINESE:
                mLanguage = "zh-cn";
                break;
            case TRADITIONAL_CHINESE:
                mLanguage = "zh-tw";
                break;
            case ENGLISH:
                mLanguage = "en";
                break;
            case THAI:
                mLanguage = "th";
                break;
            case KOREAN:
                // 韩语
                mLanguage = "ko";
                break;
            case FRANCE:
                // 法语
                mLanguage = "fr";
                break;
            case GERMANY:
                // 德语
                mLanguage = "de";
                break;
            case SPAIN:
                // 西班牙语
                mLanguage = "es";
                break;
            case INDONESIA:
                // 印尼语
                mLanguage = "in";
                break;
            default:
                mLanguage = "zh-cn";
                break;
        }
    }

    public String getPayURL() {
        return payURL;
    }

    public int getSpareApiURLIndex() {
        return spareApiURLIndex;
    }

    public String[] getSpareApiURLs() {
        return spareApiURLs;
    }

    public int getSparePayURLIndex() {
        return sparePayURLIndex;
    }

    public String[] getSparePayURLs() {
        return sparePayURLs;
    }



    /**
     * 初始化
     */
    public void initHost(int env) {
        // If either URL is already set, both are left alone. For example, setApiURL("x") followed
        // by initHost(ASIA_KOREA) keeps payURL null and privacyUrl unchanged.
        if (!TextUtils.isEmpty(apiURL) || !TextUtils.isEmpty(payURL)) {
            return;
        }

        switch(env) {
            case ASIA_CHINA:
                setApiURL("https://api.region-a.example/");
                setPayURL("https://pay.region-a.example/");
                break;
            case ASIA_CHINA_HONGKONG_MACAO_TAIWAN:
                setApiURL("https://api.region-b.example/");
                setPayURL("https://pay.region-b.example/");
                break;
            case ASIA_KOREA:
                setApiURL("https://api-kr.region-c.example/");
                setPayURL("https://pay-kr.region-c.example/");
                privacyUrl = "https://kr.region-c.example/app/privacy";
                break;
            case ASIA_SOUTH_EAST_ASIA:
                setApiURL("https://api.region-d.example/");
                setPayURL("https://pay.region-d.example/");
                break;
            case NORTH_AMERICA:
                setApiURL("https://api-en.region-c.example/");
                setPayURL("https://pay-en.region-c.example/");
                break;
            case INFINITE:
                setApiURL("https://api.region-e.example/");
                setPayURL("https://pay.region-e.example/");
                break;
            // Unknown values, AUTOMATIC (-1) among them, use the same hosts as
            // ASIA_SOUTH_EAST_ASIA.
            default:
                setApiURL("https://api.region-d.example/");
                setPayURL("https://pay.region-d.example/");
                break;
        }
    }


    public boolean isApiUrlChanged() {
        return isApiUrlChanged;
    }

    public boolean isUseSpareURL() {
        return isUseSpareURL;
    }

    /**
     * countryCodeList is emptied in place, so any other holder of that list also sees it empty.
     */
    public void reset() {
        mUser = null;
        mPayInfo = null;
        mActiveData = null;
        countryCodeList.clear();
        isEmailOpen = false;
        isPhoneOpen = false;
    }

    /**
     * Setting this before initHost makes initHost return without changing either URL.
     */
    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        isApiUrlChanged = apiUrlChanged;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }

    public void setSpareApiURLIndex(int spareApiURLIndex) {
        this.spareApiURLIndex = spareApiURLIndex;
    }

    public void setSpareApiURLs(String[] spareApiURLs) {
        this.spareApiURLs = spareApiURLs;
    }

    public void setSparePayURLIndex(int sparePayURLIndex) {
        this.sparePayURLIndex = sparePayURLIndex;
    }

    public void setSparePayURLs(String[] sparePayURLs) {
        this.sparePayURLs = sparePayURLs;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        isUseSpareURL = useSpareURL;
    }
}
