package com.torbedor.read.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.read.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The binding classes inflating their layouts: includes, merge roots, view stubs, missing ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutBindingTest {

    private LayoutInflater inflater;

    @Before
    public void setUp() {
        inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void includedLayoutsAreBoundAsNestedBindings() {
        BookListSearchBookResultViewBinding binding = BookListSearchBookResultViewBinding.inflate(inflater);

        // The include's id replaces the id of the included layout's root.
        assertSame(binding.errorView.getRoot(),
                binding.getRoot().findViewById(R.id.book_list__search_book_result_view__error));
        assertSame(binding.searchTitleBar.getRoot().getParent(), binding.getRoot());
        assertSame(binding.errorView.errorTitle,
                binding.getRoot().findViewById(R.id.online_general_error_view__error_title));
    }

    @Test
    public void mergeLayoutAddsItsViewsToTheParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        DefaultGroupStatusBinding binding = DefaultGroupStatusBinding.inflate(inflater, parent);

        assertSame(parent, binding.getRoot());
        assertSame(parent, binding.status.getParent());
        assertEquals(5, parent.getChildCount());
    }

    @Test
    public void loadingErrorStubInflatesTheStoreErrorLayout() {
        FragmentShareInviteUserListBinding binding = FragmentShareInviteUserListBinding.inflate(inflater);
        View errorView = binding.storeLoadingError.inflate();

        StoreOnlineErrorBinding error = StoreOnlineErrorBinding.bind(errorView);
        assertSame(binding.getRoot(), errorView.getParent());
        assertSame(error.retryButton, binding.getRoot().findViewById(R.id.online_error_btn_retry));
        assertNull(binding.storeLoadingError.getParent());
    }

    @Test
    public void bindingAViewWithoutTheIdsNamesTheFirstMissingOne() {
        FrameLayout empty = new FrameLayout(RuntimeEnvironment.getApplication());
        try {
            StoreOnlineErrorBinding.bind(empty);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: bottomMargin", e.getMessage());
        }
    }
}
