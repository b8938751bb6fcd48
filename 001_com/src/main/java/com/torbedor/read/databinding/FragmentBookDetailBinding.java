/*
 * Wraps the book detail fragment layout so callers get typed references to its seven child views
 * and its FrameLayout root without repeated lookups. Both inflate overloads build the view tree
 * from the layout resource and pass its root to bind. bind finds each child by ID in field order,
 * stops at the first one it cannot find, and names it in the exception. The holder is built only
 * after every lookup succeeds, and its fields are final.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.bookdetail.view.BookDetailCoordinator;

public final class FragmentBookDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarTop;

  @NonNull
  public final MaterialButton btnRead;

  @NonNull
  public final BookDetailCoordinator coordinate;

  @NonNull
  public final ZYTitleBar title;

  @NonNull
  public final AppCompatTextView tvAddLibrary;

  @NonNull
  public final ViewPager2 vpFragments;

  @NonNull
  public final ViewPager2 vpHeader;

  /**
   * Stores the views exactly as given, with no lookup or null check. Code that builds a holder
   * directly instead of through bind must supply all eight views itself.
   */
  public FragmentBookDetailBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarTop, @NonNull MaterialButton btnRead,
      @NonNull BookDetailCoordinator coordinate, @NonNull ZYTitleBar title,
      @NonNull AppCompatTextView tvAddLibrary, @NonNull ViewPager2 vpFragments,
      @NonNull ViewPager2 vpHeader) {
    this.rootView = rootView;
    this.appBarTop = appBarTop;
    this.btnRead = btnRead;
    this.coordinate = coordinate;
    this.title = title;
    this.tvAddLibrary = tvAddLibrary;
    this.vpFragments = vpFragments;
    this.vpHeader = vpHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and adds the view manually below, so the result is always the inflated root.
    // Inflating with attach set to true would instead return the parent. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailBinding bind(@NonNull View rootView) {
    // Tracks the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each failed lookup breaks out to the throw below, with missingId holding the name of the
    // field being sought. The return inside is reached only when all seven lookups succeed. For
    // example, if btn_read is absent, the message reads "Missing required view with ID: btnRead".
    missingId: {
      missingId = "appBarTop";
      AppBarLayout appBarTop = rootView.findViewById(R.id.app_bar_top);
      if (appBarTop == null) {
        break missingId;
      }

      missingId = "btnRead";
      // btn_read and vp_header come from a different package's R class than the other IDs. The
      // inflated layout must still contain views carrying those IDs.
      MaterialButton btnRead = rootView.findViewById(com.vellelor.iReader.R.id.btn_read);
      if (btnRead == null) {
        break missingId;
      }

      missingId = "coordinate";
      BookDetailCoordinator coordinate = rootView.findViewById(R.id.coordinate);
      if (coordinate == null) {
        break missingId;
      }

      missingId = "title";
      ZYTitleBar title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      missingId = "tvAddLibrary";
      AppCompatTextView tvAddLibrary = rootView.findViewById(R.id.tv_add_library);
      if (tvAddLibrary == null) {
        break missingId;
      }

      missingId = "vpFragments";
      ViewPager2 vpFragments = rootView.findViewById(R.id.vp_fragments);
      if (vpFragments == null) {
        break missingId;
      }

      missingId = "vpHeader";
      ViewPager2 vpHeader = rootView.findViewById(com.vellelor.iReader.R.id.vp_header);
      if (vpHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, for example when bind
      // is given a child view instead of the layout's root.
      return new FragmentBookDetailBinding((FrameLayout) rootView, appBarTop, btnRead, coordinate,
          title, tvAddLibrary, vpFragments, vpHeader);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
