/*
 * Callbacks that let a fee view in the reader delegate its per-variant behavior: setting up and
 * theming the order binding, binding an ad and a read order, reacting to size changes, touches and
 * dismissal, and supplying labels and numbers. Implementations get the binding, view model and
 * activity as arguments rather than holding them.
 */
package app.feeview;

import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.read.databinding.ReaderOrderV3Binding;
import com.torbedor.read.kt.read.order.view.FeeViewInRead;
import com.torbedor.read.kt.read.order.view.FeeViewModel;

import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

import org.jetbrains.annotations.NotNull;

public interface FeeViewListener {
    /**
     * The five ints are colors. Each implementation decides which views take which of them.
     */
    void applyTheme(@NotNull ReaderOrderV3Binding binding, @NotNull FeeViewModel<RechargeListBean> readerOrderViewModel, int i, int i2, int i3, int i4, int i5);

    void bindAd(@NotNull NestedScrollView nestedScrollView, @NotNull JNIAdItem jNIAdItem);

    void bindReadOrder(@NotNull ReadOrder readerOrder);

    void clear();

    @NotNull
    CharSequence getContinueReadText();

    int getDefaultValue();

    int getDelayMillis();

    @NotNull
    String getSubtitle();

    /**
     * Receives the inflated binding together with the reading activity and the view model, so
     * visibility and initial state can be set in one place.
     */
    void initViews(@NotNull ReaderOrderV3Binding readerOrderV3Binding, @NotNull Activity_RalvoLia_TXT activity_RalvoLia_TXT, @NotNull FeeViewModel<RechargeListBean> readerOrderViewModel);

    void onDismiss(@NotNull FeeViewInRead feeViewInRead);

    void onPrepare();

    void onSizeChanged(int i, int i2);

    void onTouch(@NotNull FeeViewInRead feeViewInRead, @NotNull MotionEvent motionEvent);
}
