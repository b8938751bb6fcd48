/*
 * Abstract base for one displayed idea. It stores circle, topic, author flag, level, ip, VIP, like
 * count and liked state as public fields. Subclasses supply the text and formatted remark, user
 * details, ids, time, unique key, group id, type and privacy. Only the circle and topic getters
 * are implemented here, and both return the stored field.
 */
package idea;

import android.text.Spanned;

public abstract class IdeaItem {
    public String circle_id;
    public String topic_id;
    public boolean isAuthor;
    public int level;
    public String ip;
    public boolean is_vip;
    public int likeNum;
    public boolean liked;


    public abstract int getFloor();

    public String getCycleId() {
        return circle_id;
    }

    public String getTopicId() {
        return topic_id;
    }

    public abstract Spanned getRemarkFormat();

    public abstract String getRemark();

    public abstract String getNickName();

    public abstract String getUserIcon();

    public abstract String getSummary();

    public abstract String getId();

    public abstract long getIdeaTime();

    public abstract boolean isOrthersIdea();

    public abstract String getUnique();

    public abstract double getGroupId();

    public abstract boolean isPercent();

    public abstract String getUserId();

    public abstract String getIp();

    public abstract int getIdeaType();

    public abstract boolean isPrivate();

    public abstract String getUserAvatarUrl();
}
