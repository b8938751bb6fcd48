package com.torbedor.iReader.bookshelf.ui.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The choices of one row of the shelf filter panel: one selected, "all" first and never disabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterItemAdapterTest {

    private FilterItemAdapter adapterWithThreeChoices() {
        List<FilterItem> items = new ArrayList<>();
        items.add(new FilterItem(0, "all", "All", true));
        items.add(new FilterItem(1, "ebook", "E-books", false));
        items.add(new FilterItem(2, "local", "Local", false));
        return new FilterItemAdapter(RuntimeEnvironment.getApplication(), items);
    }

    @Test
    public void selectingAChoiceUnselectsThePreviousOne() {
        FilterItemAdapter adapter = adapterWithThreeChoices();
        adapter.selectItem(2);

        assertEquals("local", adapter.getSelectedItem().filterItemDes);
        assertTrue(adapter.getItem(2).isSelected);
        assertFalse(adapter.getItem(0).isSelected);
    }

    @Test
    public void theAllChoiceCannotBeDisabled() {
        FilterItemAdapter adapter = adapterWithThreeChoices();
        adapter.setItemEnable(0, false);
        adapter.setItemEnable(1, false);

        assertTrue(adapter.getItem(0).isEnable);
        assertFalse(adapter.getItem(1).isEnable);
    }

    @Test
    public void disablingTheRowFallsBackToAllAndResetEnablesItAgain() {
        FilterItemAdapter adapter = adapterWithThreeChoices();
        adapter.selectItem(1);
        adapter.setEnabled(false);

        assertEquals("all", adapter.getSelectedItem().filterItemDes);
        assertFalse(adapter.getItem(1).isSelected);

        adapter.selectItem(2);
        adapter.reset();
        assertTrue(adapter.enabled);
        assertEquals("all", adapter.getSelectedItem().filterItemDes);
    }
}
