package app.comment;

import android.content.Context;
import android.view.View;

/**
 * 评论布局工厂以及相关接口
 */
public interface CommentViewFactory {

    /**
     * 创建评论布局
     * @param context
     * @return 返回创建的布局
     */
    View createView(Context context);
}
