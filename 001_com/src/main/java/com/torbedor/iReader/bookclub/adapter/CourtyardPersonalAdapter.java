/*
 * Builds the scrolling profile page as one mixed list: a header with avatar, counts and a blurred
 * backdrop, section titles, book strips, a recommended-books grid, "read more" rows, and the
 * inherited comment rows. The item's type number picks the holder layout in onCreateItemViewHolder
 * and the bind method in onBindItemViewHolder, and unknown types fall through to the comment-list
 * parent. Toggles, likes and grid selections change the list items in place and report the change
 * to the shared PersonalData. The header's blurred bitmap is cached in blurBitmap and cleared
 * whenever setData installs a new list.
 */
package com.torbedor.iReader.bookclub.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellelor.iReader.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookclub.ActivityBookShelfSelectBook;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardPersonalBooksFragment;
import com.torbedor.iReader.bookclub.view.CourtyardBooksView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.iReader.widget.ImageBlur;

import bookselect.BookSelectAdapter;

import courtyard.BookGridItem;
import courtyard.BookItem;
import courtyard.CommentStatsItem;
import courtyard.CommentListItem;
import courtyard.OptionItem;
import courtyard.PersonalHeadItem;
import courtyard.ReadMoreItem;

import avatar.ImageOptions;

import com.torbedor.iReader.cache.VUtil;

import java.io.Serializable;
import java.util.List;

import personal.PersonalData;

/**
 * Adds profile-only rows (types 10 to 14) on top of the comment list and rewires the like and
 * spacer behaviour of inherited comment rows.
 */
public class CourtyardPersonalAdapter extends CourtyardCommentListAdapter {

    /**
     * Attached to both the avatar and the edit view, but the avatar only gets it when the profile
     * belongs to the signed-in user.
     */
    public View.OnClickListener             headClickListener;
    public PersonalData                     personalData;
    public Fragment                         fragment;
    /**
     * Cached blurred header background; while it is non-null, bindHead skips reloading the avatar
     * and the blur.
     */
    public Bitmap                           blurBitmap;
    /**
     * One shared adapter for the recommended grid, created once in the constructor so selections
     * survive rebinding and setBooks can update it at any time.
     */
    public BookSelectAdapter                bookAdapter;

    public CourtyardPersonalAdapter(Activity context, PersonalData personalData, Fragment fragment) {
        super(context);
        this.personalData = personalData;
        this.fragment = fragment;
        bookAdapter = new BookSelectAdapter(getActivity2());
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // These type numbers must match item.type values checked in onBindItemViewHolder, or a row
        // gets the wrong layout and the bind casts fail.
        switch (viewType) {
            // personal head
            case 10:
                return createHolder(R.layout.courtyard_persional_head_item_layout, parent);
            // section title with option
            case 11:
                return createHolder(R.layout.courtyard_persional_option_item_layout, parent);
            // read more
            case 12:
                return createHolder(R.layout.courtyard_item_read_more_layout, parent);
            // books list
            case 13:
                return createHolder(R.layout.courtyard_persional_books_item_layout, parent);
            // recommended books grid
            case 14:
                return createRecommendHolder();
        }
        return super.onCreateItemViewHolder(parent, viewType);
    }

    private BaseRVHolder createRecommendHolder() {
        // Inflated without a parent view; the grid is set to three columns with spacing computed
        // from the screen width.
        BaseRVHolder holder = createHolder(R.layout.courtyard_personal_recommend_book_item_layout, null);
        LimitGridView gridView = (LimitGridView) holder.getView(R.id.book_content);
        gridView.setMaxChildCountPerRow(3);
        // Splits the width left after 71dp of margins and gaps into three book widths; e.g. a
        // 1080px screen where 71dp is 213px gives (1080 - 213) / 3 = 289px.
        int bookWidth = (DeviceInfor.DisplayWidth() - Util.dipToPixel(getActivity2(), 2 * 9 + 23 + 15 * 2)) / 3;
        // Gap between columns: the width left after three books and 15dp side padding, halved;
        // with 289px books and 45px padding that is (1080 - 867 - 90) / 2 = 61px.
        int space = (DeviceInfor.DisplayWidth() - bookWidth * 3 - Util.dipToPixel(getActivity2(), 15) * 2) / 2;
        gridView.setMinSpacingX(space);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        CommentListItem item = getData().get(position);
        switch (item.type) {
            case 10:
                bindHead(holder, position);
                break;
            case 11:
                bindOption(holder, position);
                break;
            case 12:
                bindBookItemClick(holder, position);
                break;
            case 13:
                bindBooksView(holder, position);
                break;
            case 14:
                bindBookGrid(holder, position);
                break;
            default:
                super.onBindItemViewHolder(holder, position);
        }
    }

    private void bindBookGrid(BaseRVHolder holder, int position) {
        LimitGridView gridView = (LimitGridView) holder.getView(R.id.book_content);
        // The grid is configured only once per holder; later changes reach it through the shared
        // bookAdapter, for example via setBooks.
        if (gridView.getAdapter() != null) {
            return;
        }
        BookGridItem item = (BookGridItem) getData().get(position);
        bookAdapter.setMaxSelect(3);
        bookAdapter.setEditable(true);
        bookAdapter.setSpacing(15);
        // The add button opens the shelf picker with the current books and a limit of three,
        // started from the fragment with request code 5 so the fragment receives the result.
        bookAdapter.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelfSelectBook.class);
                intent.putExtra("selected", (Serializable) bookAdapter.getBooks());
                intent.putExtra("max_select", 3);
                fragment.startActivityForResult(intent, 5);
            }
        });
        gridView.setAdapter(bookAdapter);
        bookAdapter.setItemBackground(R.drawable.bg_gray_rect);
        bookAdapter.initBooks(item.books);
        // Each change to the selection is pushed straight to PersonalData as the new recommended
        // list.
        bookAdapter.setOnSelectChangedListener(new BookSelectAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(List<BookItem> select) {
                personalData.updateRecommendBooks(select);
            }
        });
    }

    private void bindBookItemClick(BaseRVHolder holder, int position) {
        final ReadMoreItem item = (ReadMoreItem) getData().get(position);
        // flag 0x100: read more opens the personal books list instead of the user page
        if ((item.flags & 0x100) != 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPersonalBooks(item.userName);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserMain(item.userName);
                }
            });
        }
    }

    private void bindBooksView(BaseRVHolder holder, int position) {
        BookGridItem item = (BookGridItem) getData().get(position);
        CourtyardBooksView booksView = (CourtyardBooksView) holder.getView(R.id.book_content);
        TextView emptyTip = (TextView) holder.getView(R.id.empty_tip);
        // An empty list always shows a tip; for a kind with no case here, the tip keeps whatever
        // text the recycled view had.
        if (item.books.isEmpty()) {
            emptyTip.setVisibility(View.VISIBLE);
            switch (item.kind) {
                case 257:
                    emptyTip.setText(R.string.courtyard_persional_read_book_mine_empty);
                    break;
                case 272:
                    emptyTip.setText(R.string.courtyard_persional_read_book_other_empty);
                    break;
                case 4112:
                    emptyTip.setText(R.string.courtyard_persional_recomment_book_other_empty);
                    break;
            }
            booksView.setVisibility(View.INVISIBLE);
        } else {
            // A non-empty list that is hidden (visible false) also shows a tip instead of the
            // books.
            if (!item.visible) {
                emptyTip.setVisibility(View.VISIBLE);
                switch (item.kind) {
                    case 257:
                        emptyTip.setText(R.string.courtyard_persional_read_book_mine_hide);
                        break;
                    case 272:
                        emptyTip.setText(R.string.courtyard_persional_read_book_other_hide);
                        break;
                }
                booksView.setVisibility(View.INVISIBLE);
            } else {
                emptyTip.setVisibility(View.INVISIBLE);
                booksView.setVisibility(View.VISIBLE);
                booksView.bindBooks(item.books, true);
            }
        }
    }

    private void bindOption(BaseRVHolder holder, int position) {
        final OptionItem option = (OptionItem) getData().get(position);
        final TextView nameView = (TextView) holder.getView(R.id.name);
        final TextView optionView = (TextView) holder.getView(R.id.option);
        // Cleared first because holders are recycled; only kind 257 installs a new listener below.
        optionView.setOnClickListener(null);
        switch (option.kind) {
            case 257:
                nameView.setText(R.string.courtyard_persional_read_book_mine);
                optionView.setVisibility(View.VISIBLE);
                if (option.open) {
                    optionView.setText(R.string.courtyard_persional_book_close);
                    optionView.setTextColor(getActivity2().getResources().getColor(R.color.font_gray));
                } else {
                    optionView.setText(R.string.courtyard_persional_book_open);
                    optionView.setTextColor(getActivity2().getResources().getColor(R.color.md_text_color));
                }
                // The toggle flips the title, flips visibility of the book strip expected right
                // after it, and adds or removes the "read more" row two places down, so the list
                // must be title, strip, then read-more.
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        option.open = !option.open;
                        notifyItemChanged(position);

                        try {
                            BookGridItem gridItem = (BookGridItem) getData().get(position + 1);
                            gridItem.visible = !gridItem.visible;
                            notifyItemChanged(position + 1);
                            if (gridItem.visible) {
                                ReadMoreItem item = new ReadMoreItem();
                                // Sets the 0x100 flag so bindBookItemClick opens the personal
                                // books list for the current account.
                                item.flags |= 0x100;
                                item.userName = Account.getInstance().getUserName();
                                getData().add(position + 2, item);
                                notifyItemInserted(position + 2);
                            } else {
                                getData().remove(position + 2);
                                notifyItemRemoved(position + 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        personalData.setReadBooksOpen(option.open);

                    }
                });
                break;
            case 272:
                optionView.setVisibility(View.INVISIBLE);
                nameView.setText(R.string.courtyard_persional_read_book_other);
                break;
            case 4097:
                nameView.setText(R.string.courtyard_persional_recomment_book_mine);
                optionView.setText(R.string.setting);
                optionView.setVisibility(View.INVISIBLE);
                break;
            case 4112:
                optionView.setVisibility(View.INVISIBLE);
                nameView.setText(R.string.courtyard_persional_recomment_book_other);
                break;
            // Kinds 65537 and 65552 carry bit 0x10000, which bindCommentHolder uses to drop the
            // spacer of the comment just below.
            case 65537:
                optionView.setVisibility(View.INVISIBLE);
                nameView.setText(R.string.courtyard_persional_publish_mine);
                break;
            case 65552:
                optionView.setVisibility(View.INVISIBLE);
                nameView.setText(R.string.courtyard_persional_publish_other);
                break;
        }
    }

    private void bindHead(BaseRVHolder holder, int position) {
        PersonalHeadItem item = (PersonalHeadItem) getData().get(position);
        final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView numRead = (TextView) holder.getView(R.id.num_read);
        TextView numView = (TextView) holder.getView(R.id.num_view);
        final ImageView backView = (ImageView) holder.getView(R.id.back_view);
        ImageView sex = (ImageView) holder.getView(R.id.iv_sex);
        View avatarContent = holder.getView(R.id.avatar_content);
        View edit = holder.getView(R.id.edit);
        View vip_tag = holder.getView(R.id.tag_vip);
        final View topContent = holder.getView(R.id.top_content);
        if (item.isVip) {
            vip_tag.setVisibility(View.VISIBLE);
        } else {
            vip_tag.setVisibility(View.INVISIBLE);
        }
        // Only the profile owner sees the edit view and gets the clickable avatar; others have the
        // avatar listener removed so a recycled holder can't keep it.
        if (Account.getInstance().getUserName().equals(item.userName)) {
            edit.setVisibility(View.VISIBLE);
            avatar.setOnClickListener(headClickListener);
        } else {
            edit.setVisibility(View.INVISIBLE);
            avatar.setOnClickListener(null);
        }
        // When the menu header height is known, the top padding makes room for it and the avatar
        // is pushed to 93dp.
        if (IMenu.MENU_HEAD_HEI != 0) {
            topContent.setPadding(Util.dipToPixel(getActivity2(), 16), IMenu.MENU_HEAD_HEI, Util.dipToPixel(getActivity2(), 16), Util.dipToPixel(getActivity2(), 60));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarContent.getLayoutParams();
            layoutParams.topMargin = Util.dipToPixel(getActivity2(), 93);
            avatarContent.setLayoutParams(layoutParams);
        }
        // The default avatar is set as background first so something shows while the real image
        // loads.
        if (blurBitmap == null) {
            avatar.setBackgroundDrawable(getActivity2().getResources().getDrawable(ImageOptions.getDefaultAvatar(item.sex)));
            // The download path is derived from the avatar URL, so the blur below can read the
            // cached file by path.
            String coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.avatarUrl);
            VolleyLoader.getInstance().get(item.avatarUrl, coverPath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!VUtil.isRecycled(imageContainer.bitmap)) {
                        avatar.setImageBitmap(imageContainer.getBitmap());
                        // Blurs the cached image file with radius 99; a null result leaves the
                        // header background unchanged.
                        final Bitmap topBitmap = ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), imageContainer.getCachePath(), 99);
                        if (topBitmap != null) {
                            // Copies the blur into a fresh ARGB_8888 bitmap so the blur output can
                            // be recycled at once and only the copy is kept.
                            final Bitmap res = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(res);
                            Paint paint = new Paint();
                            canvas.drawBitmap(topBitmap, 0, 0, paint);
                            topBitmap.recycle();
                            blurBitmap = res;
                            topContent.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
                        }
                    }
                }
            });
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().goBack();
            }
        });
        name.setText(item.nickName);
        numRead.setText(String.valueOf(item.readCount));
        numView.setText(String.valueOf(item.viewCount));
        // Values other than 1 and 2 leave the sex icon as the layout or a recycled holder left it.
        if (item.sex == 1) {
            sex.setImageResource(R.drawable.icon_male);
        } else if (item.sex == 2) {
            sex.setImageResource(R.drawable.icon_female);
        }
        edit.setOnClickListener(headClickListener);
    }


    @Override
    public void setData(List<CommentListItem> data) {
        super.setData(data);
        // A profile list is loaded in one go, so load-more is closed, and the cached blur is
        // dropped so the next header bind rebuilds it.
        markLoadEnd();
        blurBitmap = null;
    }

    private void showUserMain(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER", userId);
        CourtyardMainFragment fragment = new CourtyardMainFragment();
        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container, fragment, bundle);
    }

    @Override
    public void bindStatsHolder(BaseRVHolder holder, int position) {
        super.bindStatsHolder(holder, position);
        // The click target is the like counter's parent, so the whole like area responds.
        final TextView likeView = (TextView) holder.getView(R.id.num_like);
        View view = (View) likeView.getParent();
        final CommentStatsItem statsItem = (CommentStatsItem) getData().get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the count before calling likeComment; e.g. likeCount 4 with liked false
                // shows 5 and sends likeComment(id, true).
                if (statsItem.liked) {
                    int like = --statsItem.likeCount;
                    likeView.setText(String.valueOf(like));
                    personalData.likeComment(statsItem.id, false);
                } else {
                    int like = ++statsItem.likeCount;
                    likeView.setText(String.valueOf(like));
                    personalData.likeComment(statsItem.id, true);
                }
                statsItem.liked = !statsItem.liked;
                // Removes the listener so a second tap can't count again before notifyItemChanged
                // rebinds the row and installs a fresh listener.
                v.setOnClickListener(null);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void bindCommentHolder(BaseRVHolder holder, int position) {
        super.bindCommentHolder(holder, position);
        try {
            View spacer = holder.getView(R.id.spacer);
            // Looks at the row above; at position 0 this throws and is caught, leaving the spacer
            // as it was.
            CommentListItem item = getData().get(position - 1);
            // Only section titles (type 11) are checked for the "publish" bit; any other row above
            // keeps the spacer visible.
            if (item.type == 11) {
                // no spacer right below a "publish" section title
                if ((((OptionItem) item).kind & 0x10000) != 0) {
                    spacer.setVisibility(View.GONE);
                } else {
                    spacer.setVisibility(View.VISIBLE);
                }
            } else {
                spacer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the user under the key "id", while showUserMain uses "USER"; each target fragment
     * reads its own key.
     */
    private void openPersonalBooks(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        CourtyardPersonalBooksFragment fragment = new CourtyardPersonalBooksFragment();
        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container, fragment, bundle);
    }

    public void setHeadClickListener(View.OnClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    /**
     * Null data is ignored so the grid keeps its current books.
     */
    public void setBooks(List<BookItem> data) {
        if (bookAdapter != null && data != null) {
            bookAdapter.setBooks(data);
        }
    }
}
