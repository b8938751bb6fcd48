/*
 * Binds the book_detail_item_summary layout, the largest row here, exposing eighteen
 * ConstraintLayout children as final fields. They include an author avatar, a rating bar, an icon,
 * a Group and a Layer helper, eleven TextViews and two plain Views. inflate loads the layout and
 * passes it to bind, which finds every child by id in a fixed sequence. bind returns a full
 * binding only when all eighteen are found and otherwise throws naming the first missing one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class BookDetailItemSummaryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CircleImageView author;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final TextView bookName;

    @NonNull
    public final TextView chapterCount;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView deferUnlockText;

    /**
     * A ConstraintLayout Group, looked up by id like any other child.
     */
    @NonNull
    public final Group moreGroup;

    @NonNull
    public final ImageView moreIcon;

    /**
     * A ConstraintLayout Layer helper, found by findViewById like the other children and exposed
     * as catalogLayer.
     */
    @NonNull
    public final Layer catalogLayer;

    @NonNull
    public final TextView catalogLabel;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final TextView hot;

    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView score;

    @NonNull
    public final TextView status;

    /**
     * Declared as plain View because only its id is looked up; no narrower type is cast or
     * checked.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final View maskDesc;

    /**
     * Parameters follow the alphabetical order of the ids, and several are renamed when stored:
     * civAuthor becomes author, deferUnlockTxtId becomes deferUnlockText, gpMore becomes
     * moreGroup, ivMoreDesc becomes moreIcon, rb becomes ratingBar, tvAuthor becomes authorName,
     * tvLabelCatalog becomes catalogLabel, tvDesc becomes description, and vMaskDesc becomes
     * maskDesc.
     */
    public BookDetailItemSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView civAuthor,
                                        @NonNull TextView deferUnlockTxtId, @NonNull Group gpMore,
                                        @NonNull ImageView ivMoreDesc, @NonNull Layer layerCatalog,
                                        @NonNull RatingBar rb, @NonNull TextView tvAuthor,
                                        @NonNull TextView tvBookName, @NonNull TextView tvChapterCount,
                                        @NonNull TextView tvDesc, @NonNull TextView tvHot, @NonNull TextView tvLabel1,
                                        @NonNull TextView tvLabel2, @NonNull TextView tvLabelCatalog,
                                        @NonNull TextView tvScore, @NonNull TextView tvStatus, @NonNull View vDivider,
                                        @NonNull View vMaskDesc) {
        this.rootView = rootView;
        this.author = civAuthor;
        this.deferUnlockText = deferUnlockTxtId;
        this.moreGroup = gpMore;
        this.moreIcon = ivMoreDesc;
        this.catalogLayer = layerCatalog;
        this.ratingBar = rb;
        this.authorName = tvAuthor;
        this.bookName = tvBookName;
        this.chapterCount = tvChapterCount;
        this.description = tvDesc;
        this.hot = tvHot;
        this.label1 = tvLabel1;
        this.label2 = tvLabel2;
        this.catalogLabel = tvLabelCatalog;
        this.score = tvScore;
        this.status = tvStatus;
        this.divider = vDivider;
        this.maskDesc = vMaskDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent gives layout params only; attaching happens below when attachToParent is
        // true, so that case requires a non-null parent.
        View root = inflater.inflate(R.layout.book_detail_item_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemSummaryBinding bind(@NonNull View rootView) {
        // Each failed lookup records the name of the missing view and leaves the block.
        int id;
        String missingId;
        missingId: {
            // The eighteen lookups run in this order and stop at the first null. If civ_author and
            // v_divider are both absent, the message names only "civAuthor".
            id = R.id.civ_author;
            CircleImageView civAuthor = rootView.findViewById(id);
            if (civAuthor == null) {
                missingId = "civAuthor";
                break missingId;
            }

            id = R.id.defer_unlock_txt_id;
            TextView deferUnlockTxtId = rootView.findViewById(id);
            if (deferUnlockTxtId == null) {
                missingId = "deferUnlockTxtId";
                break missingId;
            }

            id = R.id.gp_more;
            Group gpMore = rootView.findViewById(id);
            if (gpMore == null) {
                missingId = "gpMore";
                break missingId;
            }

            id = R.id.iv_more_desc;
            ImageView ivMoreDesc = rootView.findViewById(id);
            if (ivMoreDesc == null) {
                missingId = "ivMoreDesc";
                break missingId;
            }

            id = R.id.layer_catalog;
            Layer layerCatalog = rootView.findViewById(id);
            if (layerCatalog == null) {
                missingId = "layerCatalog";
                break missingId;
            }

            // Each lookup is assigned to a local variable of the expected type, so the type of the
            // view found under this id must match RatingBar.
            id = R.id.rb;
            RatingBar rb = rootView.findViewById(id);
            if (rb == null) {
                missingId = "rb";
                break missingId;
            }

            id = R.id.tv_author;
            TextView tvAuthor = rootView.findViewById(id);
            if (tvAuthor == null) {
                missingId = "tvAuthor";
                break missingId;
            }

            // The book name, chapter count, description and status ids come from
            // com.vellelor.iReader.R; the others come from the module's own R class.
            id = com.vellelor.iReader.R.id.tv_book_name;
            TextView tvBookName = rootView.findViewById(id);
            if (tvBookName == null) {
                missingId = "tvBookName";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_chapter_count;
            TextView tvChapterCount = rootView.findViewById(id);
            if (tvChapterCount == null) {
                missingId = "tvChapterCount";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                missingId = "tvDesc";
                break missingId;
            }

            id = R.id.tv_hot;
            TextView tvHot = rootView.findViewById(id);
            if (tvHot == null) {
                missingId = "tvHot";
                break missingId;
            }

            id = R.id.tv_label_1;
            TextView tvLabel1 = rootView.findViewById(id);
            if (tvLabel1 == null) {
                missingId = "tvLabel1";
                break missingId;
            }

            id = R.id.tv_label_2;
            TextView tvLabel2 = rootView.findViewById(id);
            if (tvLabel2 == null) {
                missingId = "tvLabel2";
                break missingId;
            }

            id = R.id.tv_label_catalog;
            TextView tvLabelCatalog = rootView.findViewById(id);
            if (tvLabelCatalog == null) {
                missingId = "tvLabelCatalog";
                break missingId;
            }

            id = R.id.tv_score;
            TextView tvScore = rootView.findViewById(id);
            if (tvScore == null) {
                missingId = "tvScore";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                missingId = "tvStatus";
                break missingId;
            }

            // vDivider and vMaskDesc are typed only as View, so any view found under these ids is
            // accepted.
            id = R.id.v_divider;
            View vDivider = rootView.findViewById(id);
            if (vDivider == null) {
                missingId = "vDivider";
                break missingId;
            }

            id = R.id.v_mask_desc;
            View vMaskDesc = rootView.findViewById(id);
            if (vMaskDesc == null) {
                missingId = "vMaskDesc";
                break missingId;
            }

            // All eighteen children are non-null by now. The root must be a ConstraintLayout or
            // the cast throws ClassCastException.
            return new BookDetailItemSummaryBinding((ConstraintLayout) rootView, civAuthor, deferUnlockTxtId, gpMore,
                    ivMoreDesc, layerCatalog, rb, tvAuthor, tvBookName, tvChapterCount, tvDesc, tvHot, tvLabel1,
                    tvLabel2, tvLabelCatalog, tvScore, tvStatus, vDivider, vMaskDesc);
        }
        // Only a break reaches this line, so missingId always holds the name of the first view
        // whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
