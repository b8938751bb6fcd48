/*
 * Click handler for the popup bubble: through the owning task's controller it switches the
 * fragment to tab index 2, and does nothing when the fragment is null.
 */
package app.promotion2;

import android.view.View;

class PopupClickListener implements View.OnClickListener {

    final PopupBubbleTask popupTask;

    PopupClickListener(PopupBubbleTask popupTask) {
        this.popupTask = popupTask;
    }

    @Override
    public void onClick(View v) {
        final BubbleController controller = popupTask.controller;
        if (controller.fragment != null) {
            controller.fragment.switchToTab(2);
        }
    }
}
