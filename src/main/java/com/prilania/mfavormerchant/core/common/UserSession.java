package com.prilania.mfavormerchant.core.common;

import android.content.Context;

import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.UserInfo;

import java.util.List;

public class UserSession {

    /**
     * Eagerly created singleton that holds user state in memory; that state is lost when the
     * process restarts.
     */
    private static UserSession instance = new UserSession();

    private List<UserInfo> userInfoList;

    private UserInfo currentUser;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    public String getLoginPhone(Context activity){
        return PrefsHelper.getString(activity, "login_pn", "");
    }

    public int getMemberId(Context activity){
        return PrefsHelper.getInt(activity, "memberId", 0);
    }

    public String getCookie(Context activity) {
        return PrefsHelper.getString(activity, "cookie", "");
    }

    public void setCookie(Context activity, String cookie) {
        PrefsHelper.saveString(activity, "cookie", cookie);

    }

    public int getStoreId() {
        // Returns 0 when no current user has been selected. It does not fall back to the stored
        // value, unlike getStoredStoreId.
        int storeId = currentUser != null ? currentUser.getStoreId() : 0;
        return storeId;
    }

    public int getStoredStoreId(Context activity) {
        // Prefers the in-memory user, then the persisted storeId, and finally 0 if neither is
        // present.
        int storeId = currentUser != null ? currentUser.getStoreId() : PrefsHelper.getInt(activity, "storeId", 0);
        return storeId;
    }

    public boolean isFirstUse(Context activity) {
        return PrefsHelper.getBoolean(activity, "is_first_use", true);
    }

    public void setFirstUse(Context activity, boolean isFirst) {
        PrefsHelper.saveBoolean(activity, "is_first_use", isFirst);
    }

    public boolean isExperienceLogin(Context activity) {
        return PrefsHelper.getBoolean(activity, "experience_login", false);
    }

    public void setExperienceLogin(Context activity, boolean isExperience) {
        PrefsHelper.saveBoolean(activity, "experience_login", isExperience);
    }

    public boolean isFirstWithdraw(Context activity) {
        return PrefsHelper.getBoolean(activity, "is_first_withdraw", true);
    }

    public void setFirstWithdraw(Context activity, boolean isFirst) {
        PrefsHelper.saveBoolean(activity, "is_first_withdraw", isFirst);
    }

    public int getRoleId(Context activity){
        return PrefsHelper.getInt(activity, "roleId", 0);
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setUserInfoList(Context activity, List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
        selectCurrentUser(activity, userInfoList);
    }

    private void selectCurrentUser(Context activity,List<UserInfo> userInfoList){
        // A null or empty list leaves the previous currentUser in place. When several entries are
        // selected, the last one wins, and each of them overwrites the stored storeId in turn.
        if(userInfoList!=null && userInfoList.size()>0){
            for(UserInfo userInfo:userInfoList){
                if(userInfo.isSelected()){
                    currentUser = userInfo;
                    PrefsHelper.saveInt(activity, "storeId", userInfo.getStoreId());
                }
            }
        }
    }

    public void setLoginPhone(Context activity, String phone) {
        PrefsHelper.saveString(activity, "login_pn", phone);
    }

    public void saveLogin(Context activity, RsLogin rsLogin) {
        // Assumes that rsLogin.getData() is non-null; otherwise this throws before anything is
        // saved.
        PrefsHelper.saveString(activity, "token", rsLogin.getData().getToken());
        PrefsHelper.saveInt(activity, "memberId", rsLogin.getData().getMemberId());
        PrefsHelper.saveInt(activity, "roleId", rsLogin.getData().getRoleId());
        // The token, memberId and roleId are persisted before the user list is set, so the
        // selected store is saved last.
        setUserInfoList(activity,rsLogin.getData().getUserInfoDTO());
    }
}
