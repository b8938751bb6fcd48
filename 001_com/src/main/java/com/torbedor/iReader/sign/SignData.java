/*
 * Holds one sign-in response: signed state, button fields, raw server strings, and a list of tips
 * with a parallel list of their display names (tipShowList). addTip, removeTip and getTipShowList
 * keep the two lists the same length, and each rebuilds tipShowList from tipList when the sizes
 * differ. addTip caps the list at 5 by overwriting the last entry and remembers the tip it
 * displaced in mOldTip, and removeTip later puts that tip back. When the list would be empty, a
 * placeholder tip with an empty id is inserted, with text that depends on is_signed and a URL that
 * depends on free mode.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;

/**
 * 签到数据
 */
public class SignData implements Serializable {
    public boolean is_signed;
    public String userId;
    public boolean isDefault;
    //按钮图标
    public String buttonIconUrl;
    public String buttonText;
    public String buttonUrl;
    //提示数据
    public List<TipItem> tipList;
    /**
     * Display names, index-aligned with tipList; only reached through getTipShowList, which
     * rebuilds it when the lengths differ.
     */
    private List<String> tipShowList;
    //提示数据, 服务端原始数据
    public String tipListStr;
    //按钮数据, 服务端原始数据
    public String btnListStr;
    public long current_ts;
    /**
     * Default used only when no response sets it; parseSignData overwrites it with the body's
     * cacheTime, which is 0 if that key is missing.
     */
    public int cacheTime = 20 * 60;
    public String formatDate;
    public String buttonDesc;

    /**
     * Tip pushed out of the last slot by addTip when the list was full; removeTip appends it again
     * once there is room.
     */
    private TipItem mOldTip;

    /**
     * A negative position is ignored. If the list was empty, getTipShowList first inserts the
     * placeholder, which the empty-id check below then clears, so the new tip takes its place.
     */
    public void addTip(TipItem tipItem, int position) {
        if (position < 0) {
            return;
        }
        if (tipList == null) {
            tipList = new ArrayList<>();
        }
        if (tipShowList == null || tipShowList.size() != tipList.size()) {
            getTipShowList();
        }
        boolean needClear = false;
        if (tipList.size() > 0) {
            for (TipItem tipItem1 : tipList) {
                // Any tip with an empty id marks placeholder content, and the whole list is
                // dropped rather than mixed with real tips.
                if (TextUtils.isEmpty(tipItem1.tipId)) {
                    needClear = true;
                }
            }
        }
        if (needClear) {
            tipList.clear();
            tipShowList.clear();
        }
        // Example: with tips A to E, adding F gives A, B, C, D, F and stores E in mOldTip, unless
        // E and F share an id.
        if (tipList.size() >= 5) {
            TipItem removedItem = tipList.set(tipList.size() - 1, tipItem);
            if (removedItem != null && !TextUtils.equals(removedItem.tipId, tipItem.tipId)) {
                mOldTip = removedItem;
            }
            tipShowList.set(tipShowList.size() - 1, tipItem.tipName);
        } else {
            tipList.add(tipItem);
            tipShowList.add(tipItem.tipName);
        }
    }

    /**
     * Removes the last tip whose id matches, and the name at the same index in tipShowList;
     * nothing is removed when no id matches.
     */
    public void removeTip(TipItem tipItem) {
        if (tipItem == null || tipList == null || tipList.size() == 0) {
            return;
        }
        getTipShowList();
        int removeIndex = -1;
        for (int i = tipList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(tipList.get(i).tipId, tipItem.tipId)) {
                removeIndex = i;
                tipList.remove(i);
                break;
            }
        }
        if (removeIndex >= 0 && tipShowList.size() > removeIndex) {
            tipShowList.remove(removeIndex);
        }
        // An emptied list gets the placeholder again. Otherwise, continuing the addTip example,
        // removing B gives A, C, D, F, and the stored E is appended.
        if (tipList.size() == 0) {
            TipItem tipItem2 = new TipItem("", APP.getString(is_signed ? R.string.sign_tip : R.string.not_sing_tip), FreeControl.getInstance().isCurrentFreeMode() ? URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT : URL.URL_SIGN_JUMP_DEFAULT);
            tipList.add(tipItem2);
            tipShowList.add(tipItem2.tipName);
        } else if (tipList.size() < 5 && mOldTip != null) {
            tipList.add(mOldTip);
            tipShowList.add(mOldTip.tipName);
            mOldTip = null;
        }
    }

    /**
     * Creates missing lists, inserts the placeholder into an empty tipList, and rebuilds the names
     * when the lengths differ. Null tips are skipped, and empty names are replaced with the
     * default sign or not-signed text.
     */
    public List<String> getTipShowList() {
        if (tipShowList == null) {
            tipShowList = new ArrayList<>();
        }
        if (tipList == null) {
            tipList = new ArrayList<>();
        }
        if (tipShowList.size() != tipList.size() || tipList.size() == 0) {
            if (tipList.size() == 0) {
                tipList.add(new TipItem("", APP.getString(is_signed ? R.string.sign_tip : R.string.not_sing_tip),
                        FreeControl.getInstance().isCurrentFreeMode() ? URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT : URL.URL_SIGN_JUMP_DEFAULT));
            }
            tipShowList.clear();
            for (TipItem item : tipList) {
                if (item != null) {
                    tipShowList.add(StringUtil.isEmpty(item.tipName) ? APP.getString(is_signed ? R.string.sign_tip : R.string.not_sing_tip) : item.tipName);
                }
            }
        }
        return tipShowList;
    }

    /**
     * Returns the first tip of type 1001, or null when there is none.
     */
    public TipItem getRewardTip() {
        if (tipList == null || tipList.size() == 0) {
            return null;
        }
        for (TipItem tipItem : tipList) {
            if (tipItem.tipType == 1001) {
                return tipItem;
            }
        }
        return null;
    }

    public int getRewardTipIndex() {
        if (tipList == null || tipList.size() == 0) {
            // -2, not -1, signals that no tip of type 1001 exists.
            return -2;
        }
        for (int i = 0; i < tipList.size(); i++) {
            if (tipList.get(i).tipType == 1001) {
                return i;
            }
        }
        return -2;
    }

    /**
     * Removes only the first type-1001 tip, and only from tipList; the size mismatch makes the
     * next getTipShowList call rebuild the names.
     */
    public void removeRewardTip() {
        if (tipList == null || tipList.size() == 0) {
            return;
        }
        for (int i = 0; i < tipList.size(); i++) {
            if (tipList.get(i).tipType == 1001) {
                tipList.remove(i);
                return;
            }
        }
    }

    @Override
    public String toString() {
        // current_ts, cacheTime, formatDate and buttonDesc are left out of the text.
        return "SignData{" +
                "is_signed=" + is_signed +
                ", userId='" + userId + '\'' +
                ", isDefault=" + isDefault +
                ", buttonIconUrl='" + buttonIconUrl + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", buttonUrl='" + buttonUrl + '\'' +
                ", tipList=" + tipList +
                ", tipShowList=" + tipShowList +
                ", tipListStr='" + tipListStr + '\'' +
                ", btnListStr='" + btnListStr + '\'' +
                '}';
    }

    /**
     * One tip entry; the JSONField names map fastjson keys name, url, type, remainCount and id
     * onto these fields.
     */
    public static class TipItem {
        @JSONField(name = "name")
        public String tipName;
        @JSONField(name = "url")
        public String tipUrl;
        @JSONField(name = "type")
        public int tipType;
        @JSONField(name = "remainCount")
        public int remainCount;
        @JSONField(name = "id")
        public String tipId;

        public TipItem(String tipId, String tipName, String tipUrl) {
            this.tipId = tipId;
            this.tipName = tipName;
            this.tipUrl = tipUrl;
        }

        /**
         * Leaves tipId null and tipType 0; parseTipList uses it for mode 5 button entries.
         */
        public TipItem(String tipName, String tipUrl) {
            this.tipName = tipName;
            this.tipUrl = tipUrl;
        }

    }
}
