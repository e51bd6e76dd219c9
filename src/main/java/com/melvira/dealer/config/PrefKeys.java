/*
 * Plain string values, one per field, matched by their exact text. All fields are public and
 * non-final, so reassigning one changes it for every later reader.
 */
package com.melvira.dealer.config;

public class PrefKeys {
    public static String spFileName = "sp_file_name";
    public static String token = "token";
    public static String audit = "audit";
    public static String username = "username";
    public static String locationProvinceId = "location_province_id";
    public static String locationProvinceName = "location_province_name";
    public static String locationCityName = "location_city_name";
    public static String locationDistrictName = "location_district_name";
    public static String imInfo = "im_info";
    public static String imId = "im_id";
    public static String search = "search";
    /**
     * Holds 'aduit', a different string from audit's 'audit'.
     */
    public static String auditLegacy = "aduit";
    public static String newVersionApk = "new_version_apk";
    public static String apkPath = "apk_path";
    public static String isOnline = "is_online";
    public static String loginAgain = "login_again";
    /**
     * Upper-case 'UPDATE_TIME' differs from both updateTimeFile and updateTimeKey; every value
     * here is matched exactly, including case.
     */
    public static String updateTime = "UPDATE_TIME";
    public static String updateTimeFile = "update_time_file";
    public static String updateTimeKey = "update_time_key";
    /**
     * The value is exactly 'IS_FOUCE'; any change in spelling or case produces a different string.
     */
    public static String forceUpdate = "IS_FOUCE";
    public static String currentVersion = "current_version";
    public static String activeAudit = "active_audit";
    public static String first1 = "first_1";
    public static String isFirst = "is_first";
    public static String firstLogin = "first_login";
    public static String loginFirst1 = "login_first1";
    public static String agentFirst = "agent_first";
}
