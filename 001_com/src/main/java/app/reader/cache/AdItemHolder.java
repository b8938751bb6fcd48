/*
 * Holder contract that exposes a view, takes a click listener, and binds data and position.
 */
package app.reader.cache;

import android.view.View;

public interface AdItemHolder {
    View getView();

    void setOnClickListener(View.OnClickListener listener);

    void bindData(Object data);

    void bindPosition(int position);

}
