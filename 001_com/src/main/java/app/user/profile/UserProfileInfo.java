package app.user.profile;

/** The user part of a profile: name, avatar, VIP and rank, and reading figures. */
public class UserProfileInfo {
    public String nickName;
    public String avatar;
    public boolean isVip;
    public String rank;
    public int readBookCount;
    public int todayReadMinutes;
    public int totalReadHours;
    public boolean verified;
}
