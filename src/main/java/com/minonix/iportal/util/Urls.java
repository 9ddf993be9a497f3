/*
 * Keeps every server address the app calls as a public static string, all derived from one base in
 * setBase. Until init or setBase runs, every address is null. Calling setBase again replaces every
 * address at once. Reads after that see the new base, while strings a caller copied earlier keep
 * the old one.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.R;

/**
 * Server addresses. All of them are built from one setting, R.string.portal_url, in init(), which
 * SeuMobileApplication runs at start; the site (TargetType) is the setting R.integer.target_type.
 */
public class Urls {

    /** The site this build serves: 901 Suda, 320 Jluzh, 251, 316, ... */
    public static int TargetType;
    /**
     * These are switches with fixed defaults; neither init nor setBase changes them.
     */
    public static int NeedMsg = 1;
    public static int IsUseDialogStyleLogin = 0;
    public static int SetCommponet = 0;

    /**
     * The three base addresses are the base itself, with no path added.
     */
    public static String URL_APP_STORE;
    public static String URL_AB_SERVER;
    public static String URL_MAKE_SERVER;

    /**
     * The endpoints below are null until setBase runs; each one is base + "/mobile/" + a name +
     * ".mo".
     */
    public static String Client_Config_URL;
    public static String Jluzh_Change_Password;
    public static String Login_URL;
    public static String Logout_URL;
    public static String Query_AppDetails_URL;
    public static String Open_App_Method_Url;
    public static String Download_App_URL;
    public static String Check_Auth_URL;
    public static String Query_Contacts_URL;
    public static String Component_App_URL;
    public static String Component_App_AnonymousApp_URL;
    public static String APP_SHARE_URL;
    public static String APP_HELP_URL;
    public static String CreateFeedBack_URL;
    public static String Update_User_URL;
    public static String GET_MSG_CONFIG;
    public static String SET_ONLY_RECEIVE_FRIEND_MSG_URL;
    public static String SET_IS_RECEIVE_PUSH_MSG_URL;
    public static String SET_PUSH_IS_VOICE_ALERT_URL;
    public static String GET_EMAIL_WARN_URL;
    public static String SAVE_EMAIL_WARN_URL;
    public static String QueryUserDevice_URL;
    public static String DeleteUserDevice_URL;
    public static String Suda_Change_Psw_URL;
    public static String MyFavorite_List_URL;
    public static String MyFavorite_Delete_URL;
    public static String Query_Apps_Like_URL;
    public static String Query_Apps_Like_Anony_URL;
    public static String SEARCH_ARTICLE_URL;
    public static String RemoteContactSearch;
    public static String Contact_User_Detail_URL;
    public static String CheckForUpdate_App_URL;
    /**
     * ShowHeadUtil appends ?userId= and the signed-in user's id to this address, giving e.g.
     * X/mobile/showNormalHeader.mo?userId=0 when nobody is signed in.
     */
    public static String ShowNormalHeader_Url;
    public static String Submit_ErrorLog_URL;
    public static String Suda_Sign_In_State;
    public static String Suda_Find_Phone_Bind_State;
    public static String Suda_Get_Integral;
    public static String Suda_Sign_In;
    public static String Suda_Bind_Phone_URL;
    public static String Suda_Cancel_Bind_Phone_URL;
    public static String React_Modules_URL;

    /**
     * Both steps must run before any address is read; the site number plays no part in building
     * the addresses.
     */
    public static void init(Context context) {
        // The integer resource is read first, so a missing resource throws before any address is
        // set.
        TargetType = context.getResources().getInteger(R.integer.target_type);
        setBase(context.getString(R.string.portal_url));
    }

    /**
     * It is public so the base can be replaced after init. Nothing is trimmed or checked: base X
     * gives Login_URL X/mobile/login.mo, a base ending in a slash gives a double slash, and a null
     * base gives strings starting with "null".
     */
    public static void setBase(String base) {
        // URL_APP_STORE is the base that WaterControllerTest builds its page addresses on.
        URL_APP_STORE = base;
        URL_AB_SERVER = base;
        URL_MAKE_SERVER = base;
        Client_Config_URL = base + "/mobile/getClientConfig.mo";
        Jluzh_Change_Password = base + "/mobile/jluzhChangePassword.mo";
        Login_URL = base + "/mobile/login.mo";
        Logout_URL = base + "/mobile/logout.mo";
        Query_AppDetails_URL = base + "/mobile/queryAppDetails.mo";
        Open_App_Method_Url = base + "/mobile/openApp.mo";
        Download_App_URL = base + "/mobile/downloadApp.mo";
        Check_Auth_URL = base + "/mobile/checkAuth.mo";
        Query_Contacts_URL = base + "/mobile/queryContacts.mo";
        Component_App_URL = base + "/mobile/componentApp.mo";
        Component_App_AnonymousApp_URL = base + "/mobile/componentAnonymousApp.mo";
        APP_SHARE_URL = base + "/mobile/appShare.mo";
        APP_HELP_URL = base + "/mobile/appHelp.mo";
        CreateFeedBack_URL = base + "/mobile/createFeedBack.mo";
        Update_User_URL = base + "/mobile/updateUser.mo";
        GET_MSG_CONFIG = base + "/mobile/getMsgConfig.mo";
        SET_ONLY_RECEIVE_FRIEND_MSG_URL = base + "/mobile/setOnlyReceiveFriendMsg.mo";
        SET_IS_RECEIVE_PUSH_MSG_URL = base + "/mobile/setIsReceivePushMsg.mo";
        SET_PUSH_IS_VOICE_ALERT_URL = base + "/mobile/setPushIsVoiceAlert.mo";
        GET_EMAIL_WARN_URL = base + "/mobile/getEmailWarn.mo";
        SAVE_EMAIL_WARN_URL = base + "/mobile/saveEmailWarn.mo";
        QueryUserDevice_URL = base + "/mobile/queryUserDevice.mo";
        DeleteUserDevice_URL = base + "/mobile/deleteUserDevice.mo";
        Suda_Change_Psw_URL = base + "/mobile/sudaChangePsw.mo";
        MyFavorite_List_URL = base + "/mobile/getMyFavorites.mo";
        MyFavorite_Delete_URL = base + "/mobile/deleteMyFavorite.mo";
        Query_Apps_Like_URL = base + "/mobile/queryAppsLike.mo";
        Query_Apps_Like_Anony_URL = base + "/mobile/queryAppsLikeAnony.mo";
        SEARCH_ARTICLE_URL = base + "/mobile/searchArticle.mo";
        RemoteContactSearch = base + "/mobile/remoteContactSearch.mo";
        Contact_User_Detail_URL = base + "/mobile/contactUserDetail.mo";
        CheckForUpdate_App_URL = base + "/mobile/checkForUpdateApp.mo";
        ShowNormalHeader_Url = base + "/mobile/showNormalHeader.mo";
        Submit_ErrorLog_URL = base + "/mobile/submitErrorLog.mo";
        Suda_Sign_In_State = base + "/mobile/sudaSignInState.mo";
        Suda_Find_Phone_Bind_State = base + "/mobile/sudaFindPhoneBindState.mo";
        Suda_Get_Integral = base + "/mobile/sudaGetIntegral.mo";
        Suda_Sign_In = base + "/mobile/sudaSignIn.mo";
        Suda_Bind_Phone_URL = base + "/mobile/sudaBindPhone.mo";
        Suda_Cancel_Bind_Phone_URL = base + "/mobile/sudaCancelBindPhone.mo";
        // This field's path is lastModules.mo, unlike the other fields, whose names mirror their
        // paths.
        React_Modules_URL = base + "/mobile/lastModules.mo";
    }
}
