/*
 * Builds a share card entirely in code: a ScrollView holds a vertical column whose background is a
 * ShareBgDrawable. The init methods add sections to that column in this order: a rating row, a
 * user row, an idea box, the body text, a book row and a logo footer. The constructors run
 * initViews, which creates the column before calling the other init methods, because each of them
 * appends to contentLayout. applyStyle then shows or hides sections and recolors them through
 * child view IDs, chosen by a style number. dispatchDraw paints a night-mode overlay over the
 * card, and onLayout lines up the background's top offset with the body text.
 */
package com.torbedor.iReader.Platform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DashLineView;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;

import app.util3.ShareBgDrawable;

/**
 * Child views are reached later by their R.id values through findViewById, so those IDs are what
 * tie applyStyle back to the views built here.
 */
public class SharePageView extends FrameLayout {
    public LinearLayout commentLayout;
    public RelativeLayout userInfoLayout;
    public FrameLayout ideaLayout;
    public TextView contentText;
    public LinearLayout logoLayout;
    public LinearLayout contentLayout;
    public RelativeLayout bookInfoLayout;
    /**
     * Background of contentLayout, not of this view; getBackground returns it, applyStyle sets its
     * style and onLayout its top offset.
     */
    public ShareBgDrawable shareBackground;
    /**
     * Fill paint laid over the card by dispatchDraw; setNightMode sets its color, and until then
     * it has Paint's default color.
     */
    public Paint shadowPaint;
    /**
     * When true, dispatchDraw covers the card with shadowPaint; setNightMode sets it together with
     * the paint color.
     */
    public boolean nightMode;

    public SharePageView(Context context) {
        // Chains to the three-argument constructor with null attributes and style 0, so initViews
        // runs for every constructor.
        this(context, null);
    }

    public final void initViews(Context context) {
        ScrollView scrollView = new ScrollView(context);
        int paddingH = Util.dipToPixel2(context, 15);
        int paddingV = Util.dipToPixel2(context, 15);
        // dispatchDraw and applyStyle look the scroll view up again through this ID.
        scrollView.setId(R.id.share_book_scroll_layout);
        // The bottom padding is the 15 value plus a further Util.dipToPixel(context, 177), leaving
        // space under the card; applyStyle sets all of it to 0 when the footer is shown.
        scrollView.setPadding(paddingH, paddingV, paddingH, Util.dipToPixel(context, 177) + paddingV);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(scrollView, params);
        scrollView.setVerticalScrollBarEnabled(false);
        // With clipping off, children may draw outside their own bounds and into the scroll view's
        // padding.
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Must exist before the init calls below, because each of them adds its section to this
        // column.
        contentLayout = new LinearLayout(context);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        int padding = Util.dipToPixel2(context, 30);
        paddingV = Util.dipToPixel2(context, 50);
        // No bottom padding here; the footer's own bottom padding closes the card.
        contentLayout.setPadding(padding, paddingV, padding, 0);
        shareBackground = new ShareBgDrawable(context);
        contentLayout.setBackgroundDrawable(shareBackground);
        // Call order sets the vertical order of sections: rating row, user row, idea box, body
        // text, book row, logo footer.
        initComment(context);
        initUserInfo(context);
        initIdea(context);
        initContent(context);
        initBookInfo(context);
        initLogo(context);
        // setNightMode dereferences shadowPaint, so it may only be called after initViews has
        // finished.
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Book row: the cover on the left, with the name to its right and the author under the name.
     */
    public final void initBookInfo(Context context) {
        bookInfoLayout = new RelativeLayout(context);
        int paddingTop = Util.dipToPixel2(context, 60);
        int bottomPadding = Util.dipToPixel2(context, 30);
        bookInfoLayout.setPadding(0, paddingTop, 0, bottomPadding);
        MultiShapeView bookCover = new MultiShapeView(context);
        // Starts with the default cover bitmap fetched through VolleyLoader; callers replace it by
        // finding the view with R.id.id_book.
        bookCover.setImageBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.img_book_cover_default));
        // The ID must be set before the RIGHT_OF rules below read it through getId; an unset ID
        // would leave the rules with no anchor.
        bookCover.setId(R.id.id_book);
        RelativeLayout.LayoutParams bookCoverParam = new RelativeLayout.LayoutParams(Util.dipToPixel(context, 47), Util.dipToPixel(context, 62.67f));
        bookCoverParam.rightMargin = Util.dipToPixel2(context, 10);
        bookInfoLayout.addView(bookCover, bookCoverParam);

        final TextView bookName = new TextView(context);
        bookName.setIncludeFontPadding(false);
        // A long title wraps to two lines and then ends in an ellipsis; the author gets a single
        // line.
        bookName.setMaxLines(2);
        bookName.setEllipsize(TextUtils.TruncateAt.END);
        bookName.setId(R.id.id_book_name);
        bookName.getPaint().setFakeBoldText(true);
        bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bookName.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        RelativeLayout.LayoutParams bookNameParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bookNameParam.addRule(RelativeLayout.RIGHT_OF, bookCover.getId());
        bookInfoLayout.addView(bookName, bookNameParam);

        TextView bookAuthor = new TextView(context);
        bookAuthor.setIncludeFontPadding(false);
        bookAuthor.setMaxLines(1);
        bookAuthor.setEllipsize(TextUtils.TruncateAt.END);
        bookAuthor.setId(R.id.id_book_author);
        bookAuthor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        bookAuthor.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        RelativeLayout.LayoutParams bookAuthorParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bookAuthorParam.addRule(RelativeLayout.RIGHT_OF, bookCover.getId());
        // The author sits right of the cover and below the name, so a two-line name pushes it
        // down.
        bookAuthorParam.addRule(RelativeLayout.BELOW, bookName.getId());
        bookAuthorParam.topMargin = Util.dipToPixel2(context, 10);
        bookInfoLayout.addView(bookAuthor, bookAuthorParam);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(bookInfoLayout, params);
    }

    /**
     * Rating row: a label followed by a StarView with 13-size stars. It starts hidden, and
     * applyStyle shows it only when hasTime is true.
     */
    public final void initComment(Context context) {
        commentLayout = new LinearLayout(context);
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView myComment = new TextView(context);
        myComment.setText(getResources().getString(R.string.share_my_comment));
        myComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        myComment.setTextColor(getResources().getColor(R.color.item_h2_text_color));

        LinearLayout.LayoutParams myCommentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentLayout.addView(myComment, myCommentParams);

        StarView comment = new StarView(context);
        comment.setId(R.id.id_share_comment);
        comment.setStarSize(Util.dipToPixel(context, 13));
        comment.setSoundEffectsEnabled(true);
        LinearLayout.LayoutParams commentParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentParam.leftMargin = Util.dipToPixel2(context, 5);
        commentParam.topMargin = Util.dipToPixel2(context, 2);
        commentLayout.addView(comment, commentParam);
        commentLayout.setVisibility(GONE);
        contentLayout.addView(commentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Does nothing outside night mode or before contentLayout has a measured width, because
        // there is no card to cover yet.
        if (!nightMode || contentLayout == null || contentLayout.getMeasuredWidth() <= 0) {
            return;
        }

        // darken the card area in night mode
        Rect r = new Rect();
        // The scroll view is looked up on every draw through the ID set in initViews.
        ScrollView scrollView = (ScrollView) findViewById(R.id.share_book_scroll_layout);
        // Moves the origin to the card's visible top-left: the card's top inside the scroll view
        // plus the scroll view's top, minus the scroll offset. For example, a scroll view top of
        // 0, a card top of 30 and a scrollY of 100 translate by -70, so the overlay follows the
        // scrolled card.
        canvas.translate(contentLayout.getLeft(), scrollView.getTop() + contentLayout.getTop() - scrollView.getScrollY());
        // In the translated coordinates the rectangle starts at 0,0 and spans the card's measured
        // size.
        r.set(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
        canvas.drawRect(r, shadowPaint);
    }

    /**
     * Body text with 1.5 times line spacing and a 20 top margin; applyStyle recolors it through
     * the contentText field rather than by ID.
     */
    public final void initContent(Context context) {
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentText.setLineSpacing(0, 1.5f);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = Util.dipToPixel2(context, 20);
        contentLayout.addView(contentText, contentParams);
    }

    /**
     * Puts a DashTextView inside a FrameLayout, so that applyStyle can give the box a background
     * and padding of its own while the text keeps its ID.
     */
    public final void initIdea(Context context) {
        ideaLayout = new FrameLayout(context);
        DashTextView ideaTxt = new DashTextView(context);

        ideaTxt.setId(R.id.id_book_idea);
        // The dash line color is the style-3 description color passed through Util.getAlphaColor
        // with 0.35.
        ideaTxt.setLineColor(Util.getAlphaColor(0.35f, getResources().getColor(R.color.share_desc_style3_color)));
        ideaTxt.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        ideaTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        ideaTxt.setLineSpacing(0, 1.5f);
        ideaLayout.addView(ideaTxt, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams ideaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ideaParams.topMargin = Util.dipToPixel2(context, 20);
        // Starts hidden, and nothing in this class makes it visible; onLayout only adjusts the
        // background when it is VISIBLE.
        ideaLayout.setVisibility(GONE);
        ideaLayout.setClipToPadding(false);
        ideaLayout.setClipChildren(false);

        contentLayout.addView(ideaLayout, ideaParams);
    }

    /**
     * Footer: a full-width dashed divider, a centered QR image, a title and a description, with 35
     * of bottom padding.
     */
    public final void initLogo(Context context) {
        logoLayout = new LinearLayout(context);
        logoLayout.setOrientation(LinearLayout.VERTICAL);
        logoLayout.setPadding(0, 0, 0, Util.dipToPixel2(context, 35));
        DashLineView dashLineView = new DashLineView(context);
        dashLineView.setId(R.id.id_divider);
        dashLineView.setColor2(getResources().getColor(R.color.item_h2_text_color));
        // The divider spans the full width and is 1dp high.
        logoLayout.addView(dashLineView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(context, 1)));
        // No image is set here; the QR picture has to be supplied by finding R.id.id_iv_qr_code.
        ImageView qr_code = new ImageView(context);
        qr_code.setId(R.id.id_iv_qr_code);
        int QRsize = Util.dipToPixel(context, 60);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(QRsize, QRsize);
        // The 35 top margin separates the QR code from the divider.
        qrParams.topMargin = Util.dipToPixel(context, 35);
        qrParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoLayout.addView(qr_code, qrParams);
        TextView shareTitle = new TextView(context);
        shareTitle.setIncludeFontPadding(false);
        shareTitle.setId(R.id.id_share_title);
        shareTitle.setText(getResources().getString(R.string.share_logo_tip));
        shareTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        shareTitle.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = Util.dipToPixel2(context, 10);
        titleParam.gravity = Gravity.CENTER_HORIZONTAL;
        logoLayout.addView(shareTitle, titleParam);

        TextView shareDesc = new TextView(context);
        shareDesc.setIncludeFontPadding(false);
        shareDesc.setId(R.id.id_share_desc);
        shareDesc.setText(getResources().getString(R.string.share_summary));
        shareDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        shareDesc.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParam.topMargin = Util.dipToPixel2(context, 8);
        descParam.gravity = Gravity.CENTER_HORIZONTAL;
        logoLayout.addView(shareDesc, descParam);

        contentLayout.addView(logoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * User row: an avatar MultiShapeView with shape 2 and an overlay drawable, followed by a
     * column holding the user name and share time, centered vertically to the avatar's right.
     */
    public final void initUserInfo(Context context) {
        userInfoLayout = new RelativeLayout(context);
        MultiShapeView userCoverIv = new MultiShapeView(context);
        userCoverIv.setShape(2);
        userCoverIv.setId(R.id.id_user_cover);
        userCoverIv.setOverlayDrawable(getResources().getDrawable(R.drawable.icon_photo_cover));
        RelativeLayout.LayoutParams userCoverParam = new RelativeLayout.LayoutParams(Util.dipToPixel(context, 40), Util.dipToPixel(context, 40));
        userCoverParam.rightMargin = Util.dipToPixel2(context, 6);
        userInfoLayout.addView(userCoverIv, userCoverParam);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The column is added first and its rules are set afterwards by casting its layout params,
        // which only works because addView gave it RelativeLayout.LayoutParams.
        userInfoLayout.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ((RelativeLayout.LayoutParams) layout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, userCoverIv.getId());
        ((RelativeLayout.LayoutParams) layout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        final TextView userNameTv = new TextView(context);
        userNameTv.setIncludeFontPadding(false);
        userNameTv.setId(R.id.id_user_name);
        userNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        userNameTv.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        layout.addView(userNameTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView shareTimeTv = new TextView(context);
        shareTimeTv.setIncludeFontPadding(false);
        shareTimeTv.setId(R.id.id_share_time);
        shareTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        shareTimeTv.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        LinearLayout.LayoutParams shareTimeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareTimeParam.topMargin = Util.dipToPixel2(context, 7);
        layout.addView(shareTimeTv, shareTimeParam);
        // The row height is fixed at 40, the same as the avatar, so the avatar fills it and the
        // centered column lines up with it.
        contentLayout.addView(userInfoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 40)));
    }

    /**
     * hasLogo shows the footer and zeroes the scroll padding. hasTime shows the rating row and
     * hides the user row, so exactly one of the two is visible. hasScore sets night mode. style
     * picks the colors and the idea box's look; 0 to 3 are handled and any other value keeps the
     * defaults.
     */
    public void applyStyle(boolean hasLogo, boolean hasTime, boolean hasScore, int style) {
        logoLayout.setVisibility(hasLogo ? VISIBLE : GONE);
        commentLayout.setVisibility(hasTime ? VISIBLE : GONE);
        // This is the inverse of the line above, so the rating row and the user row are never
        // shown together.
        userInfoLayout.setVisibility(hasTime ? GONE : VISIBLE);
        if (hasLogo)
            findViewById(R.id.share_book_scroll_layout).setPadding(0, 0, 0, 0);
        // Default colors; a style case overrides only the ones it changes.
        int content_color = getResources().getColor(R.color.share_content_style0_color);
        int user_color = getResources().getColor(R.color.item_h1_text_color);
        int author_color = getResources().getColor(R.color.item_h2_text_color);
        int divider_color = getResources().getColor(R.color.item_h2_text_color);
        int idea_color_style = getResources().getColor(R.color.item_h1_text_color);
        int book_color_style = getResources().getColor(R.color.item_h1_text_color);
        int author_color_style = getResources().getColor(R.color.item_h2_text_color);
        int logo_title_color = getResources().getColor(R.color.item_h2_text_color);
        int logo_desc_color = getResources().getColor(R.color.item_h3_text_color);
        // padding, hPadding and dra stay 0 and null unless the style is 0 or 2, so the other
        // styles leave the idea box with no background and no padding.
        int padding = 0, hPadding = 0;
        Drawable dra = null;
        switch (style) {
            // Style 0 gives the idea box its own background, 20 of side padding and 15 of top and
            // bottom padding.
            case 0:
                idea_color_style = getResources().getColor(R.color.share_idea_style0_color);
                hPadding = Util.dipToPixel2(getContext(), 20);
                padding = Util.dipToPixel2(getContext(), 15);
                dra = getResources().getDrawable(R.drawable.share_idea_bg_style0);
                break;
            // Style 1 changes only the idea text color.
            case 1:
                idea_color_style = getResources().getColor(R.color.share_idea_style1_color);
                break;
            case 2:
                idea_color_style = getResources().getColor(R.color.share_idea_style2_color);
                hPadding = Util.dipToPixel2(getContext(), 20);
                padding = Util.dipToPixel2(getContext(), 15);
                dra = getResources().getDrawable(R.drawable.share_idea_bg_style2);
                break;
            // Style 3 replaces nearly every color; it is also the only style that turns on the
            // idea underline below.
            case 3:
                content_color = getResources().getColor(R.color.share_content_style3_color);
                user_color = getResources().getColor(R.color.share_book_style3_color);
                author_color = getResources().getColor(R.color.share_author_style3_color);
                idea_color_style = getResources().getColor(R.color.share_idea_style3_color);
                book_color_style = getResources().getColor(R.color.share_book_style3_color);
                author_color_style = getResources().getColor(R.color.share_author_style3_color);
                logo_title_color = getResources().getColor(R.color.share_title_style3_color);
                divider_color = getResources().getColor(R.color.share_title_style3_color);
                logo_desc_color = getResources().getColor(R.color.share_desc_style3_color);
                break;

            // An unknown style keeps every default color and gives the idea box no background.
            default:
                break;
        }

        // The background drawable gets the same style number, so the card and its text colors
        // change together.
        shareBackground.setStyle2(style);

        ((TextView) (userInfoLayout.findViewById(R.id.id_user_name))).setTextColor(user_color);
        ((TextView) (userInfoLayout.findViewById(R.id.id_share_time))).setTextColor(author_color);
        ((MultiShapeView) (userInfoLayout.findViewById(R.id.id_user_cover))).setColorFilter(null);
        // A null drawable removes any background left from an earlier style.
        ideaLayout.setBackgroundDrawable(dra);
        ideaLayout.setPadding(hPadding, padding, hPadding, padding);
        ((DashTextView) (ideaLayout.findViewById(R.id.id_book_idea))).setTextColor(idea_color_style);
        ((DashTextView) (ideaLayout.findViewById(R.id.id_book_idea))).setUnderlineEnabled(style == 3);
        // Clears any color filter on the background drawable and on the idea text paint whenever a
        // background is applied.
        if (dra != null) {
            dra.setColorFilter(null);
            ((DashTextView) (ideaLayout.findViewById(R.id.id_book_idea))).getPaint().setColorFilter(null);
        }

        // Colors are applied after the switch, so a later call with another style fully replaces
        // the earlier colors.
        contentText.setTextColor(content_color);
        ((TextView) (bookInfoLayout.findViewById(R.id.id_book_name))).setTextColor(book_color_style);
        ((TextView) (bookInfoLayout.findViewById(R.id.id_book_author))).setTextColor(author_color_style);
        ((MultiShapeView) (bookInfoLayout.findViewById(R.id.id_book))).setColorFilter(null);

        ((DashLineView) (logoLayout.findViewById(R.id.id_divider))).setColor2(divider_color);
        ((TextView) (logoLayout.findViewById(R.id.id_share_title))).setTextColor(logo_title_color);
        ((TextView) (logoLayout.findViewById(R.id.id_share_desc))).setTextColor(logo_desc_color);

        // Runs last, so its invalidate redraws the card with both the new colors and the new
        // overlay state.
        setNightMode(hasScore);
    }

    /**
     * Stores the flag, reloads shadowPaint's color from Util.getNightShadowColor on every call,
     * and invalidates so dispatchDraw adds or removes the overlay.
     */
    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        shadowPaint.setColor(Util.getNightShadowColor());
        invalidate();
    }

    public SharePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; initViews runs after super so the frame can take children.
     */
    public SharePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Guards the case where layout runs before initViews has created the drawable.
        if (shareBackground != null) {
            if (ideaLayout.getVisibility() == VISIBLE) {
                // the background's top offset sits slightly above the content text
                int ideaOffset = ((TextView) (ideaLayout.findViewById(R.id.id_book_idea))).getLineCount() > 1 ? Util.dipToPixel2(getContext(), 10) : Util.dipToPixel(getContext(), 6);
                // With an idea of two or more lines and an offset of 20 px, a body top of 400
                // gives a top offset of 380; a one-line idea uses the smaller 6 value instead.
                shareBackground.setTopOffset(contentText.getTop() - ideaOffset);
            }
        }
    }

    @Override
    public ShareBgDrawable getBackground() {
        return shareBackground;
    }
}
