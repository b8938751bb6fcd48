package com.torbedor.read.kt.bookstore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

/** The ranking section of the store page, as the store's JSON gives it. */
public class StoreRankParseTest {

    private static final String RANKINGS = "[{\"rankingRuleId\":11,\"rankingId\":3,\"rankingName\":\"Hot\","
            + "\"rankingType\":\"hot\",\"rankingTypeName\":\"Popular\",\"bookList\":["
            + "{\"bookId\":501,\"bookName\":\"First\",\"picUrl\":\"http://c/1.jpg\",\"tag\":\"new\"},"
            + "{\"bookName\":\"No id\"}]},"
            + "\"not a ranking\","
            + "{\"rankingRuleId\":12,\"rankingName\":\"Finished\"}]";

    @Test
    public void rankingsAndTheirBooksCarryTheSection() throws Exception {
        BookStoreListModel<BookStoreItemRank> model = BookStoreListModel.buildListModel(new JSONArray(RANKINGS),
                "ranking", "RANK_STYLE", "Rankings", "77", 4, BookStoreItemRank.class);

        List<BookStoreItemRank> ranks = model.getDatas();
        // the entry that is no JSON object is skipped
        assertEquals(2, ranks.size());
        assertEquals("77", model.mRankID);
        assertEquals(4, model.mDataPosition);

        BookStoreItemRank hot = ranks.get(0);
        assertEquals(11, hot.getRankingRuleId());
        assertEquals("Popular", hot.getRankingTypeName());
        assertEquals("ranking", hot.mRankType);
        assertEquals(2, hot.getBookList().size());

        BookStoreItemRankBook first = hot.getBookList().get(0);
        assertEquals(501, first.getBookId());
        assertEquals("501", first.mBookID);
        assertEquals("First", first.getBookName());
        assertEquals("RANK_STYLE", first.mStyle);
        assertEquals(4, first.mDataPosition);
        // a book without an id reads as book 0
        assertEquals("0", hot.getBookList().get(1).mBookID);

        // a ranking without books has an empty list, not none
        assertTrue(ranks.get(1).getBookList().isEmpty());
        assertEquals("", ranks.get(1).getRankingType());
    }
}
