/*
 * Converts BookInfo and Content beans into org.json objects and arrays keyed by snake_case names.
 * Each single-bean converter builds one JSONObject. The list converters, and the single-item
 * overloads, wrap those objects in a JSONArray. A null bean yields an empty JSONObject, and a null
 * or empty list or a null single item yields an empty JSONArray, so every converter returns a
 * non-null value.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorChildParam {

    /**
     * Reads the nested bean's private fields directly, which Java allows from the enclosing class.
     * With org.json, putting a null value removes the key, so unset fields are left out of the
     * object rather than written as null.
     */
    public static JSONObject toBuryBookInfoData(BookInfo bookInfo) {
        JSONObject jsonObject = new JSONObject();
        if (bookInfo != null) {
            try {
                jsonObject.put("book_id", bookInfo.book_id);
                jsonObject.put("grade", bookInfo.grade);
                jsonObject.put("state", bookInfo.state);
                jsonObject.put("popularity", bookInfo.popularity);
                jsonObject.put("reviews", bookInfo.reviews);
                jsonObject.put("is_hear", bookInfo.is_hear);
                jsonObject.put("recommend", bookInfo.recommend);
                jsonObject.put("discount", bookInfo.discount);
                jsonObject.put("is_recommend", bookInfo.is_recommend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static JSONArray toBuryBookInfosData(List<BookInfo> bookInfoList) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list returns an empty array, matching how the single-bean converter
        // handles a null bean.
        if (bookInfoList != null && bookInfoList.size() > 0) {
            for (int i = 0; i < bookInfoList.size(); i++) {
                // A null element is not skipped. It becomes an empty JSONObject, so the array
                // length always equals the list size. For example, a list of [book, null] gives
                // [{...}, {}].
                jsonArray.put(toBuryBookInfoData(bookInfoList.get(i)));
            }
        }
        return jsonArray;
    }

    public static JSONObject toBuryContentData(Content content) {
        JSONObject jsonObject = new JSONObject();
        if (content != null) {
            try {
                jsonObject.put("content", content.content);
                jsonObject.put("content_number", content.content_number);
                jsonObject.put("content_id", content.content_id);
                jsonObject.put("content_type", content.content_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static JSONArray toBuryContentsData(List<Content> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(toBuryContentData(list.get(i)));
            }
        }
        return jsonArray;
    }

    /**
     * Overload that wraps one BookInfo in a one-element array. A null argument gives an empty
     * array, not an array holding an empty object.
     */
    public static JSONArray toBuryBookInfosData(BookInfo bookInfo) {
        JSONArray jsonArray = new JSONArray();
        if (bookInfo != null) {
            jsonArray.put(toBuryBookInfoData(bookInfo));
        }
        return jsonArray;
    }

    /**
     * The parameter is a single Content despite its name. A null argument gives an empty array.
     */
    public static JSONArray toBuryContentsData(Content list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            jsonArray.put(toBuryContentData(list));
        }
        return jsonArray;
    }


    /**
     * Plain bean with four string fields. All of them start as null until set.
     */
    public static class Content {
        private String content;
        private String content_number;
        private String content_id;
        private String content_type;

        public String getContent() {
            return content;
        }

        public String getContent_number() {
            return content_number;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContent_number(String content_number) {
            this.content_number = content_number;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }
    }

    /**
     * Plain bean with nine string fields. All of them start as null until set.
     */
    public static class BookInfo {
        private String book_id;
        private String grade;
        private String state;
        private String popularity;
        private String reviews;
        private String is_hear;
        private String recommend;
        private String discount;
        private String is_recommend;

        public String getBook_id() {
            return book_id;
        }

        public String getGrade() {
            return grade;
        }

        public String getState() {
            return state;
        }

        public String getPopularity() {
            return popularity;
        }

        public String getReviews() {
            return reviews;
        }

        public String getIs_hear() {
            return is_hear;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getDiscount() {
            return discount;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setPopularity(String popularity) {
            this.popularity = popularity;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public void setIs_hear(String is_hear) {
            this.is_hear = is_hear;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }
    }
}
