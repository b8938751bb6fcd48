/*
 * Builds a category record from a JSON object: name, a numeric id read from "value", an image, a
 * "value_type", and a list of books parsed with BookItemBean.parse from the first inner array of
 * "books". The String overload parses the text and passes it to the object overload. Both
 * overloads return null when an exception reaches their outer catch. A failure while reading books
 * only drops the book list and keeps the other fields. The three book-name getters read the first,
 * second and third parsed books, and each falls back to an empty string. parse never sets
 * parentId.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailBean extends BasePageInfoBean {
    /**
     * Filled from the "value" key with optInt, so a missing or non-numeric value gives 0.
     */
    public int categoryId;
    public String name;
    public String imageUrl;
    public String parentId;
    public String type;
    public List<BookItemBean> bookBeanList;

    public static CategoryDetailBean parse(JSONObject curJson) {
        try {
            CategoryDetailBean bean = new CategoryDetailBean();
            bean.setName(curJson.optString("name"));
            bean.setCategoryId(curJson.optInt("value"));
            bean.setImageUrl(curJson.optString("image"));
            bean.setType(curJson.optString("value_type"));
            try {
                // Only the first inner array of "books" is read. A missing "books" key makes array
                // null, so bookArray is null and bookBeanList stays null while the other fields
                // are kept.
                JSONArray array = curJson.optJSONArray("books");
                // An empty "books" array, or a first element that is not an array, makes
                // getJSONArray(0) throw. The inner catch then leaves bookBeanList null but still
                // returns the bean.
                JSONArray bookArray = array != null ? array.getJSONArray(0) : null;
                if (bookArray != null) {
                    List<BookItemBean> list = new ArrayList<>();
                    // If any element is not a JSON object, getJSONObject(i) throws before
                    // setBookBeanList runs. The whole list is then dropped, not just that element.
                    for (int i = 0; i < bookArray.length(); i++) {
                        BookItemBean bookBean = BookItemBean.parse(bookArray.getJSONObject(i));
                        // Null results from BookItemBean.parse are skipped, so list positions
                        // match only the books that parsed.
                        if (bookBean != null) {
                            list.add(bookBean);
                        }
                    }
                    bean.setBookBeanList(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text that does not parse as a JSON object makes the JSONObject constructor throw, and this
     * overload returns null.
     */
    public static CategoryDetailBean parse(String curJson) {
        try {
            JSONObject jsonObject = new JSONObject(curJson);
            return parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<BookItemBean> getBookBeanList() {
        return bookBeanList;
    }

    public void setBookBeanList(List<BookItemBean> bookBeanList) {
        this.bookBeanList = bookBeanList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns "" when the list is null or empty. With two books, the first two getters return
     * names and getThirdBookName returns "".
     */
    public String getFirstBookName() {
        if (bookBeanList != null && bookBeanList.size() != 0) {
            return bookBeanList.get(0).getBookName();
        }
        return "";
    }

    public String getSecondBookName() {
        if (bookBeanList != null && bookBeanList.size() >= 2) {
            return bookBeanList.get(1).getBookName();
        }
        return "";
    }

    public String getThirdBookName() {
        if (bookBeanList != null && bookBeanList.size() >= 3) {
            return bookBeanList.get(2).getBookName();
        }
        return "";
    }
}
