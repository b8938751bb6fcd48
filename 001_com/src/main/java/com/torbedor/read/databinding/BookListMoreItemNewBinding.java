/*
 * Binds one list item laid out in a ConstraintLayout: a cover card, a cover image, and name,
 * author, description, hot and rank texts. inflate creates the layout and passes its root to bind;
 * bind resolves each child by ID and returns a binding only when all seven are present. The IDs
 * come from two different R classes, so both must define theirs for binding to succeed.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListMoreItemNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView coverCard;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView hotText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rankText;

  public BookListMoreItemNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView coverCard, @NonNull ImageView coverImage, @NonNull TextView authorText,
      @NonNull TextView descText, @NonNull TextView hotText, @NonNull TextView nameText,
      @NonNull TextView rankText) {
    this.rootView = rootView;
    this.coverCard = coverCard;
    this.coverImage = coverImage;
    this.authorText = authorText;
    this.descText = descText;
    this.hotText = hotText;
    this.nameText = nameText;
    this.rankText = rankText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListMoreItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListMoreItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout parameters come from parent; a true attachToParent needs a non-null parent
    // for addView below.
    View root = inflater.inflate(R.layout.book_list_more_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListMoreItemNewBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId holds the camel-case form of each ID, e.g. tv_hot is reported as tvHot, and the
    // first absent view ends the block.
    missingId: {
      missingId = "cvCover";
      // A view at cv_cover that is not a CardView throws ClassCastException on assignment instead
      // of being reported as missing.
      CardView coverCard = rootView.findViewById(R.id.cv_cover);
      if (coverCard == null) {
        break missingId;
      }

      missingId = "ivCover";
      // This ID comes from com.vellelor.iReader.R instead of this module's R, so renaming the
      // resource there breaks this lookup.
      ImageView coverImage = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (coverImage == null) {
        break missingId;
      }

      missingId = "tvAuthor";
      TextView authorText = rootView.findViewById(R.id.tv_author);
      if (authorText == null) {
        break missingId;
      }

      missingId = "tvDesc";
      // The description text also uses the com.vellelor.iReader.R ID rather than the local one.
      TextView descText = rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (descText == null) {
        break missingId;
      }

      missingId = "tvHot";
      TextView hotText = rootView.findViewById(R.id.tv_hot);
      if (hotText == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView nameText = rootView.findViewById(R.id.tv_name);
      if (nameText == null) {
        break missingId;
      }

      missingId = "tvRank";
      TextView rankText = rootView.findViewById(R.id.tv_rank);
      if (rankText == null) {
        break missingId;
      }

      // All seven views are non-null here; the cast requires the root to be a ConstraintLayout,
      // and any other root type throws ClassCastException.
      return new BookListMoreItemNewBinding((ConstraintLayout) rootView, coverCard, coverImage,
          authorText, descText, hotText, nameText, rankText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
