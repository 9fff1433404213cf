/*
 * Process-wide singleton for the logged-in merchant's session. The phone, ids, cookie and flags
 * are persisted through PrefsHelper. The UserInfo list and the selected entry live only in memory.
 * saveLogin stores the token and ids, then hands the list to setUserInfoList. That picks the
 * selected entry as currentUser and persists its storeId, so getStoredStoreId can still answer
 * from preferences when no user is in memory.
 */
package com.prilania.mfavormerchant.core.common;

import android.content.Context;

import com.prilania.mfavormerchant.core.model.RsLogin;
import com.prilania.mfavormerchant.core.model.UserInfo;

import java.util.List;

public class UserSession {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static UserSession instance = new UserSession();

    private List<UserInfo> userInfoList;

    private UserInfo currentUser;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * Returns an empty string until setLoginPhone has stored a value.
     */
    public String getLoginPhone(Context context){
        return PrefsHelper.getString(context, "login_pn", "");
    }

    public int getMemberId(Context context){
        return PrefsHelper.getInt(context, "memberId", 0);
    }

    public String getCookie(Context context) {
        return PrefsHelper.getString(context, "cookie", "");
    }

    public void setCookie(Context context, String cookie) {
        PrefsHelper.saveString(context, "cookie", cookie);

    }

    /**
     * Gives 0 when no user is selected, even if a storeId was saved; getStoredStoreId falls back
     * to the saved one.
     */
    public int getStoreId() {
        int storeId = currentUser != null ? currentUser.getStoreId() : 0;
        return storeId;
    }

    public int getStoredStoreId(Context context) {
        int storeId = currentUser != null ? currentUser.getStoreId() : PrefsHelper.getInt(context, "storeId", 0);
        return storeId;
    }

    public boolean isFirstUse(Context context) {
        // Reads true until setFirstUse(context, false) is stored.
        return PrefsHelper.getBoolean(context, "is_first_use", true);
    }

    public void setFirstUse(Context context, boolean isFirst) {
        PrefsHelper.saveBoolean(context, "is_first_use", isFirst);
    }

    public boolean isExperienceLogin(Context context) {
        return PrefsHelper.getBoolean(context, "experience_login", false);
    }

    public void setExperienceLogin(Context context, boolean isExperience) {
        PrefsHelper.saveBoolean(context, "experience_login", isExperience);
    }

    public boolean isFirstWithdraw(Context context) {
        // Defaults to true in the same way as isFirstUse, under its own key.
        return PrefsHelper.getBoolean(context, "is_first_withdraw", true);
    }

    public void setFirstWithdraw(Context context, boolean isFirst) {
        PrefsHelper.saveBoolean(context, "is_first_withdraw", isFirst);
    }

    public int getRoleId(Context context){
        return PrefsHelper.getInt(context, "roleId", 0);
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setUserInfoList(Context context, List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
        selectCurrentUser(context, userInfoList);
    }

    private void selectCurrentUser(Context context,List<UserInfo> userInfoList){
        // A null or empty list leaves currentUser unchanged. If no entry is flagged selected,
        // currentUser also keeps its previous value. If several are flagged, the last one wins and
        // its storeId is saved.
        if(userInfoList!=null && userInfoList.size()>0){
            for(UserInfo userInfo:userInfoList){
                if(userInfo.isSelected()){
                    currentUser = userInfo;
                    PrefsHelper.saveInt(context, "storeId", userInfo.getStoreId());
                }
            }
        }
    }

    public void setLoginPhone(Context context, String phone) {
        PrefsHelper.saveString(context, "login_pn", phone);
    }

    public void saveLogin(Context context, RsLogin rsLogin) {
        // Each value is committed on its own, so a failure partway leaves the earlier values
        // saved. Requires getData() to be non-null.
        PrefsHelper.saveString(context, "token", rsLogin.getData().getToken());
        PrefsHelper.saveInt(context, "memberId", rsLogin.getData().getMemberId());
        PrefsHelper.saveInt(context, "roleId", rsLogin.getData().getRoleId());
        setUserInfoList(context,rsLogin.getData().getUserInfoDTO());
    }
}
