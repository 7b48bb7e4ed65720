/*
 * Plain holder for a user's profile and login-session data. Callers read and write the public
 * fields directly or through the getters and setters. Several of the login-style accessors are
 * aliases that read or write the same profile fields. Two instances are equal when their userId
 * values match.
 */
package unnamed;

import android.os.Parcelable;

public class AccountInfo {
    
    /**
     * 用户资料
     */
    public String account = "";
    
    public String nickname = "";
    
    public String sex = "";
    
    public String qq = "";
    
    public String avatar = "";
    
    public String email = "";
    
    public String zipCode = "";
    
    public String remark = "";
    
    public String phone = "";
    
    public String userId = "";
    
    public String birthday = "";
    
    public String city = "";
    
    public String address = "";
    
    public int level = 0;
    
    public String province = "";
    
    public String district = "";
    
    public String company = "";
    
    public String iconUrl = "";
    
    public long timestamp;
    
    private boolean verified = false;
    
    /**
     * Parcel reads go through AccountInfoCreator, whose createFromParcel currently returns null
     * for any parcel.
     */
    public static final Parcelable.Creator CREATOR = new AccountInfoCreator();
    
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    
    public String getAvatar() {
        return avatar;
    }

    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }

    
    public String getPhone() {
        return phone;
    }

    
    public void setPhone(String phone) {
        this.phone = phone;
    }

    
    public String getUserId() {
        return userId;
    }

    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    
    public String getCity() {
        return city;
    }

    
    public void setCity(String city) {
        this.city = city;
    }

    
    /**
     * Equality uses userId alone, so two accounts with different nicknames but the same userId
     * compare equal. If the other object's userId has been set to null, info.userId.equals throws
     * NullPointerException. Any non-AccountInfo argument falls back to identity, which gives
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AccountInfo) {
            AccountInfo info = (AccountInfo) o;
            return info.userId.equals(userId);
        }
        return super.equals(o);
    }

    
    public String getBirthday() {
        return birthday;
    }

    // The user-centre account: the login name is the userId, the login time the timestamp, the
    // telephone the phone and the head image the avatar.
    public String userToken = "";

    public String sessionToken = "";

    public String uid = "";

    /**
     * Login name and userId are one field, so setLoginName and setUserId overwrite each other and
     * the last call wins.
     */
    public String getLoginName() {
        return userId;
    }

    public void setLoginName(String loginName) {
        this.userId = loginName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Login time and timestamp share a field, so setTimestamp also changes getLoginTime.
     */
    public long getLoginTime() {
        return timestamp;
    }

    public void setLoginTime(long loginTime) {
        this.timestamp = loginTime;
    }

    /**
     * setTelephone and setPhone write the same field, and setHeadUrl and setAvatar likewise.
     */
    public void setTelephone(String telephone) {
        this.phone = telephone;
    }

    public void setHeadUrl(String headUrl) {
        this.avatar = headUrl;
    }

    
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    
}
