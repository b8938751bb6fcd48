package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

import model.ChatStoryBean;
import router.ChatStoryRouter;

/** The writer's published stories as a row of covers with names; a tap opens the story. */
public class ChatStoryPublishedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<ChatStoryBean> stories = new ArrayList<>();

    public ChatStoryPublishedAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChatStoryBean> list) {
        stories.clear();
        addData(list);
    }

    public void addData(List<ChatStoryBean> list) {
        stories.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int width = Util.dipToPixel(context, 80);
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(cover, new LinearLayout.LayoutParams(width, width * 4 / 3));
        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setMaxLines(2);
        item.addView(name);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatStoryBean story = stories.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        final ImageView cover = (ImageView) item.getChildAt(0);
        ((TextView) item.getChildAt(1)).setText(story.bookName);
        cover.setImageBitmap(VolleyLoader.getInstance().get(context, R.mipmap.default_cover));
        cover.setTag(story.coverSmall);
        if (!TextUtils.isEmpty(story.coverSmall) && story.coverSmall.startsWith("http")) {
            VolleyLoader.getInstance().get(story.coverSmall, FileDownloadConfig.getDownloadFullIconPathHashCode(story.coverSmall), new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (story.coverSmall.equals(cover.getTag()) && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        cover.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", story.id);
                bundle.putString("book_name", story.bookName);
                bundle.putString("cover_small", story.coverSmall);
                bundle.putString("cover_normal", story.coverNormal);
                bundle.putBoolean("hasFlyAnimation", false);
                ChatStoryRouter.getInstance().openPage(ChatStoryRouter.PAGE_DETAIL, bundle);
            }
        });
    }
}
