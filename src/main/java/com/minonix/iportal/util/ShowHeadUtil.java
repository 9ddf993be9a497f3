package com.minonix.iportal.util;

/** Addresses of users' head pictures. */
public class ShowHeadUtil {

    /** The signed-in user's head picture. */
    public static String getMyHeadUrl() {
        return Urls.ShowNormalHeader_Url + "?userId=" + SeuMobileUtil.getCurrentUserId();
    }
}
