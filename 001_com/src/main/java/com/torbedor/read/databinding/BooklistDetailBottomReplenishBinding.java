/*
 * Binds the bottom input panel R.layout.booklist_detail_bottom_replenish, exposing two comment
 * inputs, two submit buttons, a prompt text, a selection row and an inner FrameLayout container.
 * inflate creates the panel unattached, optionally adds it to a parent, and passes the root to
 * bind. bind resolves seven children in a fixed order and throws NullPointerException naming the
 * first missing id, so a returned binding has every field set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailBottomReplenishBinding implements ViewBinding {
    @NonNull
    public final EditText commentInput;
    @NonNull
    public final EditText commentInput2;
    @NonNull
    public final FrameLayout replenishContainer;
    @NonNull
    public final TextView replenishText;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final LinearLayout selectItemLayout;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final Button submitButton2;

    /**
     * Two EditText and two Button parameters share types, as do the root and replenishContainer,
     * which are both FrameLayout. Swapping commentInput with commentInput2, or submitButton with
     * submitButton2, compiles but reads or submits from the wrong control.
     */
    public BooklistDetailBottomReplenishBinding(@NonNull FrameLayout rootView, @NonNull EditText commentInput, @NonNull EditText commentInput2, @NonNull TextView replenishText, @NonNull LinearLayout selectItemLayout, @NonNull FrameLayout replenishContainer, @NonNull Button submitButton, @NonNull Button submitButton2) {
        this.rootView = rootView;
        this.commentInput = commentInput;
        this.commentInput2 = commentInput2;
        this.replenishText = replenishText;
        this.selectItemLayout = selectItemLayout;
        this.replenishContainer = replenishContainer;
        this.submitButton = submitButton;
        this.submitButton2 = submitButton2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistDetailBottomReplenishBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistDetailBottomReplenishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred, so the inflater returns the panel's own FrameLayout root for bind
        // to cast.
        View root = inflater.inflate(R.layout.booklist_detail_bottom_replenish, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistDetailBottomReplenishBinding bind(@NonNull View rootView) {
        String missingId;
        // The lookup order is both inputs, the prompt text, the selection row, the container and
        // then both buttons. If booklist_comment_et2 and submit_bt are both missing, only
        // "booklistCommentEt2" is reported.
        EditText editText = (EditText) rootView.findViewById(R.id.booklist_comment_et);
        if (editText == null) {
            missingId = "booklistCommentEt";
        } else {
            EditText editText2 = (EditText) rootView.findViewById(R.id.booklist_comment_et2);
            if (editText2 == null) {
                missingId = "booklistCommentEt2";
            } else {
                TextView textView = (TextView) rootView.findViewById(R.id.booklist_replenish_tv);
                if (textView == null) {
                    missingId = "booklistReplenishTv";
                } else {
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.booklist_select_item_new_ll);
                    if (linearLayout == null) {
                        missingId = "booklistSelectItemNewLl";
                    } else {
                        // This layout's replenish_container_ll is cast to FrameLayout, whereas
                        // BooklistDetailBinding casts the same id to ViewReplenishContainer. Each
                        // binding casts the id to the type its own layout uses.
                        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.replenish_container_ll);
                        if (frameLayout == null) {
                            missingId = "replenishContainerLl";
                        } else {
                            Button button = (Button) rootView.findViewById(R.id.submit_bt);
                            if (button == null) {
                                missingId = "submitBt";
                            } else {
                                Button button2 = (Button) rootView.findViewById(R.id.submit_bt2);
                                if (button2 != null) {
                                    // The cast throws ClassCastException if bind receives a root
                                    // that is not a FrameLayout.
                                    return new BooklistDetailBottomReplenishBinding((FrameLayout) rootView, editText, editText2, textView, linearLayout, frameLayout, button, button2);
                                }
                                missingId = "submitBt2";
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
