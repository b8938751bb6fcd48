/*
 * Binds the views of layout booklist_detail_replenish_item2: a LinearLayout root with ten
 * children, made up of text views, nested linear layouts and one image view. inflate creates the
 * view tree without attaching it unless asked, then delegates to bind. bind looks each child up by
 * id in a fixed order and either builds the binding from all of them or throws on the first one
 * absent. Every field is final and set once in the constructor.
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

public final class BooklistDetailReplenishItem2Binding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; bind throws ClassCastException if the layout
   * root is another type.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView fromName;

  @NonNull
  public final TextView likeNum;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final LinearLayout authorAndRecommendLayout;

  @NonNull
  public final TextView bookNameText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout doLikeLayout;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView tagText;

  /**
   * Stores the views as given with no checks; bind is the path that ensures none is null, so code
   * building a binding directly carries that duty itself.
   */
  public BooklistDetailReplenishItem2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView authorName, @NonNull TextView fromName, @NonNull TextView likeNum,
      @NonNull LinearLayout centerLayout, @NonNull LinearLayout authorAndRecommendLayout,
      @NonNull TextView bookNameText, @NonNull ImageView coverImage,
      @NonNull LinearLayout doLikeLayout, @NonNull TextView commentText, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.authorName = authorName;
    this.fromName = fromName;
    this.likeNum = likeNum;
    this.centerLayout = centerLayout;
    this.authorAndRecommendLayout = authorAndRecommendLayout;
    this.bookNameText = bookNameText;
    this.coverImage = coverImage;
    this.doLikeLayout = doLikeLayout;
    this.commentText = commentText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not built from any container
    // and it is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailReplenishItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false keeps the root free of any parent while
    // still creating layout parameters suited to it. Attaching is then done by addView, only on
    // request.
    View root = inflater.inflate(R.layout.booklist_detail_replenish_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailReplenishItem2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    // Each lookup fills id and the local view. A null result stores a name in missingId and breaks
    // out of this block, skipping all later lookups.
    missingId: {
      id = R.id.booklist_author_name;
      TextView authorName = rootView.findViewById(id);
      if (authorName == null) {
        // The reported names follow the ids rather than the field names: a missing
        // booklist_author_name reports booklistAuthorName, not authorName.
        missingId = "booklistAuthorName";
        break missingId;
      }

      id = R.id.booklist_from_name;
      TextView fromName = rootView.findViewById(id);
      if (fromName == null) {
        missingId = "booklistFromName";
        break missingId;
      }

      id = R.id.booklist_like_num_tv;
      TextView likeNum = rootView.findViewById(id);
      if (likeNum == null) {
        missingId = "booklistLikeNumTv";
        break missingId;
      }

      id = R.id.booklist_repelenish_center_ll;
      LinearLayout centerLayout = rootView.findViewById(id);
      if (centerLayout == null) {
        missingId = "booklistRepelenishCenterLl";
        break missingId;
      }

      id = R.id.booklist_replenish_author_and_recommend;
      LinearLayout authorAndRecommendLayout = rootView.findViewById(id);
      if (authorAndRecommendLayout == null) {
        missingId = "booklistReplenishAuthorAndRecommend";
        break missingId;
      }

      id = R.id.booklist_replenish_bookname;
      TextView bookNameText = rootView.findViewById(id);
      if (bookNameText == null) {
        missingId = "booklistReplenishBookname";
        break missingId;
      }

      id = R.id.booklist_replenish_iv;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        missingId = "booklistReplenishIv";
        break missingId;
      }

      id = R.id.do_like_ll;
      LinearLayout doLikeLayout = rootView.findViewById(id);
      if (doLikeLayout == null) {
        missingId = "doLikeLl";
        break missingId;
      }

      id = R.id.replenish_comment_tv;
      TextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        missingId = "replenishCommentTv";
        break missingId;
      }

      id = R.id.tag_tv;
      TextView tagText = rootView.findViewById(id);
      if (tagText == null) {
        missingId = "tagTv";
        break missingId;
      }

      return new BooklistDetailReplenishItem2Binding((LinearLayout) rootView, authorName, fromName,
          likeNum, centerLayout, authorAndRecommendLayout, bookNameText, coverImage, doLikeLayout,
          commentText, tagText);
    }
    // Example: if only do_like_ll is absent, the first seven lookups succeed and the message reads
    // Missing required view with ID: doLikeLl.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
