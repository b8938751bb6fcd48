/*
 * Binds push_style_one, a LinearLayout root with an icon and title, content and time texts.
 * inflate and bind both end in bind, which resolves the four ids in order and throws naming the
 * first one not found. A returned instance therefore always has all four views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PushStyleOneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  public PushStyleOneBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView contentText, @NonNull TextView timeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentText = contentText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushStyleOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushStyleOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. The root is attached afterwards
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.push_style_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushStyleOneBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      missingName = "ivIcon";
      // These resource ids are already camelCase, so the reported name matches the id name
      // exactly; for example, a missing ivIcon is reported as ivIcon.
      id = R.id.ivIcon;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      missingName = "tvContentPush";
      id = R.id.tvContentPush;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      missingName = "tvTimePush";
      id = R.id.tvTimePush;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      missingName = "tvTitlePush";
      id = R.id.tvTitlePush;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new PushStyleOneBinding((LinearLayout) rootView, iconImage, contentText, timeText,
          titleText);
    }
    // Reached only by break. If ivIcon and tvContentPush are found but tvTimePush is not, the
    // message is "Missing required view with ID: tvTimePush".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
