/*
 * Turns a flat list of story cover items into grouped rows for a load-more list, and opens the
 * story detail page when a cover is tapped. convertItemsInto cuts the input into rows of 2, 3, 3
 * and 2 covers and gives each row a type. getItemType returns that type; onCreateItemViewHolder
 * uses it to pick the horizontal or the mixed group view, and onBindItemViewHolder uses it to cast
 * the view. fromPage has to be set before any click, because every click passes it on.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoryCoverView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoryCoverHorGroupView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoryCoverMixGroupView;

import java.util.ArrayList;
import java.util.List;

import nb.ChatStoryHelper;

/**
 * 故事名单图片总的Adapter
 */
public class StoryCoverAdapter extends BaseRVLoadMoreAdapter<StoryCoverUIBean> {

    public Activity activity;
    /**
     * Read when a cover is clicked, not at bind time, so setFromPage also takes effect for rows
     * that are already bound.
     */
    public String fromPage;//来源页面

    public StoryCoverAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static String getFromPage(StoryCoverAdapter adapter) {
        return adapter.fromPage;
    }

    @Override
    public int getItemCount() {
        // Counts only the grouped rows from getItems(); a missing list counts as zero.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public StoryCoverUIBean createLoadMoreBean() {
        return new StoryCoverUIBean();
    }

    public void setItems(List<StoryCoverItemBean> data) {
        // A null or empty list leaves the current rows in place and causes no refresh.
        if (data != null && data.size() != 0) {
            List<StoryCoverUIBean> items = convertItems(data);
            replaceItems(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 增加更多
     */
    public void addStoryItems(List<StoryCoverItemBean> items) {
        List<StoryCoverUIBean> datas = convertItems(items);
        // The new items are grouped on their own, so the appended rows start the 2,3,3,2 pattern
        // again from their first item, whatever the last existing row was.
        addItems(datas);
    }

    @Override
    public int getItemType(int position) {
        // The type comes from the grouped row that convertItemsInto built, not from the position.
        return getItems().get(position).getType();
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * 对返回的Bean类转化为最新的数据结构
     */
    private List<StoryCoverUIBean> convertItems(List<StoryCoverItemBean> items) {
        return convertItemsInto(items, null);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the horizontal group, and types 1 and 2 share the mixed group. Any other
        // type returns null.
        switch (viewType) {
            case 0:
                StoryCoverHorGroupView horGroupView = new StoryCoverHorGroupView(activity);
                return BaseRVHolder.create(activity, horGroupView);
            case 1:
            case 2:
                StoryCoverMixGroupView mixGroupView = new StoryCoverMixGroupView(activity);
                return BaseRVHolder.create(activity, mixGroupView);
            default:
                break;
        }
        return null;
    }

    /**
     * The sizes add up to 10, which must equal the 10 used for the subList in convertItemsInto, or
     * covers would be skipped or repeated.
     */
    public static final int[] ROW_SIZES = new int[]{2, 3, 3, 2};

    /**
     * 按每行的数量把数据分组, 超过10个的部分递归继续分组
     */
    private List<StoryCoverUIBean> convertItemsInto(List<StoryCoverItemBean> items, List<StoryCoverUIBean> datas) {
        if (items == null)
            return null;

        if (datas == null)
            datas = new ArrayList<>();

        // index counts from the start of the current slice, so each recursive call restarts the
        // type pattern at 0.
        int index = 0;
        int rowSize = ROW_SIZES.length;
        // A row object is only created while covers remain, so no empty row is added when the list
        // runs out partway through the pattern.
        for (int i = 0; i < rowSize && index < items.size(); i++) {
            StoryCoverUIBean item = new StoryCoverUIBean();
            datas.add(item);

            for (int j = 0; j < ROW_SIZES[i] && index < items.size(); j++, index++) {
                item.addData(items.get(index));
                // These limits match the row boundaries (0-1, 2-4, 5-7, 8-9), so every cover in a
                // row sets the same type. Ten covers give rows of types 0, 1, 2 and 0.
                if (index < 2) {//首页处于第一张的样式位置
                    item.setType(0);
                } else if (index < 5) {//首页处于第二张的样式位置
                    item.setType(1);
                } else if (index < 8) {//首页处于第三张的样式位置
                    item.setType(2);
                } else {//接下来的样式使用第一张一样的样式
                    item.setType(0);
                }

            }
        }

        // For example, with 13 covers the first pass builds four rows from the first 10. The call
        // on the remaining 3 then adds a type-0 row of 2 and a type-1 row of 1 to the same datas
        // list.
        if (items.size() > 10) {
            return convertItemsInto(items.subList(10, items.size()), datas);
        }

        return datas;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int pos) {
        final StoryCoverUIBean uiBean = getItems().get(pos);
        int type = getItemType(pos);
        switch (type) {
            case 0:
                StoryCoverHorGroupView horGroupView = (StoryCoverHorGroupView) holder.itemView;
                horGroupView.setData(uiBean);
                horGroupView.setItemClickLis(new BaseStoryCoverView.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos, View view) {
                        StoryCoverItemBean itemBean = uiBean.getDatas().get(pos);
                        if (itemBean != null)
                            itemBean.setPrePageInfo("pp:chatstory_pt:pt_pi:" + itemBean.getId());
                        ChatStoryHelper.openStoryDetail(itemBean, view, StoryCoverAdapter.this.fromPage);
                    }
                });
                break;
            case 1:
            case 2:
                StoryCoverMixGroupView mixGroupView = (StoryCoverMixGroupView) holder.itemView;
                mixGroupView.setData(uiBean);
                mixGroupView.setItemClickLis(new BaseStoryCoverView.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos, View view) {
                        StoryCoverItemBean itemBean = uiBean.getDatas().get(pos);
                        if (itemBean != null)
                            itemBean.setPrePageInfo("pp:chatstory_pt:pt_pi:" + itemBean.getId());
                        ChatStoryHelper.openStoryDetail(itemBean, view, StoryCoverAdapter.this.fromPage);
                    }
                });
                break;
            default:
                break;
        }
    }

}
