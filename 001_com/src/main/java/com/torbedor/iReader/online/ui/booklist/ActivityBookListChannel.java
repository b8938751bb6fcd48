/*
 * Shows a channel page of book lists: a grouped index at the top, more pages of the last group
 * appended below, and a panel of tag groups that channelLayout toggles in and out. loadIndex,
 * loadMore and loadTags each send a signed POST through UrlRewritingHttpClient, and their
 * listeners hand the response text to parseIndexBookLists, parseMoreBookLists or parseTags. Each
 * parser changes shared state (bookLists, bookListIds, classId, start, total, hasMore, tagGroups)
 * and then posts the view updates through mHandler. Paging needs loadIndex to finish first,
 * because it sets classId and start for the last group; the canLoadMore flag then admits one
 * loadMore request at a time. Tapping a book list records clickedPosition, and onActivityResult
 * later writes updated counts back into that record.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.BaseHttpRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import account.AccountAuthBase;

import app.booklist2.BookListRecord;
import app.navigation.BookListLauncher;
import app.util2.BitmapUtil;

import net.UrlRewritingHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 书单二级页面
 */
public class ActivityBookListChannel extends ActivityBase {

    /**
     * Extra key under which a group id (a header record's bookUrl) is passed to
     * ActivityBookListChannelMore together with TYPE_CLASS.
     */
    public final static String KEY_CLASS_ID = "booklist_class_id";   //标签标识

    /**
     * Extra key carrying the tapped tag text, sent together with TYPE_TAG from the tag grid.
     */
    public final static String KEY_TAG_STR = "booklist_tag_str";   //标签文字

    /**
     * Value for KEY_BOOKLIST_TYPE telling ActivityBookListChannelMore that KEY_CLASS_ID was
     * filled.
     */
    public final static int TYPE_CLASS = 1;

    /**
     * Value for KEY_BOOKLIST_TYPE telling ActivityBookListChannelMore that KEY_TAG_STR was filled.
     */
    public final static int TYPE_TAG = 2;

    public final static String KEY_BOOKLIST_TYPE = "booklist_type";   //区别书单+标签

    public final static int ENTRY_DEFAULT = 1;

    /**
     * When the launching intent carries this under KEY_ENTRY_TYPE, onCreate toggles the channel
     * layout after 300 ms; a missing extra counts as ENTRY_DEFAULT.
     */
    public final static int ENTRY_SEARCH = 2;

    public final static String KEY_ENTRY_TYPE = "entry_type";   //入口类型

    /**
     * Placeholder drawables behind each cover, picked by getPlaceholderIcon with the row index
     * modulo the array length.
     */
    public final static Integer[] PLACEHOLDER_ICONS = {R.drawable.bookshelf_out};

    /**
     * Computed once when the class loads. It is used both for the cache lookup and for the network
     * request, so that a fetched cover is stored at the same size it is later looked up with.
     */
    public final static int COVER_WIDTH = Util.dipToPixel(APP.getAppContext(), 90);

    public final static int COVER_HEIGHT = Util.dipToPixel(APP.getAppContext(), 120);

    /**
     * Gate for loadMore. It is cleared as soon as a request starts, so repeated onScroll calls at
     * the bottom send nothing more. It is set again after a page that leaves items remaining,
     * after an index whose last group says "yes", or by a tap on the footer.
     */
    public boolean canLoadMore = false;

    public ZYTitleBar titleBar;

    /**
     * Maps a tag group name to its tag texts. The insertion order is kept, so groups render in the
     * order the server sent them; parseTags clears it before refilling.
     */
    public LinkedHashMap<String, ArrayList<String>> tagGroups = new LinkedHashMap<>();

    public BookListChannelLayout channelLayout;

    /**
     * start is the 1-based index of the next item to request for the last index group. The index
     * parse sets it to size + 1, and each parsed page adds pageSize; for example, size 10 gives
     * 11, and one more page gives 21.
     */
    public int start = 1, pageSize = 10;

    /**
     * Total item count of the last group, taken from the latest more-page response and compared
     * with start to decide whether paging continues.
     */
    public int total;

    /**
     * Row tapped last; onActivityResult uses it to find the record whose counts it updates.
     */
    public int clickedPosition;

    public LinearLayout tagsLayout;

    /**
     * has_more value of the last index group; on the UI thread, "yes" keeps the footer and arms
     * canLoadMore.
     */
    public String hasMore;

    public ListView listView;

    public View footerView;

    public View noNetView, tagsNoNetView, tagsLoadingView, tagsLoadingImage;

    public View loadMoreProgress;

    /**
     * Id of the last index group, sent as class_id by loadMore.
     */
    public String classId;

    public TextView loadMoreText;

    /**
     * Every shown record: index records in group order, followed by appended pages. The adapter
     * only sees a copy of it, taken at each setItems.
     */
    public ArrayList<BookListRecord> bookLists = new ArrayList<BookListRecord>();

    public BookListAdapter adapter;

    /**
     * Ids of the last index group's records and of paged records, used to skip duplicates when
     * pages overlap; ids from earlier groups are not stored.
     */
    public HashSet<String> bookListIds = new HashSet<String>();

    /**
     * Renders bookLists rows; a row whose record carries a group id in bookUrl also shows that
     * group's title bar.
     */
    public class BookListAdapter extends BaseAdapter {
        public ArrayList<BookListRecord> items = new ArrayList<BookListRecord>();

        /**
         * A null list is ignored and the previous items stay. The shallow clone means later
         * appends to bookLists are not visible until the next setItems, while edits to a shared
         * record are visible.
         */
        public void setItems(ArrayList<BookListRecord> items) {
            if (items == null) {
                return;
            }
            this.items = (ArrayList<BookListRecord>) items.clone();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself, not the record.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern; every piece of per-row state is reset here, because
         * convertView may come from any other row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(ActivityBookListChannel.this, R.layout.booklist_channel_item, null);
                holder.itemText = (BookListItemTextView) view.findViewById(R.id.booklist_item_textview);
                holder.picBg = (ImageView) view.findViewById(R.id.booklist_pic_bg);
                holder.bottomLayout = view.findViewById(R.id.booklist_bottom_ll);
                holder.titleBg = view.findViewById(R.id.booklist_channel_title_bg);
                holder.titleLayout = view.findViewById(R.id.booklist_title_ll);
                holder.titleName = (TextView) view.findViewById(R.id.booklist_title_name);
                holder.titleMore = (TextView) view.findViewById(R.id.booklist_title_more);
                holder.iconView = (BookListChannelIconView) view.findViewById(R.id.booklist_pic);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Hidden first because a recycled view may still show the divider from a header row.
            holder.titleBg.setVisibility(View.GONE);

            // 数据填充
            BookListRecord item = items.get(position);
            holder.item2 = item;

            // parseIndexBookLists sets bookUrl only on the first record of each group, so a
            // non-empty value marks the row that starts a group and gets its title.
            if (!TextUtils.isEmpty(item.bookUrl)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                // bookRating holds the group total and bookVersion the page size, so the link
                // appears only when has_more is "yes" and more exist than were shown; for example,
                // total 25 with size 10 shows it, and total 8 hides it.
                if ("yes".equals(item.hasMore) && item.bookRating > item.bookVersion) {
                    holder.titleMore.setVisibility(View.VISIBLE);
                    // The listener reads item2 at click time, so a recycled row opens the group it
                    // currently displays.
                    final ViewHolder compatHolder = holder;
                    holder.titleMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("block", compatHolder.item2.bookPath);
                            BEvent.event("bklist_more", map);
                            Intent intent = new Intent(ActivityBookListChannel.this, ActivityBookListChannelMore.class);
                            intent.putExtra(KEY_CLASS_ID, compatHolder.item2.bookUrl);
                            intent.putExtra(KEY_BOOKLIST_TYPE, TYPE_CLASS);
                            startActivity(intent);
                            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                } else {
                    holder.titleMore.setVisibility(View.GONE);
                }
                holder.titleName.setText(item.bookPath);
                // The divider above a group title is shown for every group except one at the top
                // of the list.
                if (position != 0) {
                    holder.titleBg.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }


            // The placeholder stays under the cover view while the image loads.
            holder.picBg.setImageResource(getPlaceholderIcon(position));
            // The cache key is derived from the cover URL. It doubles as a tag that tells whether
            // an asynchronous result still belongs to this row.
            holder.iconKey = FileDownloadConfig.getDownloadFullIconPathHashCode(item.coverUrl);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.iconKey, COVER_WIDTH, COVER_HEIGHT);
            // On a cache miss, the icon view is reset and the cover is fetched. A response is
            // applied only if its cacheKey still equals the holder's iconKey, because the view may
            // have been rebound to another record in the meantime. Errors leave the reset view as
            // it is.
            if (BitmapUtil.isBitmapInvalid(bitmap)) {
                holder.iconView.reset();
                final ViewHolder compatHolder = holder;
                VolleyLoader.getInstance().get(item.coverUrl, holder.iconKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                            if (response.cacheKey.equals(compatHolder.iconKey)) {
                                compatHolder.iconView.setBitmapAnim(response.bitmap);
                            }
                        }
                    }

                }, COVER_WIDTH, COVER_HEIGHT);
            } else {
                holder.iconView.setBitmap(bitmap);
            }

            // itemCount holds the user level from user_level and readCount holds fav_num. The
            // count gets a "本" suffix (12 becomes "12本") and the level gets an "LV" prefix.
            holder.itemText.setTexts(item.bookName, item.userNick, "标签：" + item.tags, item.description, item.bookCount + "本", "LV" + item.itemCount, String.valueOf(item.readCount),
                    String.valueOf(item.likeCount));

            final ViewHolder finalViewHolder = holder;
            // Tapping the lower area stores the position for onActivityResult, opens the book list
            // for a result, and logs a channel-view event and a detail-view event. Any exception
            // is swallowed, so a failed launch or event does not crash the click.
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickedPosition = position;
                        BookListLauncher.openBookListForResult(ActivityBookListChannel.this, finalViewHolder.item2.bookId);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("rec_pos", finalViewHolder.item2.bookPath + "_" + position);
                        map.put("bklist", finalViewHolder.item2.bookId);
                        BEvent.event("bkChannel_view", map);

                        HashMap<String, String> viewMap = new HashMap<>();
                        viewMap.put("page", String.valueOf(1));
                        viewMap.put("bklist", finalViewHolder.item2.bookId);
                        BEvent.event("bkDetail_view", viewMap);
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }
    }

    /**
     * Sets up the back icon and two right-side text buttons. The back icon collapses channelLayout
     * when its state is 11 and finishes otherwise; the search button toggles the layout, and the
     * other button opens ActivityMyBookList.
     */
    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);

        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setTitleText(getResources().getString(R.string.booklist_channel_title));
        titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelLayout.state == 11) {
                    channelLayout.toggle();
                } else {
                    finish();
                }
            }
        });

        TextView search = new TextView(this);
        search.setTextSize(14);
        search.setTextColor(Color.parseColor("#999999"));
        search.setBackgroundResource(R.drawable.img_btn_bg_selector);
        search.setGravity(Gravity.CENTER);
        search.setText(getResources().getString(R.string.booklist_channel_search));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelLayout.toggle();
            }
        });
        search.setPadding(Util.dipToPixel(this, 5), 0, Util.dipToPixel(this, 5), 0);
        // Both right views get the same wrap-content width, 33dp height and 10dp spacing value, so
        // the two buttons line up.
        titleBar.addRightView(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel(ActivityBookListChannel.this, 33), 0, Util.dipToPixel(this, 10), search);

        TextView myBookList = new TextView(this);
        myBookList.setTextSize(14);
        myBookList.setTextColor(Color.parseColor("#999999"));
        myBookList.setBackgroundResource(R.drawable.img_btn_bg_selector);
        myBookList.setGravity(Gravity.CENTER);
        myBookList.setText(getResources().getString(R.string.my_booklist_title));
        myBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBookListChannel.this, ActivityMyBookList.class);
                ActivityBookListChannel.this.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(),
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        myBookList.setPadding(Util.dipToPixel(this, 5), 0, Util.dipToPixel(this, 5), 0);
        titleBar.addRightView(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel(ActivityBookListChannel.this, 33), 0, Util.dipToPixel(this, 10), myBookList);
    }

    /**
     * Must run after setContentView because it looks up views by id; the load methods called after
     * it in onCreate depend on the fields it fills.
     */
    private void initViews() {
        initTitleBar();
        tagsLoadingView = findViewById(R.id.booklist_search_loadding);
        tagsLoadingImage = findViewById(R.id.booklist_search_loadding_iv);

        noNetView = findViewById(R.id.booklist_channel_no_net);
        // 重新加载数据
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                    return;
                }
                loadIndex();
            }
        });

        tagsNoNetView = findViewById(R.id.booklist_search_no_net);
        tagsNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                    return;
                }
                loadTags();
            }
        });

        // The search bar opens the search activity with no transition animation and logs an event.
        findViewById(R.id.booklist_channel_search_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBookListChannel.this, ActivityBookListChannelSearch.class);
                ActivityBookListChannel.this.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(),
                        0, 0);
                BEvent.event("bklistSearch");
            }
        });

        channelLayout = (BookListChannelLayout) findViewById(R.id.channel_layout);
        tagsLayout = (LinearLayout) findViewById(R.id.booklist_channel_search_tags_ll);
        listView = (ListView) findViewById(R.id.booklist_channel_listview);
        footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        loadMoreProgress = footerView.findViewById(R.id.load_more_progress);

        // The footer's progress background is started once here; from then on only its visibility
        // changes.
        AnimationDrawable pAnimation = (AnimationDrawable) loadMoreProgress.getBackground();

        pAnimation.start();
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more_text);
        // The footer is enabled only after a failed page load. A tap disables it against double
        // taps, re-arms canLoadMore and retries at the same start.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerView.setEnabled(false);
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(getResources().getString(R.string.dealing_tip));
                canLoadMore = true;
                loadMore();
            }
        });
        // Disabled at first, so a tap cannot fire a request until a failure has happened.
        footerView.setEnabled(false);

        // The footer is added before setAdapter, which ListView required on older platform
        // versions.
        listView.addFooterView(footerView);
        adapter = new BookListAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // This fires whenever the last visible position reaches the item count (including
                // the footer), and also when a short list fits on screen. loadMore checks
                // canLoadMore itself, so the repeated calls are harmless.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booklist_channel);
        initViews();
        loadIndex();
        loadTags();
        int type = getIntent().getIntExtra(KEY_ENTRY_TYPE, ENTRY_DEFAULT);
        if (type == ENTRY_SEARCH) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelLayout.toggle();
                }
            }, 300);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back collapses channelLayout while its state is 11, instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && channelLayout.state == 11) {
            channelLayout.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65537 && data != null) {
            int read = data.getIntExtra("collect", -1);
            int like = data.getIntExtra("doLike", -1);
            if (bookLists != null) {
                BookListRecord record = bookLists.get(clickedPosition);
                if (record != null && adapter != null) {
                    if (read != -1) {
                        record.readCount = read;
                    }
                    if (like != -1) {
                        record.likeCount = like;
                    }
                    adapter.setItems(bookLists);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(ActivityBookListChannel.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Per-row cache of looked-up views. It also holds the row's current record (item2) and cover
     * key (iconKey), which click listeners and image callbacks read instead of captured values.
     */
    public static class ViewHolder {
        public String iconKey;

        public BookListItemTextView itemText;

        public BookListChannelIconView iconView;

        public TextView titleMore;

        public BookListRecord item2;

        public View bottomLayout;

        public View titleBg;

        public View titleLayout;

        public TextView titleName;

        public ImageView picBg;
    }

    /**
     * With a net type of -1, only the no-network view is shown and no request is sent. Otherwise a
     * POST signed with the user name is sent, and the response goes to parseIndexBookLists; a
     * failure posts the no-network view instead.
     */
    public void loadIndex() {
        if (Device.getNetType() == -1) {
            noNetView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            return;
        } else {
            noNetView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object message) {
                switch (event) {
                    case 0: // request failed
                        mHandler.post(new Runnable() {
                            public void run() {
                                noNetView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    case 5: // response received
                        // A null response body is ignored and the views are left as they are.
                        if (message == null) {
                            return;
                        }
                        String urlInfoStr = (String) message;
                        parseIndexBookLists(urlInfoStr);
                        break;
                    default:
                        break;
                }
            }
        });

        //URL
        String url = URL.resolve("https://api.reading.example/cmnt/booklist/client/client_indexpage_v1");
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        //userName
        nameValuePairs.put("user_name", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(nameValuePairs);

        //send request
        client.post(url, nameValuePairs);
    }

    /**
     * Runs only while canLoadMore is set, and clears it before sending, so at most one page
     * request is in flight. It requests size items from start within classId; a failure re-enables
     * the footer with an error text.
     */
    public void loadMore() {
        if (canLoadMore) {
            canLoadMore = false;
            UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest task, int event, Object message) {
                    switch (event) {
                        case 0: // request failed
                            mHandler.post(new Runnable() {
                                public void run() {
                                    footerView.setEnabled(true);
                                    canLoadMore = false;
                                    loadMoreProgress.setVisibility(View.GONE);
                                    loadMoreText.setText(getResources().getString(R.string.cloud_note_error));
                                }
                            });
                            break;
                        case 5: // response received
                            if (message == null) {
                                return;
                            }
                            String urlInfoStr = (String) message;
                            parseMoreBookLists(urlInfoStr);
                            break;
                        default:
                            break;
                    }
                }
            });

            Map<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("user_name", Account.getInstance().getUserName());
            nameValuePairs.put("class_id", classId);
            nameValuePairs.put("start", String.valueOf(start));
            nameValuePairs.put("size", String.valueOf(pageSize));
            AccountAuthBase.signParamsWithAccount(nameValuePairs);

            client.post(URL.resolve("https://api.reading.example/cmnt/booklist/client/client_list_v1"), nameValuePairs);
            BEvent.event("bkChannel_refresh");
        }
    }

    /**
     * A net type of -1 shows the tag no-network view only. Otherwise the loading animation starts
     * and an account-signed POST without a user name is sent. Both failure paths hide the loader
     * and show the retry view.
     */
    public void loadTags() {
        if (Device.getNetType() == -1) {
            tagsNoNetView.setVisibility(View.VISIBLE);
            return;
        } else {
            tagsNoNetView.setVisibility(View.GONE);
            tagsLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable pAnimation = (AnimationDrawable) tagsLoadingImage.getBackground();
            pAnimation.start();
        }
        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object message) {
                switch (event) {
                    case 0: // request failed
                        mHandler.post(new Runnable() {
                            public void run() {
                                // The loading view is hidden on failure, as in parseTags.
                                tagsLoadingView.setVisibility(View.GONE);
                                tagsLayout.invalidate();
                                tagsNoNetView.setVisibility(View.VISIBLE);
                            }
                        });

                        break;
                    case 5: // response received
                        if (message == null) {
                            return;
                        }
                        String urlInfoStr = (String) message;
                        parseTags(urlInfoStr);
                        break;
                    default:
                        break;
                }
            }
        });
        String url = URL.resolve("https://api.reading.example/cmnt/booklist/client/client_all_tags_v1");
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        AccountAuthBase.signParamsWithAccount(nameValuePairs);

        client.post(url, nameValuePairs);
    }

    /**
     * The body is an array of groups. Each group's first record also carries the group's has_more,
     * id, total and size for its title bar. Only the last group drives paging: its has_more, id
     * and size + 1 go to hasMore, classId and start. Any exception, including a missing array,
     * shows the no-network view.
     */
    private void parseIndexBookLists(String urlInfoStr) {
        try {
            JSONObject jsonObject = new JSONObject(urlInfoStr);
            JSONArray jsonArray;
            jsonArray = jsonObject.optJSONArray("body");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.optJSONObject(j);
                //是否还有更多
                String hasMore = object.optString("has_more");
                //类标签
                String name = object.optString("class_name");
                //类标签id
                String id = object.optString("id");
                //页面大小
                int size = object.optInt("size");
                JSONObject object1 = object.optJSONObject("booklist_info");
                JSONArray array = object1.optJSONArray("book_lists");
                int total = object1.optInt("total");
                // For example, with three groups only j == 2 sets the paging fields.
                if (j == jsonArray.length() - 1) {
                    this.hasMore = hasMore;
                    classId = id;
                    start = size + 1;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject2 = array.optJSONObject(i);
                    BookListRecord bookRecord = new BookListRecord();

                    // Only the first record of a group carries the header data that getView uses
                    // to draw the title bar.
                    if (i == 0) {
                        bookRecord.hasMore = hasMore;
                        bookRecord.bookUrl = id;
                        bookRecord.bookRating = total;
                        bookRecord.bookVersion = size;
                    }

                    bookRecord.bookPath = name;
                    // 描述
                    bookRecord.description = jsonObject2.optString("description");
                    // 留言
                    bookRecord.commentNum = jsonObject2.optInt("comment_num");
                    // 创建时间
                    bookRecord.bookIsbn = jsonObject2.optString("create_time");
                    // 昵称
                    bookRecord.userNick = jsonObject2.optString("user_nick");
                    // id
                    bookRecord.bookId = jsonObject2.optString("id");
                    // 书单名字
                    bookRecord.bookName = jsonObject2.optString("name");
                    // 所含书籍数
                    bookRecord.bookCount = jsonObject2.optInt("count");
                    // 喜欢数
                    bookRecord.likeCount = jsonObject2.optInt("like");
                    // 封面URL
                    bookRecord.coverUrl = jsonObject2.optString("cover");
                    // 用户等级
                    bookRecord.itemCount = jsonObject2.optInt("user_level");
                    //type
                    bookRecord.bookType = jsonObject2.optString("type");
                    //收藏数
                    bookRecord.readCount = jsonObject2.optInt("fav_num");
                    //标签
                    JSONArray tagsArray = jsonObject2.optJSONArray("tags");
                    // Each tag is appended followed by 、 and the final character is then dropped;
                    // for example, ["A","B"] appends "A、B、", trimmed so it ends with "B".
                    for (int k = 0; k < tagsArray.length(); k++) {
                        bookRecord.tags += tagsArray.optString(k) + "、";
                    }
                    if (tagsArray.length() > 0) {
                        bookRecord.tags = bookRecord.tags.substring(0, bookRecord.tags.length() - 1);
                    }

                    // Ids of the last group are recorded so later pages skip records the index
                    // already showed; records of earlier groups are added unchecked.
                    if (j == jsonArray.length() - 1) {
                        if (!bookListIds.contains(bookRecord.bookId)) {
                            bookListIds.add(bookRecord.bookId);
                            bookLists.add(bookRecord);
                        }
                    } else {
                        bookLists.add(bookRecord);
                    }
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A "yes" from the last group enables loading more; any other value removes
                    // the footer.
                    if (!"yes".equals(hasMore)) {
                        listView.removeFooterView(footerView);
                    } else {
                        canLoadMore = true;
                    }
                    // With no records at all, the footer is removed in a further posted message
                    // instead of the list being updated.
                    if (adapter != null && bookLists != null && bookLists.size() > 0) {
                        adapter.setItems(bookLists);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.removeFooterView(footerView);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            // Any parse failure is treated like a failed request: the list is hidden behind the
            // no-network view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    noNetView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * The body is a single object for the requested group. total is refreshed, and new records are
     * appended unless their id is already in bookListIds.
     */
    private void parseMoreBookLists(String urlInfoStr) {
        try {
            JSONObject jsonObject = new JSONObject(urlInfoStr);
            JSONObject object = jsonObject.optJSONObject("body");
            JSONObject object1 = object.optJSONObject("booklist_info");
            total = object1.optInt("total");
            JSONArray array = object1.optJSONArray("book_lists");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject2 = array.optJSONObject(i);
                BookListRecord bookRecord = new BookListRecord();
                // 描述
                bookRecord.description = jsonObject2.optString("description");
                // 留言
                bookRecord.commentNum = jsonObject2.optInt("comment_num");
                // 创建时间
                bookRecord.bookIsbn = jsonObject2.optString("create_time");
                // 昵称
                bookRecord.userNick = jsonObject2.optString("user_nick");
                // id
                bookRecord.bookId = jsonObject2.optString("id");
                // 书单名字
                bookRecord.bookName = jsonObject2.optString("name");
                // 所含书籍数
                bookRecord.bookCount = jsonObject2.optInt("count");
                // 喜欢数
                bookRecord.likeCount = jsonObject2.optInt("like");
                // 封面URL
                bookRecord.coverUrl = jsonObject2.optString("cover");
                // 用户等级
                bookRecord.itemCount = jsonObject2.optInt("user_level");
                //type
                bookRecord.bookType = jsonObject2.optString("type");
                //收藏数
                bookRecord.readCount = jsonObject2.optInt("fav_num");
                //标签
                JSONArray tagsArray = jsonObject2.optJSONArray("tags");
                for (int j = 0; j < tagsArray.length(); j++) {
                    bookRecord.tags += tagsArray.optString(j) + "、";
                }
                if (tagsArray.length() > 0) {
                    bookRecord.tags = bookRecord.tags.substring(0, bookRecord.tags.length() - 1);
                }
                if (!bookListIds.contains(bookRecord.bookId)) {
                    bookListIds.add(bookRecord.bookId);
                    bookLists.add(bookRecord);
                }
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // start advances on the UI thread after parsing. For example, start 11,
                    // pageSize 10 and total 25 give 21 ≤ 25, so paging continues; the next page
                    // gives 31 > 25 and "END" is shown.
                    start += pageSize;
                    if (start <= total) {
                        canLoadMore = true;
                        loadMoreText.setText(getResources().getString(R.string.dealing_tip));
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    } else {
                        canLoadMore = false;
                        loadMoreText.setText("END");
                        loadMoreProgress.setVisibility(View.GONE);
                    }
                    // The adapter receives a fresh copy that includes the appended page.
                    if (adapter != null) {
                        adapter.setItems(bookLists);
                    }
                }
            });

        } catch (Exception e) {
            // On a parse error the footer becomes tappable for a retry, as on a failed request.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    footerView.setEnabled(true);
                    canLoadMore = false;
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setText(getResources().getString(R.string.cloud_note_error));
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Each body entry holds a group name and its values array. tagGroups is filled on the callback
     * path, then the loader is hidden and renderTags runs on the UI thread.
     */
    private void parseTags(String urlInfoStr) {
        try {
            tagGroups.clear();
            JSONObject jsonObject = new JSONObject(urlInfoStr);
            JSONArray array = jsonObject.optJSONArray("body");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject2 = array.optJSONObject(i);
                JSONArray array1 = jsonObject2.optJSONArray("values");
                String key = jsonObject2.optString("name");
                ArrayList<String> tags = new ArrayList<String>();
                for (int j = 0; j < array1.length(); j++) {
                    tags.add(array1.getString(j));
                }
                tagGroups.put(key, tags);
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    tagsLoadingView.setVisibility(View.GONE);
                    tagsLayout.invalidate();
                    renderTags();
                }
            });
        } catch (Exception e) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    tagsLoadingView.setVisibility(View.GONE);
                    tagsLayout.invalidate();
                    tagsNoNetView.setVisibility(View.VISIBLE);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Inflates one container per group in tagGroups order and appends it to tagsLayout.
     */
    private void renderTags() {
        for (Map.Entry<String, ArrayList<String>> entry : tagGroups.entrySet()) {
            String key = entry.getKey();
            final ArrayList<String> tags = entry.getValue();

            //Tag Container
            View tagsContainer = View.inflate(ActivityBookListChannel.this, R.layout.booklist_channel_tag_item, null);
            TextView tagName = (TextView) tagsContainer.findViewById(R.id.booklist_tags_name);
            tagName.setText(key);

            //GridView
            LimitGridView gv = (LimitGridView) tagsContainer.findViewById(R.id.booklist_tags_limit);
            // Uses four tags per line; the row limit is tags.size()/4 + 1, so 7 tags allow 2 rows
            // and 8 tags allow 3.
            gv.setGridViewMode(1);
            gv.setFixedLineCount(4);
            gv.setMaxRowCount(tags.size()/4 + 1);
            gv.setMinSpacingX(Util.dipToPixel(ActivityBookListChannel.this, 7.5f));
            gv.setMinSpacingY(Util.dipToPixel(ActivityBookListChannel.this, 7.5f));
            // A tap opens ActivityBookListChannelMore with the tag text and TYPE_TAG, then logs
            // the tag; tags is the list captured for this group.
            gv.setItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ActivityBookListChannel.this, ActivityBookListChannelMore.class);
                    intent.putExtra(KEY_TAG_STR, tags.get(position));
                    intent.putExtra(KEY_BOOKLIST_TYPE, TYPE_TAG);
                    startActivity(intent);
                    Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tag", tags.get(position));
                    BEvent.event("tagClick", map);
                }
            });
            gv.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return tags.size();
                }

                @Override
                public Object getItem(int position) {
                    return tags.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    // A new view is inflated on every call rather than reusing convertView, each
                    // with its own pressed and normal rounded backgrounds.
                    convertView = LayoutInflater.from(ActivityBookListChannel.this).inflate(R.layout.booklist_channel_general_text_view, parent, false);
                    TextView tv = (TextView) convertView.findViewById(R.id.search_general__text_view_text);

                    RoundRectDrawable normal = new RoundRectDrawable(Color.rgb(248, 248, 248));
                    normal.setFrameColor(Color.rgb(238, 238, 238));
                    normal.setHasFrame(true);


                    RoundRectDrawable pressed = new RoundRectDrawable(Color.rgb(240, 240, 240));
                    pressed.setFrameColor(Color.rgb(230, 230, 230));
                    pressed.setHasFrame(true);

                    tv.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normal, pressed));
                    tv.setText(tags.get(position));
                    return convertView;
                }
            });
            ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
            tagsLayout.addView(tagsContainer);
        }
    }

    /**
     * The index wraps by the array length; with the single icon defined, index 5 gives 5 % 1 = 0.
     */
    public static int getPlaceholderIcon(int index) {
        return PLACEHOLDER_ICONS[index % PLACEHOLDER_ICONS.length];
    }
}
