package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.window.AbsWindow;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.avatarupload.AvatarFrameManager;
import app.book.BaseBook;
import app.idea2.PercentIdeaDao;
import app.idea.IdeaDialog;
import app.idea.IdeaManager;
import app.magazine.BookEffectHelper;
import app.magazine.PageAdListener;
import app.navigation.PageRouter;
import idea.IdeaItem;
import sync.IdeaCallback;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public boolean isPaused;
    public boolean isAudioVisible;
    public IAdPosManager adPosManager;
    public IAdPosManager adManagerPageStart;
    public LayoutCore layoutCore;
    public boolean isReadingMode;
    public boolean bookOpenRequested;
    public boolean bookOpened;
    public boolean isChapterLoaded;
    public boolean chapterLoading;
    public int pageIndex;
    public float brightness;
    public boolean showBuyFullOff;
    public Rect visibleRect;
    public BookHighLight highLight;
    public AbsWindow currentWindow;
    public long startTime;
    public BookEffectHelper bookEffectHelper;
    public BaseBook bookController;
    public boolean autoShowDone;
    public boolean fontChanged;
    public boolean isCoverShown;
    public boolean isBookFinished;
    public boolean isAutoScrolling;
    public boolean isSilenceLoading;
    /**
     * -1 means no chapter or page has been recorded yet.
     */
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean isBookmarkDelaying = false;
    public HashMap<String, String> extraParams = new HashMap<>();

    public static class IdeaViewHolder {
        public ViewGroup container;
        public TextView titleView;
        public TextView authorView;
        public AnimateCircleImageView avatar;
        public ImageView iconView;
        public ImageView badgeView;
        public ImageView authorIcon;
        public ImageView actionView;
        public TextView progressView;
        public TextView levelText;
        public TextView contentText;
        public View divideLine;
        public TextView countAnim;
        public String avatarPath;

        public IdeaViewHolder() {
        }
    }

    public class IdeaListAdapter extends BaseAdapter {
        public AvatarClickListener avatarClickListener = new AvatarClickListener();
        public ArrayList<IdeaItem> comments;
        public boolean nightMode;
        public boolean showDivider;

        public final void bindViewHolder(IdeaViewHolder ideaViewHolder, View view) {
            ideaViewHolder.container = view.findViewById(R.ViewId.layoutRoot);
            ideaViewHolder.titleView = view.findViewById(R.ViewId.tv_user);
            ideaViewHolder.authorView = view.findViewById(R.ViewId.tv_ip);
            ideaViewHolder.avatar = view.findViewById(R.ViewId.iv_avatar);
            ideaViewHolder.iconView = view.findViewById(R.ViewId.iv_permission);
            ideaViewHolder.progressView = view.findViewById(R.ViewId.tv_up);
            ideaViewHolder.badgeView = view.findViewById(R.ViewId.iv_up);
            ideaViewHolder.actionView = view.findViewById(R.ViewId.iv_vip);
            ideaViewHolder.levelText = view.findViewById(R.ViewId.tv_level);
            ideaViewHolder.authorIcon = view.findViewById(R.ViewId.iv_author);
            ideaViewHolder.contentText = view.findViewById(R.ViewId.tv_content);
            ideaViewHolder.divideLine = view.findViewById(R.ViewId.divide_line);
            ideaViewHolder.countAnim = view.findViewById(R.ViewId.tv_count_anim);
            // Each new row starts with the default avatar wrapped as a cover drawable until the
            // real picture loads.
            Bitmap bitmapBySrcFromCache = VolleyLoader.getInstance().get(RalvoLiaFragment.this.getActivity(), R.drawable.idea_default_avatar);
            DrawableCover drawableCover = new DrawableCover(RalvoLiaFragment.this.getActivity(), null, bitmapBySrcFromCache, null, -1);
            ideaViewHolder.avatar.setImageDrawable(drawableCover);
            view.setTag(ideaViewHolder);
        }

        public final void onIdeaClick(IdeaItem ideaItem, int i6) {
            // Rapid repeat taps are ignored, so only one dialog or page opens per click burst.
            if (!Util.inQuickClick()) {
                // Private ideas are edited in a dialog; all others open the online detail page.
                if (ideaItem.isPrivate()) {
                    // Captured before the dialog opens. The submit callback compares against this
                    // and against z7, because by then the item's remark and privacy may already
                    // have been changed.
                    boolean z6 = !ideaItem.isPrivate();
                    boolean z7 = TextUtils.isEmpty(ideaItem.getRemark());
                    String summary = ideaItem.getSummary();
                    String remark = ideaItem.getRemark();
                    BaseBook baseBook = RalvoLiaFragment.this.bookController;
                    // The last flag is true only when a book is open with a positive book id. A
                    // missing controller, a missing book item, or an id of 0 or less all give
                    // false.
                    Bundle createArgs = IdeaDialog.createArgs(summary, remark, true, (baseBook == null || baseBook.getBookItem() == null || RalvoLiaFragment.this.bookController.getBookItem().mBookID <= 0) ? false : true);
                    RalvoLiaFragment.handleBundle(RalvoLiaFragment.this, createArgs);
                    RalvoLiaFragment.setIdeaDialog(RalvoLiaFragment.this, new IdeaDialog(RalvoLiaFragment.this.getActivity(), new IdeaDialog.OnSubmitListener() {
                        @Override
                        @SuppressWarnings({"rawtypes", "unchecked"})
                        public void onSubmit(String str, String str2, boolean z8) {
                            // Only act when something changed: an empty new remark, a different
                            // remark text, or a flipped private flag. Resubmitting the same
                            // non-empty remark with the same visibility does nothing.
                            if (TextUtils.isEmpty(str) || !str.equals(ideaItem.getRemark()) || ideaItem.isPrivate() != z8) {
                                IdeaItem ideaItem2 = ideaItem;
                                ((LocalIdeaBean) ideaItem2).summary = str2;
                                ((LocalIdeaBean) ideaItem2).style = System.currentTimeMillis();
                                boolean z9 = TextUtils.isEmpty(str);
                                if (ideaItem.isPercent()) {
                                    IdeaItem ideaItem3 = ideaItem;
                                    ((PercentIdeaBean) ideaItem3).noteType = z8 ? 1 : 2;
                                    ((PercentIdeaBean) ideaItem3).style = System.currentTimeMillis();
                                    ((PercentIdeaBean) ideaItem).remark = str;
                                    PercentIdeaDao.getInstance().insert((PercentIdeaBean) ideaItem);
                                } else {
                                    IdeaItem ideaItem4 = ideaItem;
                                    ((BookHighLight) ideaItem4).mIdea.noteType = z8 ? 1 : 2;
                                    RalvoLiaFragment.this.bookController.updateIdeaRemark((LocalIdeaBean) ideaItem4, str);
                                }

                                if (ideaItem instanceof BookHighLight) {
                                    // Highlights are dropped from the idea manager's cache after
                                    // editing so that the next draw picks up the new remark and
                                    // visibility.
                                    RalvoLiaFragment.getIdeaManager(RalvoLiaFragment.this).dropHighlight((BookHighLight) ideaItem);
                                }

                                // Three outcomes. If the item was private and stays private, only
                                // the layout is refreshed. If it is now public, it is saved and
                                // maybe synced. If it is now private, it is saved locally.
                                if (!z6 && z8) {
                                    RalvoLiaFragment.this.layoutCore.applyConfigChange();
                                    return;
                                } else if (!z8) {
                                    RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                                    IdeaManager ideaManager = RalvoLiaFragment.getIdeaManager(ralvoLiaFragment);
                                    IdeaItem ideaItem5 = ideaItem;
                                    boolean z10 = false;
                                    // Ask saveIdea for its second mode only when the item was
                                    // public before and either had a remark or now has an empty
                                    // one. In this branch z6 is always false here, because the
                                    // dialog is only opened for private items, so z10 stays false.
                                    if ((!z7 || z9) && z6) {
                                        z10 = true;
                                    }
                                    ideaManager.saveIdea((LocalIdeaBean) ideaItem5, z10, null);
                                    if ((ideaItem instanceof PercentIdeaBean) && !z6) {
                                        RalvoLiaFragment.getIdeaManager(ralvoLiaFragment).savePercentIdea((PercentIdeaBean) ideaItem, 1);
                                    }
                                } else {
                                    // The item turned public. It is saved with the flag set. It is
                                    // synced only when the new remark is non-empty, since an empty
                                    // remark has nothing to publish.
                                    RalvoLiaFragment.getIdeaManager(RalvoLiaFragment.this).saveIdea((LocalIdeaBean) ideaItem, true, null);
                                    if (!z9) {
                                        RalvoLiaFragment.getIdeaManager(RalvoLiaFragment.this).syncIdea((LocalIdeaBean) ideaItem, false);
                                    }
                                    if (ideaItem instanceof PercentIdeaBean) {
                                        RalvoLiaFragment.getIdeaManager(RalvoLiaFragment.this).savePercentIdea((PercentIdeaBean) ideaItem, 2);
                                    }
                                }
                                RalvoLiaFragment.refreshIdeas(RalvoLiaFragment.this);
                                RalvoLiaFragment.notifyIdeaSaved(RalvoLiaFragment.this, str, str2, z8);
                            }
                        }
                    }, createArgs));
                    RalvoLiaFragment.getIdeaDialog(RalvoLiaFragment.this).show();
                    // The reading menu window is closed after the dialog opens, as is done for the
                    // detail page below.
                    RalvoLiaFragment.this.mControl.dissmiss(900000002);
                } else {
                    Intent intent = new Intent(RalvoLiaFragment.this.getActivity(), ActivityOnline.class);
                    if (ideaItem.isOrthersIdea()) {
                        try {
                            String id = ideaItem.getId();
                            // The formatted URL takes the idea id, cycle id, book id and
                            // URL-encoded unique key, in that order. If encoding fails the intent
                            // is started with no url extra.
                            intent.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_OTHER_DETAIL + "&key=BIDEA" + id, id, ideaItem.getCycleId(), String.valueOf(RalvoLiaFragment.this.bookController.getBookItem().mBookID), URLEncoder.encode(ideaItem.getUnique(), "utf-8"))));
                        } catch (UnsupportedEncodingException e7) {
                            LOG.e(e7);
                        }
                    } else {
                        try {
                            String valueOf = String.valueOf(RalvoLiaFragment.this.bookController.getBookItem().mBookID);
                            intent.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_OWNER_DETAIL + "&key=BIDEA" + valueOf, valueOf, URLEncoder.encode(ideaItem.getUnique(), "utf-8"))));
                        } catch (UnsupportedEncodingException e8) {
                            LOG.e(e8);
                        }
                    }
                    // Started for a result with request code 4099 so that the fragment can react
                    // when the detail page closes.
                    RalvoLiaFragment.this.startActivityForResult(intent, 4099);
                    Util.overridePendingTransition(RalvoLiaFragment.this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    RalvoLiaFragment.this.mControl.dissmiss(900000002);
                }
                // Analytics are sent after either path. The click position i6 is reported as the
                // resource position.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("idear id", ideaItem.getId());
                map.put("pca", "readingMenu");
                BEvent.event("contEntra_user", map);

                ArrayMap<String, String> map3 = new ArrayMap<>();
                map3.put("page_type", "reading");
                map3.put("page_name", "书籍阅读页");
                // This assumes a book is open. bookController and its book item are dereferenced
                // here with no check.
                map3.put("page_key", String.valueOf(RalvoLiaFragment.this.bookController.getBookItem().mBookID));
                map3.put("cli_res_type", "note");
                map3.put("cli_res_name", "想法");
                map3.put("block_type", "window");
                map3.put("block_name", "想法弹窗");
                map3.put("cli_res_pos", String.valueOf(i6));
                map3.put("cli_res_id", ideaItem.getId());
                BEvent.clickEvent(map3, true, null);

            }
        }

        public final void loadAvatar(IdeaViewHolder ideaViewHolder, IdeaItem ideaItem) {
            // Other users' ideas carry their own icon and frame. The user's own ideas use the
            // current account avatar and avatar frame.
            String avatarUrl = ideaItem.isOrthersIdea() ? ideaItem.getUserIcon() : Account.getInstance().getUserAvatar();
            String framePic = ideaItem.isOrthersIdea() ? ideaItem.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().frameUrl;
            // The local cache path is derived from the avatar URL. It is also the key checked when
            // the image response comes back.
            ideaViewHolder.avatarPath = PATH.getUsrHeadPicPath(avatarUrl);
            ideaViewHolder.avatar.setImageResource(R.drawable.idea_default_avatar);
            ideaViewHolder.avatar.setFrame(framePic);
            // Avatars are fetched only for a non-empty URL, and for the user's own ideas only
            // while a session exists. Otherwise the default picture set above stays.
            if (!StringUtil.isEmpty(avatarUrl) && (ideaItem.isOrthersIdea() || Account.getInstance().hasSession())) {

                VolleyLoader.getInstance().get(avatarUrl, ideaViewHolder.avatarPath, new ImageListener(){


                    @Override // com.torbedor.iReader.cache.ImageListener
                    public void onResponse(ImageContainer imageContainer, boolean z6) {
                        if (!BitmapUtils.isBitmapInvalid(imageContainer.mBitmap)) {
                            // Rows are recycled, so a late avatar response can belong to an item
                            // this row no longer shows. Only apply the bitmap when its cache key
                            // still matches the path stored on the holder for the current item.
                            if (imageContainer.mCacheKey.equals(ideaViewHolder.avatarPath)) {
                                ideaViewHolder.avatar.setImageBitmap(imageContainer.mBitmap);
                            }
                        }
                    }

                    @Override // com.torbedor.iReader.cache.ImageListener
                    public void onErrorResponse(ErrorVolley errorVolley) {
                    }
                });

            }
        }

        /**
         * Synchronized because load callbacks and UI refreshes can both call this. It always ends
         * with notifyDataSetChanged, even when nothing changed.
         */
        public synchronized void setIdeas(ArrayList<IdeaItem> arrayList, int i6) {
            if (arrayList != null) {
                ArrayList<IdeaItem> arrayList2 = this.comments;
                // Replace the whole list when nothing is held yet or when page 1 arrives, which is
                // a refresh. An empty page 1 leaves the old list in place rather than clearing it.
                // Later pages append only the items not already present.
                if (arrayList2 == null || arrayList2.size() == 0 || i6 == 1) {
                    if (arrayList.size() > 0) {
                        // The list is cloned so that the adapter never shares a backing list with
                        // the caller.
                        this.comments = (ArrayList) arrayList.clone();
                    }
                } else {
                    ArrayList<IdeaItem> arrayList3 = this.comments;
                    arrayList3.addAll(Util.getDifferent(arrayList3, (ArrayList) arrayList.clone()));
                }
            } else {
                // A null list clears the adapter, so getCount reports 0 and no rows are drawn.
                this.comments = null;
            }
            notifyDataSetChanged();
        }

        @Override // android.widget.Adapter
        public View getView(final int i6, View view, ViewGroup viewGroup) {
            IdeaViewHolder ideaViewHolder;
            View inflate;
            // Rows are fetched by position from comments, so getView is only valid while getCount
            // returns more than 0.
            final IdeaItem ideaItem = this.comments.get(i6);
            if (view == null) {
                ideaViewHolder = new IdeaViewHolder();
                // New rows are inflated and given a holder. bindViewHolder stores the holder as
                // the view tag, and recycled views are read back through that tag below.
                inflate = View.inflate(RalvoLiaFragment.this.getActivity(), R.layout.list_item_idea, null);
                bindViewHolder(ideaViewHolder, inflate);
            } else {
                IdeaViewHolder ideaViewHolder2 = (IdeaViewHolder) view.getTag();
                inflate = view;
                ideaViewHolder = ideaViewHolder2;
            }
            if (this.nightMode) {
                ideaViewHolder.titleView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_tertiary));
                ideaViewHolder.contentText.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                ideaViewHolder.titleView.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                ideaViewHolder.contentText.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }
            // Visibility 0 is VISIBLE, 4 is INVISIBLE, and 8 is GONE. INVISIBLE keeps the slot's
            // space, so rows keep the same layout whether or not an icon shows.
            ideaViewHolder.iconView.setVisibility(ideaItem.isPrivate() ? 0 : 4);
            // Social details such as VIP, level, likes and author mark are shown only for public
            // ideas, and only when showDivider is set. Every other row hides all of them.
            if (!ideaItem.isPrivate() && this.showDivider) {
                ideaViewHolder.actionView.setVisibility(0);
                ideaViewHolder.levelText.setVisibility(ideaItem.level > 0 ? 0 : 4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ideaViewHolder.actionView.getLayoutParams();
                if (ideaItem.is_vip) {
                    ideaViewHolder.actionView.setImageResource(R.drawable.vip_list);
                    // The right margin leaves a 5dp gap after the VIP icon. It is reset to 0 for
                    // non-VIP rows so that a recycled row does not keep the gap.
                    layoutParams.rightMargin = Util.dipToPixel2(RalvoLiaFragment.this.getActivity(), 5);
                } else {
                    ideaViewHolder.actionView.setImageDrawable(null);
                    layoutParams.rightMargin = 0;
                }
                ideaViewHolder.levelText.setText("LV" + ideaItem.level);
                // Without both a cycle id and a topic id there is nothing to like. The like
                // controls are hidden and the author icon is aligned to the parent's right edge
                // (rule 11).
                if (TextUtils.isEmpty(ideaItem.getCycleId()) || TextUtils.isEmpty(ideaItem.getTopicId())) {
                    ideaViewHolder.badgeView.setVisibility(4);
                    ideaViewHolder.progressView.setVisibility(4);
                    if (ideaItem.isAuthor) {
                        ideaViewHolder.authorIcon.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams) ideaViewHolder.authorIcon.getLayoutParams()).addRule(11);
                    } else {
                        ideaViewHolder.authorIcon.setVisibility(4);
                    }
                } else {
                    ideaViewHolder.badgeView.setVisibility(0);
                    ideaViewHolder.progressView.setVisibility(0);
                    if (ideaItem.isAuthor) {
                        ideaViewHolder.authorIcon.setVisibility(0);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ideaViewHolder.authorIcon.getLayoutParams();
                        // When the like badge is shown, the author icon drops its right-align rule
                        // and sits to the left of the badge (rule 0). Recycled rows need the rule
                        // undone explicitly.
                        layoutParams2.addRule(11, 0);
                        layoutParams2.addRule(0, ideaViewHolder.badgeView.getId());
                    } else {
                        ideaViewHolder.authorIcon.setVisibility(4);
                    }
                    if (ideaItem.liked) {
                        ideaViewHolder.badgeView.setImageResource(R.drawable.up_press);
                        ideaViewHolder.progressView.setTextColor(RalvoLiaFragment.this.getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        ideaViewHolder.badgeView.setImageResource(R.drawable.up_default);
                        ideaViewHolder.progressView.setTextColor(RalvoLiaFragment.this.getResources().getColor(R.color.color_common_text_secondary));
                    }
                    ideaViewHolder.badgeView.setClickable(true);
                    bindLikeListener(ideaViewHolder.badgeView, ideaViewHolder.progressView,ideaViewHolder.countAnim, ideaItem, i6);
                    ideaViewHolder.progressView.setText(Util.getFormatNum(ideaItem.likeNum));
                    ideaViewHolder.levelText.setTag(ideaItem);
                    ideaViewHolder.actionView.setTag(ideaItem);
                    ideaViewHolder.levelText.setOnClickListener(this.avatarClickListener);
                    ideaViewHolder.actionView.setOnClickListener(this.avatarClickListener);
                }
            } else {
                ideaViewHolder.badgeView.setVisibility(4);
                ideaViewHolder.progressView.setVisibility(4);
                ideaViewHolder.authorIcon.setVisibility(4);
                ideaViewHolder.actionView.setVisibility(4);
                ideaViewHolder.levelText.setVisibility(4);
            }
            ideaViewHolder.titleView.setText(ideaItem.getNickName());
            if (!StringUtil.isBlank(ideaItem.getIp())) {
                ideaViewHolder.authorView.setVisibility(0);
                ideaViewHolder.authorView.setText("发布于" + ideaItem.getIp());
            } else {
                ideaViewHolder.authorView.setVisibility(8);
            }
            ideaViewHolder.contentText.setText(ideaItem.getRemarkFormat() == null ? ideaItem.getRemark() : ideaItem.getRemarkFormat());
            // The divider under the last row is hidden only when fewer than 15 ideas are shown. At
            // 15 or more, the footer text appears below the list and the divider separates it.
            ideaViewHolder.divideLine.setVisibility((i6 == getCount() - 1 && getCount() < 15) ? 4 : 0);
            loadAvatar(ideaViewHolder, ideaItem);
            ideaViewHolder.titleView.setTag(ideaItem);
            ideaViewHolder.avatar.setTag(ideaItem);
            ideaViewHolder.titleView.setOnClickListener(this.avatarClickListener);
            ideaViewHolder.avatar.setOnClickListener(this.avatarClickListener);
            ideaViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    IdeaListAdapter.this.onIdeaClick(ideaItem, i6);
                }
            });
            return inflate;
        }

        public void setNightMode(boolean z6) {
            this.nightMode = z6;
        }

        public final void bindLikeListener(ImageView imageView, TextView textView, TextView textView2, IdeaItem ideaItem, int i6) {
            imageView.setOnClickListener(new RalvoLiaFragment$IdeaListAdapter$LikeClickListener(this, imageView, ideaItem, textView, textView2, i6));
        }

        @Override // android.widget.Adapter
        public int getCount() {
            ArrayList<IdeaItem> arrayList = this.comments;
            if (arrayList == null) {
                return 0;
            }
            return arrayList.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int i6) {
            return Integer.valueOf(i6);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i6) {
            return i6;
        }

        public class AvatarClickListener implements View.OnClickListener {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The tag is set to the row's IdeaItem in getView before this listener is
                // attached, so the cast holds for every view wired here.
                IdeaItem ideaItem = (IdeaItem) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("userName", ideaItem.getUserId());
                // This uses the same own-versus-other rule as loadAvatar, so the profile page
                // shows the same picture and frame as the row.
                bundle.putString("userIcon", ideaItem.isOrthersIdea() ? ideaItem.getUserIcon() : Account.getInstance().getUserAvatar());
                bundle.putString("avatarFrame", ideaItem.isOrthersIdea() ? ideaItem.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().frameUrl);
                PageRouter.openWithNewActivity(RalvoLiaFragment.this.getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment", bundle, -1, true);
            }
        }
    }

    public class IdeaLoadCallback implements IdeaManager.IdeaListCallback {
        public IdeaListCallback listener;
        public WeakReference<ListView> listView;
        public WeakReference<TextView> statusView;
        public WeakReference<Resources> resources;
        public WeakReference<View> footerView;
        public boolean forceRefresh;

        public IdeaLoadCallback(ListView listView, TextView textView, Resources resources, View view, boolean forceRefresh) {
            this.listView = new WeakReference<>(listView);
            this.statusView = new WeakReference<>(textView);
            this.resources = new WeakReference<>(resources);
            this.footerView = new WeakReference<>(view);
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onResult(boolean z6, ArrayList<IdeaItem> arrayList, int i6, int i7, boolean z7) {
            // Every view is held weakly, so a result that arrives after the screen is gone is
            // dropped silently.
            if (this.listView != null && this.listView.get() != null && this.statusView != null && this.statusView.get() != null && this.resources != null && resources.get() != null) {
                if (z6) {
                    IdeaListAdapter ideaListAdapter = RalvoLiaFragment.getIdeaAdapter(RalvoLiaFragment.this, listView.get(), forceRefresh);
                    if (!(ideaListAdapter == null || arrayList == null || arrayList.size() <= 0)) {
                        // Recorded before setIdeas so that the first-page listener fires only when
                        // the adapter was empty and page 1 was just filled.
                        boolean z8 = ideaListAdapter.getCount() == 0;
                        ideaListAdapter.setIdeas(arrayList, i6);
                        if (z8 && i6 == 1) {
                            listener.onFirstPageLoaded(listView.get(), arrayList);
                        }
                    }
                    // z7 marks the last page. While more pages remain, the footer is refreshed
                    // after page 1.
                    if (!z7 && i6 == 1) {
                        RalvoLiaFragment.updateIdeaFooter(RalvoLiaFragment.this, listView.get(), footerView.get());
                    }
                    // On the last page, paging is turned off by removing the scroll listener.
                    // Lists of 15 or more show an end-of-list footer. Shorter lists remove the
                    // footer, and hide it if removal throws.
                    if (z7) {
                        RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, true);
                        listView.get().setOnScrollListener(null);
                        // This dereferences the adapter without a null check, unlike the block
                        // above.
                        if (ideaListAdapter.getCount() >= 15) {
                            RalvoLiaFragment.showFooterText(RalvoLiaFragment.this, listView.get(), footerView.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else if (listView.get().getFooterViewsCount() > 0) {
                            try {
                                listView.get().removeFooterView(footerView.get());
                            } catch (Throwable unused) {
                                if (footerView.get() != null) {
                                    footerView.get().setVisibility(8);
                                }
                            }
                        }
                    } else {
                        RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, false);
                    }
                    // Nothing came back on the first page and the adapter is empty. The list is
                    // hidden and the "all deleted" message is shown, disabled so that it cannot be
                    // tapped.
                    if ((arrayList == null || arrayList.size() == 0) && i6 <= 1 && ideaListAdapter.getCount() == 0) {
                        listView.get().setVisibility(4);
                        statusView.get().setText(resources.get().getString(R.string.idea_delete_all));
                        statusView.get().setEnabled(false);
                        return;
                    }
                    statusView.get().setText("");
                    statusView.get().setEnabled(false);
                    return;
                }
                // A failed load resets the loading state and rebuilds the footer so that the user
                // can retry.
                RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, true);
                if (listView.get().getFooterViewsCount() > 0) {
                    RalvoLiaFragment.updateListView(RalvoLiaFragment.this, listView.get(), footerView.get(), listener);
                }
                // Only a failed first page changes the status text. If rows already exist, the
                // text is cleared. Otherwise an enabled error text is shown, which acts as a retry
                // target.
                if (i6 <= 1) {
                    if (listView.get().getAdapter().getCount() > 0) {
                        statusView.get().setEnabled(false);
                        statusView.get().setText("");
                        return;
                    }
                    statusView.get().setEnabled(true);
                    statusView.get().setText(resources.get().getString(R.string.idea_loading_error));
                }
            }
        }

        public void setListener(IdeaListCallback ideaListCallback) {
            this.listener = ideaListCallback;
        }
    }

    public interface IdeaListCallback {
        void onRetry();

        void onFirstPageLoaded(ListView listView, ArrayList<IdeaItem> arrayList);
    }

    /**
     * Holds the fragment weakly so that a pending idea load does not keep a destroyed fragment
     * alive. Results after collection are ignored.
     */
    public static class BookDataCallback implements IdeaCallback {
        public WeakReference<RalvoLiaFragment> fragmentRef;

        public BookDataCallback(RalvoLiaFragment ralvoLiaFragment) {
            this.fragmentRef = new WeakReference<>(ralvoLiaFragment);
        }

        @Override
        public void onLoaded(ArrayList arrayList) {
            if (this.fragmentRef != null) {
                RalvoLiaFragment ralvoLiaFragment = this.fragmentRef.get();
                if (ralvoLiaFragment != null) {
                    RalvoLiaFragment.onIdeasLoaded(ralvoLiaFragment, arrayList);
                }
            }
        }

        @Override
        public void onError(int i6) {
            if (this.fragmentRef != null) {
                RalvoLiaFragment ralvoLiaFragment = this.fragmentRef.get();
                if (ralvoLiaFragment != null) {
                    ralvoLiaFragment.onLoadError();
                }
            }
        }
    }

    public class BundleKeys {
        public static final String CALLBACK_KEY = "callback";
        public static final String DATA_KEY = "data";
        public static final String BEFORE_CLOSE_KEY = "before_close";
        public static final String LOCATION_KEY = "location";
    }
}
