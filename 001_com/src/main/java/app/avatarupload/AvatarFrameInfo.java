/*
 * Holds one avatar frame's state: its id, icon, expiry time and whether it is free.
 */
package app.avatarupload;

public class AvatarFrameInfo {
    public boolean free;
    public String avatarId;
    public long deadline; //单位Millisecond
    public String avatarIcon;

    /**
     * After a clear, isValid returns false until new data is set.
     */
    public void clear() {
        avatarId = null;
        avatarIcon = "";
        deadline = 0;
        free = false;
    }

    /**
     * 头像框当前是否可用：免费或尚未到期
     *
     * @return true 可用
     */
    public boolean isValid() {
        return free || deadline > System.currentTimeMillis();
    }

}
