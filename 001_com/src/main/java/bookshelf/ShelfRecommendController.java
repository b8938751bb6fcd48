/*
 * Drives the recommended-book card at the top of the bookshelf pull layout. The constructor looks
 * up the card's views and wires their clicks, and bind then stores a RecommendBook and fills the
 * cover, name and reason. Tapping the card or its start-reading button opens the book's trial
 * reading through DeepLinkRouter and logs a startreading event, while the close button logs a
 * close event. Both handlers first call the shared listener set by setClickListener.
 */
package bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickBookShelfForceRecommendEventModel;

import pg.EventTracker;
import router.DeepLinkRouter;
import nb.ImageUtil;

//加载引导阅读的控制器
//封装了一个书籍的推荐视图，在书架顶部，提供了书籍信息的展示、封面的显示、书籍点击的开始阅读按钮
public class ShelfRecommendController {
    public BookShelfPullLayout shelfLayout;
    public ShapeableImageView coverView;
    public TextView hitView;
    public TextView bookNameView;
    public ImageView closeView;
    public TextView contentView;
    public ViewGroup startReadingButton;
    public View.OnClickListener clickListener; //全局的点击事件
    public RecommendBook book; //表示推荐的书籍的图片 和细节

    public ShelfRecommendController(BookShelfPullLayout shelfLayout) {
        this.shelfLayout = shelfLayout;
        initViews();
    }

    /**
     * Static accessors return the given controller's fields; the card's click handler uses this
     * one.
     */
    public static ViewGroup getStartReadingButton(ShelfRecommendController controller) { //获取开始阅读的按钮
        return controller.startReadingButton;
    }

    public static RecommendBook getBook(ShelfRecommendController controller) {
        return controller.book;
    }
    public static View.OnClickListener getClickListener(ShelfRecommendController controller) {
        return controller.clickListener;
    }

    /**
     * 创建 ShelfRecommendController 实例的便捷方法
     */
    public static ShelfRecommendController create(BookShelfPullLayout shelfLayout) { //创建一个ShelfRecommendController对象
        return new ShelfRecommendController(shelfLayout);
    }

    /**
     * 绑定推荐书籍数据
     * 将书籍信息设置到视图中，包括封面、书名和推荐内容
     */
    public void bind(RecommendBook book) {
        this.book = book;
        // The default cover drawable is passed to ImageUtil along with the book's picture address.
        ImageUtil.loadImage(coverView, book.pic, R.drawable.store_item_book_default_cover);
        // String.valueOf turns a null bookName or recommendContent into the text "null".
        bookNameView.setText(String.valueOf(book.bookName));
        contentView.setText(String.valueOf(book.recommendContent)); //设置推荐书籍
    }

    private void initViews() { //初始化布局和点击事件
        // 获取书架顶部推荐布局的根视图,其实就是书馆引导阅读的布局
        View recommendViews = shelfLayout.findViewById(R.id.cl_bookshelf_recommend); //获取到对应的布局的根视图
        coverView = (ShapeableImageView) shelfLayout.findViewById(R.id.iv_recommend_cover);
        hitView = (TextView) shelfLayout.findViewById(R.id.tv_recommend_hit);
        bookNameView = (TextView) shelfLayout.findViewById(R.id.tv_recommend_book_name);
        closeView = (ImageView) shelfLayout.findViewById(R.id.iv_recommend_close); //关闭按钮
        contentView = (TextView) shelfLayout.findViewById(R.id.tv_recommend_content); //推荐理由
        startReadingButton = (ViewGroup) shelfLayout.findViewById(R.id.ll_start_reading_btn);

        //实现点击整个推荐条目来触发开始阅读
        recommendViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStartReadingButton(ShelfRecommendController.this).performClick();
            }
        });

        //点击开始阅读按钮的响应
        startReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击开始阅读的响应事件
                if (Util.doubleClickFilter(0)) { //防抖处理
                    return;
                }

                // The shared listener runs even when no book is bound, and before any navigation.
                if (clickListener != null) { //设置了全局点击
                    clickListener.onClick(v);
                }
                if (book != null) {
                    DeepLinkRouter.pending.set(false);
                    // bookId must be numeric text, since Integer.parseInt throws on anything else
                    // and nothing here catches it.
                    boolean isOnShelf=DBAdapter.getInstance().isBookOnShelf(Integer.parseInt(book.bookId)); //判断是否在书架上
                    DeepLinkRouter.openDeepLink("native://trialread?id=" + book.bookId + (isOnShelf? "" : "&chapterid=1"), "Discover");
                    //点击开始阅读按钮时，将当前推荐书籍ID和状态上报打点
                    EventTracker.trackEvent(new ClickBookShelfForceRecommendEventModel(String.valueOf(book.bookId), "startreading"));
                }
            }
        });


        //关闭按钮的响应
        closeView.setOnClickListener(new View.OnClickListener() { //关闭按钮的点击事件的监听
            @Override
            public void onClick(View v) {
                // This handler hides no view itself; it only calls the shared listener and logs
                // the close.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                if (book != null) { //上报关闭事件
                    EventTracker.trackEvent(new ClickBookShelfForceRecommendEventModel(String.valueOf(book.bookId), "close"));
                }
            }
        });
    }

    // 开始阅读按钮和关闭按钮共用的监听
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 判断推荐书籍是否发生变化
     * 将当前绑定的书籍与新的书籍进行比较，用于更新UI
     */
    public boolean isBookChanged(RecommendBook book) { //比较当前书籍的信息和新的书籍信息
        // Compares references, so a different object with identical contents counts as changed,
        // while rebinding the same object does not.
        return this.book != book;
    }
}
