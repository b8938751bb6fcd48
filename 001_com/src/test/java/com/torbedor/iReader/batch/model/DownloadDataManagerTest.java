package com.torbedor.iReader.batch.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The selection rules of the batch download page: pages of 30, "select all" per page, totals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDataManagerTest {

    static class Item extends DownloadData<Item> {
        final int id;
        final boolean owned;

        Item(int id, boolean owned) {
            this.id = id;
            this.owned = owned;
        }

        @Override public boolean checkEquals(Item data) { return data.id == id; }
        @Override public boolean checkEquals(String bookId, int chapterId) { return chapterId == id; }
        @Override public String getBookName() { return "b"; }
        @Override public String getChapterName() { return "c" + id; }
        @Override public String getBookId() { return "1"; }
        @Override public int getChapterId() { return id; }
        @Override public int getType() { return 26; }
        @Override public String getFileSize() { return "100"; }
        @Override public boolean isAsset() { return owned; }
    }

    private static List<Item> items(int count) {
        List<Item> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Item(i + 1, i % 2 == 0));
        }
        return list;
    }

    @Test
    public void selectAllOnPageTwoChecksOnlyItsThirtyItems() {
        List<Item> list = items(75);
        list.get(40).mCheckStatus = 2; // downloaded: never selected
        DownloadDataManager<Item> manager = new DownloadDataManager<>(list);

        manager.checkAll(2, true);

        assertEquals(0, list.get(29).getCheckedStatus());
        assertEquals(1, list.get(30).getCheckedStatus());
        assertEquals(2, list.get(40).getCheckedStatus());
        assertEquals(1, list.get(59).getCheckedStatus());
        assertEquals(0, list.get(60).getCheckedStatus());
        assertEquals(29, manager.getSelectCount());
        assertEquals(2900, manager.getSelectStorageSpace());
        // odd indexes are not owned: 30..59 without 40 holds 15 of them
        assertArrayEquals(new int[]{29, 15}, manager.getHotFixSelectCount());
        assertEquals(1, manager.getCheckedStatus(2));
        assertEquals(0, manager.getCheckedStatus(0));
    }

    @Test
    public void pageWithNothingSelectableReportsTwo() {
        List<Item> list = items(31);
        list.get(30).mCheckStatus = 2;
        DownloadDataManager<Item> manager = new DownloadDataManager<>(list);

        assertEquals(2, manager.getCheckedStatus(2));
        manager.checkAll(2, true);
        assertEquals(0, manager.getSelectCount());
    }

    @Test
    public void pagerSlicesThirtyAndTitlesTheLastPageByItsRange() {
        SelectionPagerAdapter<Item> adapter = new SelectionPagerAdapter<>(0);
        adapter.setItems(items(61));

        assertEquals(4, adapter.getCount());
        List<Item> page2 = (List<Item>) adapter.createArguments(2).getSerializable("chapterList");
        assertEquals(30, page2.size());
        assertEquals(31, page2.get(0).getChapterId());
        assertEquals("31-60", adapter.getPageTitle(2).toString());
        assertEquals("61", adapter.getPageTitle(3).toString());
    }
}
