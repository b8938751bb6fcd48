/*
 * Builds a home-page subject from JSON. It splits a combined title into title and content, and
 * copies the banner and link fields into the inherited text, image, value and value type.
 */
package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * 首页推荐专题的model
 * 
 */
public class SubjectHomeBean extends LoadMoreBean {
    public String mTitle;
    public String mContent;

    public static SubjectHomeBean json2Obj(JSONObject jDetail) {
        SubjectHomeBean subjectHome = new SubjectHomeBean();
        String s = jDetail.optString("title");
        // split drops trailing empty strings. "Picks##Summer" gives title and text "Picks" and
        // content "Summer", but "Picks##" yields one element and keeps "Picks##" whole as the
        // title. Pieces after a second "##" are ignored.
        String[] array = s.split("##");
        if (array.length > 1) {
            subjectHome.setText(array[0]);
            subjectHome.setTitle(array[0]);
            subjectHome.setContent(array[1]);
        } else {
            subjectHome.setText(s);
            subjectHome.setTitle(s);
        }
        subjectHome.setImage(jDetail.optString("banner_url"));
        JSONObject object = jDetail.optJSONObject("link");
        // optJSONObject returns null when "link" is missing, and value and value type are then
        // left unset.
        if (object != null) {
            subjectHome.setValue(object.optString("value"));
            subjectHome.setValueType(object.optString("value_type"));
        }
        return subjectHome;
    }

    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
