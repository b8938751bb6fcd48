package ui.callback;

import android.view.View;

import app.book.model.TextStyle;

public interface StyleCallback {
    void onStyleClick(View view, TextStyle style);
}
