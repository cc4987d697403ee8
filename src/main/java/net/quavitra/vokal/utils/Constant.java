/*
 * Collects the app's fixed strings and numbers. These include base addresses, relative API paths
 * resolved against a client's base address, the JWT token prefix, the preferences file name, and
 * keys for parameters, extras and stored values. Exactly two fields are mutable statics shared
 * across the app.
 */
package net.quavitra.vokal.utils;

public class Constant {
    //live video url
    public static final String VA_Default_Live_Video_Url = "https://videocdn.example/video/promo.mp4";

    //Base url
    public static final String VA_BaseUrl = "https://api.audiohubcdn.example/";
    /**
     * Base address for the client that DataService.getSyncStations builds.
     */
    public static final String VA_Vokal_Url = "https://audiohub.example/";
    /**
     * Ends with a slash, so an id or file name can be appended directly.
     */
    public static final String VA_Video_Url = "https://audiohub.example/video/";

    //Apis Method or URL
    public static final String VA_ShowsMethod = "vokal-now/shows";
    /**
     * These paths have no leading slash, so Retrofit appends them to the base address's path
     * instead of replacing it.
     */
    public static final String VA_StationsMethod = "vokal-now/stations";
    public static final String VA_SyncStationsMethod = "api/sync_stations";
    public static final String VA_MediaMethod = "media";
    /**
     * Ends with a slash so a show id can be appended directly.
     */
    public static final String VA_MediaByShowIdMethod = "vokal-now/media/";
    public static final String VA_PromoMethod = "promo";

    //Shared Pref name
    public static final String VA_Pref_Name = "VokalPref";

    //JWT
    public static final String VA_JWT = "JWT ";

    /**
     * Non-final, so any code can change this flag at run time, and every reader sees the one
     * shared value.
     */
    public static Boolean VA_IsDisplay = false;

    //Parameters Data
    public static final String VA_Type = "type";
    /**
     * Only the string value is what the receiving side matches, so editing a value changes the key
     * in every request or bundle that uses it.
     */
    public static final String VA_Id = "id";
    public static final String VA_Image = "image";
    public static final String VA_Web_Url = "Web_Url";
    public static final String VA_Name = "name";
    public static final String VA_Password = "password";
    public static final String VA_Phone = "phone";
    public static final String VA_Facebook_Id = "facebook_id";
    public static final String VA_Google_Id = "google_id";
    public static final String VA_Twitter_Id = "twitter_id";
    public static final String VA_Email = "email";
    public static final String VA_Login_Source = "login_source";
    public static final String VA_Special_Tag = "special_tag";
    public static final String VA_Balance = "balance";
    public static final String VA_Advertiser_Type = "advertiser_type";
    public static final String VA_Facebook = "facebook";
    public static final String VA_Google = "google";
    public static final String VA_Twitter = "twitter";
    public static final String VA_FB_FirstName = "first_name";
    public static final String VA_FB_LastName = "last_name";
    public static final String VA_VIDEO_TYPE = "VIDEO_TYPE";
    public static final String VA_VIDEO_ID = "VIDEO_ID";
    public static final String VA_VIDEO_IMAGE = "VIDEO_IMAGE";
    public static final String VA_VIDEO_URI = "VIDEO_URI";
    public static final String VA_VIDEO_TITLE = "VIDEO_TITLE";
    public static final String VA_VIDEO_DES = "VIDEO_DES";

    //Profile Constant
    public static final String VA_LastSyncTimestamp = "lastSyncTimestamp";

    /**
     * Non-final, unlike the other addresses, so it can be reassigned at run time.
     */
    public static String VA_CREATE_FAV_URL = "https://audiohub.example/login";

    //Splash
    public static final int VA_Splash_Time = 1000;

    //Constant
    public static final String VA_SHOW_ID = "SHOW_ID";
    /**
     * The show, station and audio addresses end with a slash so an id can be appended.
     */
    public static final String VA_SHOW_URL = "https://audiohub.example/show/";
    public static final String VA_Station_Id = "STATION_ID";
    public static final String VA_Station_Url = "https://audiohub.example/station/";
    public static final String VA_MEDIA_TYPE = "MEDIA_TYPE";
    public static final String VA_MEDIA_ID = "MEDIA_ID";
    public static final String VA_Audio_Url = "https://audiohub.example/audio/";

    public static final String VA_IsFromHome = "IsFromHome";
    public static final String VA_IsFromFav = "IsFromFav";
    public static final String VA_LastAudioPlayed = "LastAudioPlayed";
    public static final String VA_LastAudioDuration = "LastAudioDuration";
}
