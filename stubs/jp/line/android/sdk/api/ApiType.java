// Stand-in for the LINE-style login SDK (jp.line.android.sdk.api): the kinds of API call a request names.
package jp.line.android.sdk.api;

public enum ApiType {
    GET_ACCESS_TOKEN, REFRESH_ACCESS_TOKEN, LOGOUT, GET_OTP, GET_MY_PROFILE, GET_PROFILES, GET_FRIENDS,
    GET_FAVORITE_FRIENDS, GET_SAME_CHANNEL_FRIENDS, GET_GROUPS, GET_GROUP_MEMBERS, POST_EVENT, UPLOAD_PROFILE_IMAGE
}
