/*
 * Callback for clicks and menu requests on an adapter's list rows.
 */
package nc;

import android.view.View;

public interface ItemActionListener {
    void onItemClick(View view, Object item, BaseListAdapter adapter, int position) ;
    void onItemMenu(Object item, BaseListAdapter adapter, int position) ;

}
