/*
 * Callback with one method that receives a View and its Aliquot.
 */
package view;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

public interface AliquotListener {
    void onItemAligned(View view, Aliquot aliquot);
}
