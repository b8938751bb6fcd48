/*
 * Full-screen overlay dialog. The window gets a translucent format at construction, the
 * guid_bookshelf layout is set on create, and a tap on linGuidBookShelf dismisses it. show()
 * stretches the window to match its parent in both directions before showing, but only when it is
 * not already visible.
 */
package nd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.read.R;

/**
 *  书架引导页
 */

public class GuideBookshelfDialog extends Dialog {
    public GuideBookshelfDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_bookshelf);
        findViewById(R.id.linGuidBookShelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (!isShowing()) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.width = WindowManager.LayoutParams.MATCH_PARENT;
            layout.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layout);
        }
        super.show();
    }
}
