/*
 * Charge page callbacks: a header view that may be null, a value with two texts, the charge list,
 * refresh, close and Resources access.
 */
package fb;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.nativeBookStore.model.ChargeBean;

import java.util.List;

public interface ChargeListener {
    @Nullable
    View getHeaderView();

    void showCharge(long value, String text, String extra);

    void showChargeList(List<ChargeBean> list);

    void refresh();

    void onClose();

    Resources getResources();
}
