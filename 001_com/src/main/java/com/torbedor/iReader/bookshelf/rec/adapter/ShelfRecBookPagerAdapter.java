/*
 * Feeds bookshelf recommendation cards into an androidx ViewPager, one page per ShelfRecBookData
 * entry. Each page is a ShelfRecBookParentView that holds a sign (digest) layout and a child
 * layout picked by the entry's view type. Pages removed in destroyItem are parked in viewCache,
 * keyed by card type for parents and by view type for children, and instantiateItem reuses them
 * while they are detached. refreshData swaps the list, and because getItemPosition always answers
 * POSITION_NONE, every page is rebuilt. The visibleCount and signAnimating fields are shared state
 * read by bindSignView, and the animation flag is cleared once the animation has run.
 */
package com.torbedor.iReader.bookshelf.rec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.bookshelf.ui.ShelfRecBookParentView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.stat.EventTracker;
import presenter.BookShelfPresenter;

public class ShelfRecBookPagerAdapter extends PagerAdapter {

    public static int defaultIndex = 1;
    public List<ShelfRecBookData> recBooks;
    public BookShelfPresenter presenter;
    /**
     * Passed to DigestLayout.updateVisibilityByFlags each time a sign layout is bound; the default
     * is 4.
     */
    public int visibleCount = 4;
    /**
     * One map holds both kinds of cached views: parent pages under their card type and child
     * layouts under their view type. A hit is removed when reused, so one cached view is never
     * handed to two pages.
     */
    public ArrayMap<Integer, View> viewCache;
    /**
     * While true, the next visible sign layout that is bound starts its animation 700 ms later,
     * and the flag is cleared only when that delayed task runs.
     */
    public boolean signAnimating;

    public ShelfRecBookPagerAdapter(Context context, BookShelfPresenter presenter){
        this.presenter = presenter;
        viewCache = new ArrayMap<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy. notifyDataSetChanged, combined with
     * POSITION_NONE, makes the pager destroy and re-instantiate every page with the new entries.
     */
    public void refreshData(List<ShelfRecBookData> data) {
        recBooks = data;
        notifyDataSetChanged();
        LOG.e("ShelfRecBookPagerAdapter刷新了数据" + data.size());
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem never indexes recBooks before the first
        // refreshData.
        return recBooks != null ? recBooks.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity is the
        // match.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager send all pages through destroyItem and back
        // through instantiateItem on each refresh, instead of keeping stale content.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ShelfRecBookParentView shelfRecBookParentView = (ShelfRecBookParentView) object;
        container.removeView(shelfRecBookParentView);
        // Reads the tag written in instantiateItem; the cache keys below are derived from this
        // data.
        ShelfRecBookData data = (ShelfRecBookData) shelfRecBookParentView.getTag(R.id.viewpager_item_data);
        // Repeats the setALLType(position) call that instantiateItem makes, so the keys stored
        // here come from the same derivation as the lookups there.
        data.setALLType(position);
        // A later put with the same key replaces the earlier view, so at most one view per key
        // waits for reuse.
        viewCache.put(data.getRecCardType(),shelfRecBookParentView);
        viewCache.put(data.getViewType(),shelfRecBookParentView.getChildView());
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ShelfRecBookData data = recBooks.get(position);
        // Must run before any type is read, because both the parent lookup and the child branch
        // choice use the types it sets.
        data.setALLType(position);
        View parent;
        parent = viewCache.get(data.getRecCardType());
        LOG.e("ShelfRecBookPagerAdapter+positon" + position);
        LOG.e("ShelfRecBookPagerAdapter+RecCardType" + data.getRecCardType());
        // A cached parent is reused only if it is detached and of the right class. Resetting left
        // to 0 and alpha to 1 makes the reused page appear unshifted and opaque.
        if(parent != null && parent.getParent() == null && parent instanceof ShelfRecBookParentView){
            LOG.e("ShelfRecBookPagerAdapter复用父布局");
            viewCache.remove(data.getRecCardType());
            parent.setLeft(0);
            parent.setAlpha(1);
        }else{
            parent = new ShelfRecBookParentView(container.getContext());
            LOG.e("ShelfRecBookPagerAdapter重新生成父布局");
        }
        //首先设置父布局
        ((ShelfRecBookParentView)parent).setRecCardType(data.getRecCardType());
        //设置子布局
        View child;
        // Each branch below reuses this cached child only if it has no parent. Otherwise it
        // inflates the branch's layout with a null root, so no parent layout params apply until
        // addChildView.
        child = viewCache.get(data.getViewType());
        //2222错误 1111加载中 5555空数据
        if(data.getViewType() == 2222 || data.getViewType() == 1111 || data.getViewType() == 5555){
            if(child != null && child.getParent() == null){
                LOG.e("ShelfRecBookPagerAdapter复用子布局error");
                viewCache.remove(data.getViewType());
            }else{
                child = LayoutInflater.from(container.getContext()).inflate(R.layout.shelf_rec_book_error,null);
                LOG.e("ShelfRecBookPagerAdapter重新生成子布局error");
            }
            bindErrorView(data, new LoadStateHolder(child));
        } else if(data.getViewType() == 1){
            if(child != null && child.getParent() == null){
                LOG.e("ShelfRecBookPagerAdapter复用子布局TYPE_SINGLE_BOOK_NO_SIGN");
                viewCache.remove(data.getViewType());
            }else{
                LOG.e("ShelfRecBookPagerAdapter重新生成子布局TYPE_SINGLE_BOOK_NO_SIGN");
                child = LayoutInflater.from(container.getContext()).inflate(R.layout.shelf_rec_single_book_no_sign,null);
            }
            bindSingleBook(data, new SingleBookHolder(child));
        } else if(data.getViewType() == 2){
            if(child != null && child.getParent() == null){
                LOG.e("ShelfRecBookPagerAdapter复用子布局TYPE_SINGLE_BOOK");
                viewCache.remove(data.getViewType());
            }else{
                LOG.e("ShelfRecBookPagerAdapter重新生成子布局TYPE_SINGLE_BOOK");
                child =  LayoutInflater.from(container.getContext()).inflate(R.layout.shelf_rec_single_book,null);
            }
            bindSingleBook(data, new SingleBookHolder(child));
        } else if(data.getViewType() == 4){
            if(child != null && child.getParent() == null){
                LOG.e("ShelfRecBookPagerAdapter复用子布局TYPE_MORE_BOOK_NO_SIGN");
                viewCache.remove(data.getViewType());
            }else{
                LOG.e("ShelfRecBookPagerAdapter重新生成子布局TYPE_MORE_BOOK_NO_SIGN");
                child = LayoutInflater.from(container.getContext()).inflate(R.layout.shelf_rec_more_book_no_sign,null);
            }
            bindMoreBooks(data, new MoreBookHolder(child));
        } else if(data.getViewType() == 3){
            if(child != null && child.getParent() == null){
                LOG.e("ShelfRecBookPagerAdapter复用子布局TYPE_MORE_BOOK_NO_SIGN");
                viewCache.remove(data.getViewType());
            }else{
                LOG.e("ShelfRecBookPagerAdapter重新生成子布局TYPE_MORE_BOOK_NO_SIGN");
                child = LayoutInflater.from(container.getContext()).inflate(R.layout.shelf_rec_more_book,null);
            }
            bindMoreBooks(data, new MoreBookHolder(child));
        }else{
            //兜底逻辑添加一个空白子布局
            child = new View(container.getContext());
        }
        //设置签到
        bindSignView(data, new DigestHolder((ShelfRecBookParentView) parent));
        //把子布局添加进去
        ((ShelfRecBookParentView) parent).addChildView(child);
        // The quick-click guard drops rapid repeat taps, and nothing happens unless the presenter
        // still has an attached view. Multi-book cards open the card URL, and single-book cards
        // open the first book's URL.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PluginRely.inQuickClick()){
                    return ;
                }
                if( presenter != null && presenter.isViewAttached() ){
                    //3、4多本书 1、2单本书
                    if(data.getViewType() == 3 || data.getViewType() == 4 ){
                        PluginRely.startActivityOrFragment(presenter.getView().getActivity(),
                                data.getUrl(), null);
                        EventTracker.click_bookshelf_rec_cards(data);
                    }else if(data.getViewType() == 1 || data.getViewType() == 2){
                        PluginRely.startActivityOrFragment(presenter.getView().getActivity(),
                                data.getBooks().get(0).getUrl(), null);
                        //追踪
                        if(data.getBooks() != null && data.getBooks().size() > 0){
                            EventTracker.click_bookshelf_rec_book(data.getBooks().get(0));
                        }
                    }
                }
            }
        });

        // destroyItem later reads the data tag back to rebuild its cache keys. The status tag
        // holds the card type at this point.
        parent.setTag(R.id.viewpager_item_pos, position);
        parent.setTag(R.id.viewpager_item_data, data);
        parent.setTag(R.id.viewpager_item_status, data.getRecCardType());
        //把父布局添加到ViewPager
        container.addView(parent,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return parent;
    }

    /**
     * Returns early when the parent has no digest layout or it is GONE. In that case the
     * visibility flags are not applied, and a pending animation waits for a later bind.
     */
    public final void bindSignView(ShelfRecBookData data ,DigestHolder holder){
        if(holder == null){
            return;
        }
        if(holder.signLayout == null || holder.signLayout.getVisibility() == View.GONE ){
            LOG.e("shelfRecBook + 没有绑定签到数据");
            return;
        }
        holder.signLayout.updateVisibilityByFlags(visibleCount);
        if(signAnimating){
            // The flag stays true until this task fires, so each visible sign layout bound within
            // those 700 ms also schedules its own animation.
            holder.signLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.signLayout.startSignAnimation();
                    signAnimating = false;
                }
            },700);
        }
        LOG.e("shelfRecBook + 绑定签到数据了");
    }

    /**
     * Exactly one of the three parts is made visible. For example, type 5555 shows emptyView and
     * hides progress and errorView, and any type other than 1111 or 5555 shows errorView.
     */
    public final void bindErrorView(final ShelfRecBookData data ,final LoadStateHolder holder){
        if( data.getViewType() == 1111){
            holder.errorView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.invalidate();
        }else if(data.getViewType() == 5555){
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.errorView.setVisibility(View.GONE);
            holder.progress.invalidate();
        }else{
            holder.errorView.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.progress.invalidate();
        }

        // A tap on the error part switches the entry to the loading type 1111, records it in the
        // root's status tag, and starts the progress animation before asking the presenter to
        // reload the recommendations.
        holder.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setViewType(1111);
                holder.root.setTag(R.id.viewpager_item_status, data.getViewType());
                holder.errorView.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.startProgressAnim();
                if(presenter != null){
                    presenter.loadRecBooks(false);
                }
            }
        });
    }


    /**
     * A null book list is replaced by an empty one so the size checks below never fail. Covers are
     * filled in order only while books remain; with 3 books, cover1 to cover3 get images and
     * cover4 and cover5 are left untouched.
     */
    public final void bindMoreBooks(final ShelfRecBookData data, MoreBookHolder holder){
        if(holder == null || data == null){
            return;
        }
        if(data.getBooks() == null){
            data.setBooks(new ArrayList<ShelfRecBookData.BooksBean>());
        }
        if(holder.cover1 != null && data.getBooks().size() > 0){
            Util.setCover(holder.cover1,data.getBooks().get(0).getPicUrl());
        }
        if(holder.cover2 != null  && data.getBooks().size() > 1){
            Util.setCover(holder.cover2,data.getBooks().get(1).getPicUrl());
        }
        if(holder.cover3 != null && data.getBooks().size() > 2){
            Util.setCover(holder.cover3,data.getBooks().get(2).getPicUrl());
        }
        if(holder.cover4 != null && data.getBooks().size() >3 ){
            Util.setCover(holder.cover4,data.getBooks().get(3).getPicUrl());
        }
        if(holder.cover5 != null && data.getBooks().size() > 4){
            Util.setCover(holder.cover5,data.getBooks().get(4).getPicUrl());
        }
        if(holder.reasonText != null){
            holder.reasonText.setText(data.getRecommend());
        }
        // Shifts the middle covers so they overlap. The casts assume these CoverView fields are
        // BookCoverView instances in these layouts. Offsets are given in dp and converted to
        // pixels, for example 16 dp for both covers on type 3.
        if(data.getViewType() == 3){
            if(holder.cover2 != null){
                ((BookCoverView)holder.cover2).setLeftOffset(Util.dipToPixel2(16));
            }
            if(holder.cover3 != null){
                ((BookCoverView)holder.cover3).setLeftOffset(Util.dipToPixel2(16));
            }

        }else if(data.getViewType() == 4){
            if(holder.cover2 != null){
                ((BookCoverView)holder.cover2).setRightOffset((int)Util.dipToPixel4(10.7f));
            }
            if(holder.cover3 != null){
                ((BookCoverView)holder.cover3).setLeftOffset((int)Util.dipToPixel4(10.0f));
            }
            if(holder.cover4 != null){
                ((BookCoverView)holder.cover4).setRightOffset((int)Util.dipToPixel4(11.7f));
            }
            if(holder.cover5 != null){
                ((BookCoverView)holder.cover5).setLeftOffset((int)Util.dipToPixel4(11f));
            }
        }

    }

    /**
     * Binds only the first book of the entry. Each view in the holder is optional and skipped when
     * the layout lacks it.
     */
    public final void bindSingleBook(final ShelfRecBookData data, SingleBookHolder holder){
        if(holder == null){
            return;
        }
        final ShelfRecBookData.BooksBean book = data.getBooks().get(0);
        if(book == null){
            return;
        }
        if(holder.cover != null){
            // The show-cover flag is turned off before the image URL is set, the same setting
            // MoreBookHolder gives each of its covers.
            holder.cover.setShowCover(false);
            Util.setCover(holder.cover,book.getPicUrl());
        }
        if(holder.reasonText != null){
            holder.reasonText.setText(data.getRecommend());
        }
        if(holder.bookNameText != null){
            holder.bookNameText.setText(book.getBookName());
        }
        if(holder.readText != null){
            // The read button has its own listener with the same quick-click guard. It calls
            // parseBookENC on the book and then reports the read click to EventTracker.
            holder.readText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PluginRely.inQuickClick()){
                        return ;
                    }
                    book.parseBookENC();
                    EventTracker.click_bookshelf_rec_book_read(book);
                }
            });
        }
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public boolean getSignAnimating() {
        return signAnimating;
    }

    public void setSignAnimating(boolean signAnimating) {
        this.signAnimating = signAnimating;
    }

    /**
     * Looks up the single-book views by id. A field stays null when the inflated layout lacks that
     * id, and bindSingleBook checks for that.
     */
    public static class SingleBookHolder{
        public BookCoverView cover;
        public TextView bookNameText;
        public TextView reasonText;
        public TextView readText;

        public SingleBookHolder(View v){
            cover = v.findViewById(R.id.img_book_cover);
            reasonText = v.findViewById(R.id.tv_rec_reason);
            bookNameText = v.findViewById(R.id.tv_rec_book_name);
            readText = v.findViewById(R.id.tv_rec_book_read);
        }

    }

    /**
     * Wraps the parent's digest layout, which may be null; bindSignView handles that case.
     */
    public static class DigestHolder{

        public DigestLayout signLayout;

        public DigestHolder(ShelfRecBookParentView v){
            signLayout = v.getDigestLayout();
        }
    }

    /**
     * Each cover found in the layout has setShowCover(false) applied once here, when the holder is
     * created. Missing ids leave the field null, and bindMoreBooks skips null fields.
     */
    public static class MoreBookHolder{
        public CoverView cover1;
        public CoverView cover2;
        public CoverView cover3;
        public CoverView cover4;
        public CoverView cover5;
        public TextView reasonText;

        public MoreBookHolder(View v){
            cover1 = v.findViewById(R.id.book_cover_first);
            if(cover1 != null){
                cover1.setShowCover(false);
            }
            cover2 = v.findViewById(R.id.book_cover_second);
            if(cover2 != null){
                cover2.setShowCover(false);
            }
            cover3 = v.findViewById(R.id.book_cover_third);
            if(cover3 != null){
                cover3.setShowCover(false);
            }
            cover4 = v.findViewById(R.id.book_cover_fourth);
            if(cover4 != null){
                cover4.setShowCover(false);
            }
            cover5 = v.findViewById(R.id.book_cover_fifth);
            if(cover5 != null){
                cover5.setShowCover(false);
            }
            reasonText = v.findViewById(R.id.tv_rec_reason);
        }
    }

    /**
     * Keeps the root so the retry click can update its status tag.
     */
    public static class LoadStateHolder{
        public final View root;
        public View errorView;
        public MaterialProgressBar progress;
        public View emptyView;

        public LoadStateHolder(View v) {
            root = v;
            // The progress bar is configured immediately, so any layout given to this holder must
            // contain the progress id.
            progress = v.findViewById(R.id.progress);
            progress.setCircleBackgroundEnabled(true);
            progress.setCircleBackGroundColor(0xFFFCFCFC);
            errorView = v.findViewById(R.id.error);
            emptyView = v.findViewById(R.id.empty);
        }
    }

}
