/*
 * Reports bookshelf user actions to SensorsAnalytics as click_bookshelf_content and
 * get_bookshelf_content events. Every event method starts from the base JSONObject returned by
 * getCommonParams and adds a point id, style or read state. Book data is turned into
 * SensorChildParam.BookInfo and Content objects, which SensorChildParam serialises into the
 * bookInfo and contents keys. The methods that read book objects apply the same per-book field
 * mapping. Each public method catches all exceptions and only prints them, so a failure at any
 * step drops the event without reaching the caller.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent;

import com.torbedor.iReader.tools.Util;

import free.RecommendBookManager;

import java.util.ArrayList;
import java.util.List;

import app.stat.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import shelfholder.BookHolder;

import app.bookshelf.BookshelfSyncManager;

import app.util2.StringUtil;

public class SensorBookShelf {
    /**
     * Sends a click event for content and book records the caller has already built; either may be
     * null and is then left out. is_recommend on bookInfo is overwritten from RecommendBookManager
     * before serialising, so the caller's object is changed as a side effect.
     */
    public static void clickBookshelfContent(final SensorChildParam.Content content, final SensorChildParam.BookInfo bookInfo) {
        JSONObject params = getCommonParams();
        try {
            params.put("pointId", "719");
            if (content != null) {
                params.put("contents", SensorChildParam.toBuryContentsData(content));
            }
            if (bookInfo != null) {
                // The book id is parsed as an int here. A non-numeric id such as "abc" throws
                // NumberFormatException, which the general catch swallows, so no event is tracked
                // at all.
                if (RecommendBookManager.containsBookId(Integer.parseInt(bookInfo.getBook_id()))) {
                    bookInfo.setIs_recommend("是");
                } else {
                    bookInfo.setIs_recommend("否");
                }
                params.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfo));
            }

            params.put("position_id", "none");
            // Falls back to "none" when there is no content or the content carries no number.
            if (content != null && content.getContent_number() != null) {
                params.put("position_number", content.getContent_number());
            } else {
                params.put("position_number", "none");
            }
            // Style is "none" here, and position_id is fixed to "none" in both single-book click
            // methods.
            params.put("style", "none");
            SensorsAnalytics.track("click_bookshelf_content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record for one tapped shelf book from its BookHolder fields. position is
     * zero-based and becomes the one-based content number, so position 0 is reported as "1".
     */
    public static void clickBookshelfItem(BookHolder book, int position) {
        JSONObject params = getCommonParams();
        try {
            // Uses the key "pointId", while the ShelfItem and list methods below write "pointid".
            // JSON keys are case-sensitive, so these arrive as different properties.
            params.put("pointId", "719");

            SensorChildParam.BookInfo bookInfo = new SensorChildParam.BookInfo();
            bookInfo.setBook_id(book.bookId + "");
            bookInfo.setGrade("none");
            // State is set only for serial books; otherwise it keeps whatever a new
            // SensorChildParam.BookInfo starts with.
            if (book.isSerial) {
                bookInfo.setState("连载中");
            }
            bookInfo.setPopularity("none");
            bookInfo.setReviews("none");
            if (book.hasRecommend) {
                bookInfo.setRecommend("是");
            } else {
                bookInfo.setRecommend("否");
            }
            // Types 26 and 27 are reported as is_hear "是", and every other type as "否".
            if (book.type == 26 || book.type == 27) {
                bookInfo.setIs_hear("是");
            } else {
                bookInfo.setIs_hear("否");
            }
            if (book.isDiscount) {
                bookInfo.setDiscount("是");
            } else {
                bookInfo.setDiscount("否");
            }
            if (RecommendBookManager.containsBookId(book.bookId)) {
                bookInfo.setIs_recommend("是");
            } else {
                bookInfo.setIs_recommend("否");
            }
            SensorChildParam.Content content = new SensorChildParam.Content();
            // The content id mirrors bookInfo's book id; both are built from the int bookId by
            // string concatenation, e.g. 1024 becomes "1024".
            content.setContent(book.name);
            content.setContent_id(book.bookId + "");
            content.setContent_type("book");
            content.setContent_number((position + 1) + "");

            // Single-book methods pass one Content and one BookInfo to the non-list converters.
            // The ShelfItem and list methods wrap their records in lists first.
            params.put("contents", SensorChildParam.toBuryContentsData(content));
            params.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfo));

            params.put("position_id", "none");
            if (content.getContent_number() != null) {
                params.put("position_number", content.getContent_number());
            } else {
                params.put("position_number", "none");
            }
            params.put("style", "none");
            // A missing or empty readSummary and the literal "未读" both give is_read "未读" with zero
            // chapters. Any other text counts as read and is passed through unchanged as
            // already_read_chapters.
            if (!StringUtil.isEmpty(book.readSummary)) {
                if (book.readSummary.equals("未读")) {
                    params.put("is_read", "未读");
                    params.put("already_read_chapters", "0");
                } else {
                    params.put("is_read", "已读");
                    params.put("already_read_chapters", book.readSummary);
                }
            } else {
                params.put("is_read", "未读");
                params.put("already_read_chapters", "0");
            }
            SensorsAnalytics.track("click_bookshelf_content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner variant that sends only the common fields. position is replaced because put on an
     * existing key overwrites "我的书架" with "banner".
     */
    public static void getBookshelfContent() {
        try {
            JSONObject params = getCommonParams();
            params.put("position", "banner");
            params.put("pointId", "1333");
            SensorsAnalytics.track("get_bookshelf_content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new base object with the shelf page fields on each call, so callers can add or
     * overwrite keys freely. A JSONException is printed and any other exception returns early.
     * Both paths hand back the same object, holding whatever keys were put before the failure.
     */
    private static org.json.JSONObject getCommonParams() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("page", "书架");
            params.put("page_type", "bookshelf");
            params.put("block", "none");
            params.put("position", "我的书架");
            params.put("page_key", "none");
            params.put("page_number", "1");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return params;
        }
        return params;
    }

    /**
     * Reports one ShelfItem as a single-element list, using the list forms of toBuryBookInfosData
     * and toBuryContentsData. Nothing is sent when shelfItem.book is null. A null shelfItem throws
     * NullPointerException, which the catch swallows.
     */
    public static void getBookshelfContent(BookshelfSyncManager.ShelfItem shelfItem, int position) {
        try {
            if (shelfItem.book != null) {
                List<SensorChildParam.BookInfo> bookInfos = new ArrayList<SensorChildParam.BookInfo>();
                List<SensorChildParam.Content> contents = new ArrayList<SensorChildParam.Content>();
                SensorChildParam.BookInfo bookInfo = new SensorChildParam.BookInfo();
                bookInfo.setBook_id(shelfItem.book.bookId + "");
                bookInfo.setGrade("none");
                if (shelfItem.book.isSerial) {
                    bookInfo.setState("连载中");
                }
                bookInfo.setPopularity("none");
                bookInfo.setReviews("none");
                if (shelfItem.book.hasRecommend) {
                    bookInfo.setRecommend("是");
                } else {
                    bookInfo.setRecommend("否");
                }
                if (shelfItem.book.type == 26 || shelfItem.book.type == 27) {
                    bookInfo.setIs_hear("是");
                } else {
                    bookInfo.setIs_hear("否");
                }
                if (shelfItem.book.isDiscount) {
                    bookInfo.setDiscount("是");
                } else {
                    bookInfo.setDiscount("否");
                }
                // The membership test uses the int bookId directly, so unlike
                // clickBookshelfContent no parsing step can fail here.
                if (RecommendBookManager.containsBookId(shelfItem.book.bookId)) {
                    bookInfo.setIs_recommend("是");
                } else {
                    bookInfo.setIs_recommend("否");
                }
                bookInfos.add(bookInfo);

                SensorChildParam.Content content = new SensorChildParam.Content();
                content.setContent(shelfItem.book.name);
                content.setContent_id(shelfItem.book.bookId + "");
                content.setContent_type("book");
                // Same one-based numbering as clickBookshelfItem: position 4 becomes "5".
                content.setContent_number((position + 1) + "");
                contents.add(content);

                org.json.JSONObject json = getCommonParams();

                if (!StringUtil.isEmpty(shelfItem.book.readSummary)) {
                    // Unlike the BookHolder variants, "未听" is also treated as not started here and
                    // is passed through as is_read instead of becoming "已读".
                    if (shelfItem.book.readSummary.equals("未读") || shelfItem.book.readSummary.equals("未听")) {
                        json.put("is_read", shelfItem.book.readSummary);
                        json.put("already_read_chapters", "0");
                    } else {
                        json.put("is_read", "已读");
                        json.put("already_read_chapters", shelfItem.book.readSummary);
                    }
                } else {
                    json.put("is_read", "未读");
                    json.put("already_read_chapters", "0");
                }

                // Uses lower-case "pointid" with value 1094, and keeps the common position "我的书架".
                json.put("pointid", "1094");
                if (!Util.isEmpty(bookInfos)) {
                    json.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfos));
                }
                json.put("contents", SensorChildParam.toBuryContentsData(contents));
                SensorsAnalytics.track("get_bookshelf_content", json);

            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a click on a folder of books. Null entries are skipped, but the loop index still
     * advances, so numbering follows list positions: for [A, null, B] the contents carry numbers
     * "1" and "3". A null list throws inside the try, and no event is sent.
     */
    public static void clickBookshelfItem(final List<BookHolder> bookShelfItemBooks) {
        try {
            List<SensorChildParam.BookInfo> bookInfos = new ArrayList<SensorChildParam.BookInfo>();
            List<SensorChildParam.Content> contents = new ArrayList<SensorChildParam.Content>();
            for (int i = 0; i < bookShelfItemBooks.size(); i++) {
                BookHolder shelfBook = bookShelfItemBooks.get(i);
                if (shelfBook != null) {
                    SensorChildParam.BookInfo bookInfo = new SensorChildParam.BookInfo();
                    bookInfo.setBook_id(shelfBook.bookId + "");
                    bookInfo.setGrade("none");
                    if (shelfBook.isSerial) {
                        bookInfo.setState("连载中");
                    }
                    bookInfo.setPopularity("none");
                    bookInfo.setReviews("none");
                    if (shelfBook.hasRecommend) {
                        bookInfo.setRecommend("是");
                    } else {
                        bookInfo.setRecommend("否");
                    }
                    if (shelfBook.type == 26 || shelfBook.type == 27) {
                        bookInfo.setIs_hear("是");
                    } else {
                        bookInfo.setIs_hear("否");
                    }
                    if (shelfBook.isDiscount) {
                        bookInfo.setDiscount("是");
                    } else {
                        bookInfo.setDiscount("否");
                    }
                    if (RecommendBookManager.containsBookId(shelfBook.bookId)) {
                        bookInfo.setIs_recommend("是");
                    } else {
                        bookInfo.setIs_recommend("否");
                    }
                    bookInfos.add(bookInfo);

                    SensorChildParam.Content content = new SensorChildParam.Content();
                    content.setContent(shelfBook.name);
                    content.setContent_id(shelfBook.bookId + "");
                    content.setContent_type("book");
                    content.setContent_number((i + 1) + "");
                    contents.add(content);
                }

            }


            JSONObject params = getCommonParams();
            // Style is the only field marking this as a folder click; the single-book click
            // methods send "none".
            params.put("style", "文件夹");
            params.put("pointid", "719");
            // bookInfo is added only when Util.isEmpty reports the list as non-empty. contents is
            // put regardless, even as an empty list.
            if (!Util.isEmpty(bookInfos)) {
                params.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfos));
            }
            params.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("click_bookshelf_content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 书架'get_bookshelf_content'
     */
    public static void getBookshelfContent(final List<BookHolder> bookShelfItemBooks) {
        // Exposure counterpart of the folder click method, with the same per-book mapping and
        // one-based numbering with gaps for null entries. It differs in using point id 731 and
        // sending no style key.
        try {
            List<SensorChildParam.BookInfo> bookInfos = new ArrayList<SensorChildParam.BookInfo>();
            List<SensorChildParam.Content> contents = new ArrayList<SensorChildParam.Content>();
            for (int i = 0; i < bookShelfItemBooks.size(); i++) {
                BookHolder shelfBook = bookShelfItemBooks.get(i);
                if (shelfBook != null) {
                    SensorChildParam.BookInfo bookInfo = new SensorChildParam.BookInfo();
                    bookInfo.setBook_id(shelfBook.bookId + "");
                    bookInfo.setGrade("none");
                    if (shelfBook.isSerial) {
                        bookInfo.setState("连载中");
                    }
                    bookInfo.setPopularity("none");
                    bookInfo.setReviews("none");
                    if (shelfBook.hasRecommend) {
                        bookInfo.setRecommend("是");
                    } else {
                        bookInfo.setRecommend("否");
                    }
                    if (shelfBook.type == 26 || shelfBook.type == 27) {
                        bookInfo.setIs_hear("是");
                    } else {
                        bookInfo.setIs_hear("否");
                    }
                    if (shelfBook.isDiscount) {
                        bookInfo.setDiscount("是");
                    } else {
                        bookInfo.setDiscount("否");
                    }
                    if (RecommendBookManager.containsBookId(shelfBook.bookId)) {
                        bookInfo.setIs_recommend("是");
                    } else {
                        bookInfo.setIs_recommend("否");
                    }
                    bookInfos.add(bookInfo);

                    SensorChildParam.Content content = new SensorChildParam.Content();
                    content.setContent(shelfBook.name);
                    content.setContent_id(shelfBook.bookId + "");
                    content.setContent_type("book");
                    content.setContent_number((i + 1) + "");
                    contents.add(content);
                }
            }

            // The base params are fetched only after the loop, so a failure while mapping books
            // leaves nothing built and nothing sent.
            JSONObject params = getCommonParams();

            params.put("pointid", "731");
            if (!Util.isEmpty(bookInfos)) {
                params.put("bookInfo", SensorChildParam.toBuryBookInfosData(bookInfos));
            }
            params.put("contents", SensorChildParam.toBuryContentsData(contents));
            SensorsAnalytics.track("get_bookshelf_content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
