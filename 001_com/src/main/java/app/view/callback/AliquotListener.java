/*
 * Callback that hands over a view together with an Aliquot.
 */
package app.view.callback;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

public interface AliquotListener {
    void onAliquot(View item, Aliquot t);
}
