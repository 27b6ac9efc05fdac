/*
 * Holds the app's configuration in a single lazily created object: fixed defaults for ids, keys
 * and the analytics class name, with the op type and game server overridden from manifest
 * meta-data by init. init reads the meta-data and then fills two tables keyed by channel id, which
 * getWeixinShareAppID and getWeixinShareAppSecret search. Until init runs, getOpType returns null
 * and both lookups find empty tables, so they fall back to their defaults. Of the EDITON_
 * constants, only EDITON_NONE is used in this file, as the op type when the manifest gives none.
 */
package com.cyledor.constants;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyledor.util.Logger;

import java.util.HashMap;

public class ConfigParams {
    public static final String EDITON_NONE = "EDITON_NONE";
    public static final String EDITON_WIFI = "EDITON_WIFI";
    public static final String EDITON_CMGC = "EDITON_CMGC";
    public static final String EDITON_EGAME = "EDITON_EGAME";
    public static final String EDITON_COCO = "EDITON_COCO";
    public static final String EDITON_UC = "EDITON_UC";
    public static final String EDITON_TUDOU = "EDITON_TUDOU";
    public static final String EDITON_BAIDU = "EDITON_BAIDU";
    public static final String EDITON_SOHU = "EDITON_SOHU";
    public static final String EDITON_UCPAY = "EDITON_UCPAY";
    public static final String EDITON_MM = "EDITON_MM";
    public static final String EDITON_EGAMEUSER = "EDITON_EGAMEUSER";
    public static final String EDITON_ANYSDK = "EDITON_ANYSDK";
    public static final String EDITON_CU = "EDITON_CU";

    private static ConfigParams instance = null;
    /**
     * A fully qualified class name passed to Class.forName by AnalyticsWrapper.getInstance. If it
     * does not name a concrete AnalyticsWrapper subclass, that call yields null.
     */
    private String           ANALYTIC_TYPE         = "com.cyledor.analytics.AnalyticsBI";
    private String m_strAppId      = "YOUR_APP_ID";
    /**
     * Never changed in this class; "999999" is also a key in both WeiXin tables, so lookups with
     * getChannelId() find an entry.
     */
    private String m_strChannelId  = "999999";
    private String m_strFlurryKey  = "YOUR_FLURRY_KEY";
    /**
     * Null until init; init then sets it to the manifest value or EDITON_NONE, unless the package
     * lookup throws.
     */
    private String m_strOpType     = null;
    private String mBiAppId        = "YOUR_BI_APP_ID";
    private String m_cocopush_appid = "YOUR_COCOPUSH_APP_ID";
    /**
     * Kept when the manifest has no "game_server" entry or no meta-data at all.
     */
    private String m_strGameServer = "http://203.0.113.10/appark/www/";
    private final String                   m_GameName = "";
    /**
     * The private constructor leaves this as the only way to get an object, so every caller shares
     * the same fields and tables.
     */
    public static ConfigParams getInstance(){
        if(instance == null){
            instance = new ConfigParams();
        }
        return instance;
    }

    private ConfigParams(){

    }

    /**
     * Reads the "channetype" meta-data entry from the app manifest into the op type, defaulting to
     * EDITON_NONE when it is absent, and "game_server" (the game server's address, the given one
     * when absent). It then always fills the WeiXin tables, even when the package
     * lookup fails.
     */
    public void init(Activity _aActivity) {
        try {
            // GET_META_DATA is needed for metaData to be filled; without it metaData is null and
            // both manifest values keep their defaults.
            ApplicationInfo appInfo = _aActivity.getPackageManager()
                    .getApplicationInfo(_aActivity.getPackageName(),  PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getString returns null when the key is absent or holds a non-string
                // value; the check below turns that into EDITON_NONE.
                m_strOpType = appInfo.metaData.getString("channetype");
                m_strGameServer = appInfo.metaData.getString("game_server", m_strGameServer);
            }
            // This one check covers both a null metaData and a missing "channetype" entry.
            if (m_strOpType == null) {
                m_strOpType = EDITON_NONE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback above sits inside the try, so on this path m_strOpType keeps whatever
            // it held before, null on a first call.
            e.printStackTrace();
        }
        initWeiXinConfig();
    }

    // ----------------------weixin
    public HashMap<String, Object> WeiXinmapAppId = new HashMap<String, Object>();
    /**
     * Holds the same channel id keys as WeiXinmapAppId, so for any channel the id and secret
     * lookups both hit or both miss.
     */
    HashMap<String, Object> WeiXinmapAppSecret = new HashMap<String, Object>();
    /**
     * put replaces existing entries, so calling init again rewrites the same values without
     * duplicates. Several channels share one value, for example "999999" and "000000".
     */
    public void initWeiXinConfig() {
        WeiXinmapAppId.put("999999", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000000", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000023", "YOUR_WEIXIN_APP_ID_02");
        WeiXinmapAppId.put("000066", "YOUR_WEIXIN_APP_ID_03");
        WeiXinmapAppId.put("000116", "YOUR_WEIXIN_APP_ID_04");
        WeiXinmapAppId.put("000255", "YOUR_WEIXIN_APP_ID_05");
        WeiXinmapAppId.put("000215", "YOUR_WEIXIN_APP_ID_06");
        WeiXinmapAppId.put("000007", "YOUR_WEIXIN_APP_ID_06");
        WeiXinmapAppId.put("000332", "YOUR_WEIXIN_APP_ID_06");
        WeiXinmapAppId.put("000934", "YOUR_WEIXIN_APP_ID_07");
        WeiXinmapAppId.put("000005", "YOUR_WEIXIN_APP_ID_08");
        WeiXinmapAppId.put("000020", "YOUR_WEIXIN_APP_ID_09");
        WeiXinmapAppId.put("000003", "YOUR_WEIXIN_APP_ID_10");
        WeiXinmapAppId.put("000016", "YOUR_WEIXIN_APP_ID_11");
        WeiXinmapAppId.put("000054", "YOUR_WEIXIN_APP_ID_12");
        WeiXinmapAppId.put("000247", "YOUR_WEIXIN_APP_ID_13");
        WeiXinmapAppId.put("000078", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000243", "YOUR_WEIXIN_APP_ID_14");
        WeiXinmapAppId.put("000108", "YOUR_WEIXIN_APP_ID_15");
        WeiXinmapAppId.put("000368", "YOUR_WEIXIN_APP_ID_16");
        WeiXinmapAppId.put("000341", "YOUR_WEIXIN_APP_ID_17");
        WeiXinmapAppId.put("000440", "YOUR_WEIXIN_APP_ID_07");
        WeiXinmapAppId.put("000491", "YOUR_WEIXIN_APP_ID_18");
        WeiXinmapAppId.put("000015", "YOUR_WEIXIN_APP_ID_19");
        WeiXinmapAppId.put("000442", "YOUR_WEIXIN_APP_ID_20");
        WeiXinmapAppId.put("000286", "YOUR_WEIXIN_APP_ID_21");
        WeiXinmapAppId.put("000084", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000556", "YOUR_WEIXIN_APP_ID_22");
        WeiXinmapAppId.put("000961", "YOUR_WEIXIN_APP_ID_23");
        WeiXinmapAppId.put("000461", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000551", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("001019", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("001082", "YOUR_WEIXIN_APP_ID_01");
        WeiXinmapAppId.put("000316", "YOUR_WEIXIN_APP_ID_24");
        WeiXinmapAppId.put("001025", "YOUR_WEIXIN_APP_ID_25");
        WeiXinmapAppId.put("000349", "YOUR_WEIXIN_APP_ID_26");
        WeiXinmapAppId.put("000072", "YOUR_WEIXIN_APP_ID_27");
        WeiXinmapAppId.put("001169", "YOUR_WEIXIN_APP_ID_28");
        WeiXinmapAppId.put("000002", "YOUR_WEIXIN_APP_ID_29");
        WeiXinmapAppId.put("001205", "YOUR_WEIXIN_APP_ID_25");
        WeiXinmapAppId.put("111282", "YOUR_WEIXIN_APP_ID_30");

        // These four channels map to the literal string "true" rather than an id, and the getters
        // return it unchanged, so callers receive "true" for them.
        WeiXinmapAppId.put("000032", "true");
        WeiXinmapAppId.put("000056", "true");
        WeiXinmapAppId.put("000013", "true");
        WeiXinmapAppId.put("000266", "true");

        WeiXinmapAppSecret.put("999999", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000000", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000023", "YOUR_WEIXIN_APP_SECRET_02");
        WeiXinmapAppSecret.put("000066", "YOUR_WEIXIN_APP_SECRET_03");
        WeiXinmapAppSecret.put("000116", "YOUR_WEIXIN_APP_SECRET_04");
        WeiXinmapAppSecret.put("000255", "YOUR_WEIXIN_APP_SECRET_05");
        WeiXinmapAppSecret.put("000215", "YOUR_WEIXIN_APP_SECRET_06");
        WeiXinmapAppSecret.put("000007", "YOUR_WEIXIN_APP_SECRET_06");
        WeiXinmapAppSecret.put("000332", "YOUR_WEIXIN_APP_SECRET_06");
        WeiXinmapAppSecret.put("000934", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000005", "YOUR_WEIXIN_APP_SECRET_07");
        WeiXinmapAppSecret.put("000020", "YOUR_WEIXIN_APP_SECRET_08");
        WeiXinmapAppSecret.put("000003", "YOUR_WEIXIN_APP_SECRET_09");
        WeiXinmapAppSecret.put("000016", "YOUR_WEIXIN_APP_SECRET_10");
        WeiXinmapAppSecret.put("000054", "YOUR_WEIXIN_APP_SECRET_11");
        WeiXinmapAppSecret.put("000247", "YOUR_WEIXIN_APP_SECRET_12");
        WeiXinmapAppSecret.put("000078", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000243", "YOUR_WEIXIN_APP_SECRET_13");
        WeiXinmapAppSecret.put("000108", "YOUR_WEIXIN_APP_SECRET_14");
        WeiXinmapAppSecret.put("000368", "YOUR_WEIXIN_APP_SECRET_15");
        WeiXinmapAppSecret.put("000341", "YOUR_WEIXIN_APP_SECRET_16");
        WeiXinmapAppSecret.put("000440", "YOUR_WEIXIN_APP_SECRET_17");
        WeiXinmapAppSecret.put("000491", "YOUR_WEIXIN_APP_SECRET_18");
        WeiXinmapAppSecret.put("000015", "YOUR_WEIXIN_APP_SECRET_19");
        WeiXinmapAppSecret.put("000442", "YOUR_WEIXIN_APP_SECRET_20");
        WeiXinmapAppSecret.put("000286", "YOUR_WEIXIN_APP_SECRET_21");
        WeiXinmapAppSecret.put("000084", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000556", "YOUR_WEIXIN_APP_SECRET_22");
        WeiXinmapAppSecret.put("000961", "YOUR_WEIXIN_APP_SECRET_23");
        WeiXinmapAppSecret.put("000461", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000551", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("001019", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("001082", "YOUR_WEIXIN_APP_SECRET_01");
        WeiXinmapAppSecret.put("000316", "YOUR_WEIXIN_APP_SECRET_24");
        WeiXinmapAppSecret.put("001025", "YOUR_WEIXIN_APP_SECRET_25");
        WeiXinmapAppSecret.put("000349", "YOUR_WEIXIN_APP_SECRET_26");
        WeiXinmapAppSecret.put("000072", "YOUR_WEIXIN_APP_SECRET_27");
        WeiXinmapAppSecret.put("001169", "YOUR_WEIXIN_APP_SECRET_28");
        WeiXinmapAppSecret.put("000002", "YOUR_WEIXIN_APP_SECRET_29");
        WeiXinmapAppSecret.put("001205", "YOUR_WEIXIN_APP_SECRET_25");
        WeiXinmapAppSecret.put("111282", "YOUR_WEIXIN_APP_SECRET_30");

        WeiXinmapAppSecret.put("000032", "true");
        WeiXinmapAppSecret.put("000056", "true");
        WeiXinmapAppSecret.put("000013", "true");
        WeiXinmapAppSecret.put("000266", "true");
    }

    public int getEgameClientId() {
        return m_egameClientId;
    }

    /**
     * Declared after its getter, but field initializers run during construction whatever their
     * position, so getEgameClientId never sees 0.
     */
    private int    m_egameClientId = 79611546;

    public String getAnalyticType() {
        return ANALYTIC_TYPE;
    }

    public String getAppId() {
        return m_strAppId;
    }

    public String getChannelId() {
        return m_strChannelId;
    }

    public String getFlurryKey() {
        return m_strFlurryKey;
    }

    public String getOpType() {
        return m_strOpType;
    }
    public String getBIAppid(){
        return mBiAppId;
    }
    public String getGameServer(){
        return m_strGameServer;
    }
    public String getCocoPushID(){
        return m_cocopush_appid;
    }
    /**
     * Returns the table value for the channel, or the default when there is none. For example,
     * "000023" gives YOUR_WEIXIN_APP_ID_02, while an unknown id, a null id, or any call before
     * init logs an error and returns YOUR_WEIXIN_APP_ID_01, the same value stored for "999999".
     */
    public String getWeixinShareAppID(String channlid){
        Object obj = WeiXinmapAppId.get(channlid);
        String strWeiXin = "YOUR_WEIXIN_APP_ID_01";
        if(obj == null){
            Logger.e("configparams.java channlid is not find");
        }else{
            strWeiXin = obj.toString();
        }
        return strWeiXin;
    }

    /**
     * Works like getWeixinShareAppID against the secret table. For example, "000934" gives
     * YOUR_WEIXIN_APP_SECRET_01 even though its app id entry is YOUR_WEIXIN_APP_ID_07, so the two
     * tables do not share numbering.
     */
    public String getWeixinShareAppSecret(String channlid){
        Object obj = WeiXinmapAppSecret.get(channlid);
        String strWeiXinSecret = "YOUR_WEIXIN_APP_SECRET_01";
        if(obj == null){
            Logger.e("configparams.java channlid is not find");
        }else{
            strWeiXinSecret = obj.toString();
        }
        return strWeiXinSecret;
    }
}
