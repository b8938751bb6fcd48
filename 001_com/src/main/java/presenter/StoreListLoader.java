/*
 * Loads a store channel's item list through StoreDataRequest and posts every callback to the
 * handler before touching the StoreListener view. The last successful list is kept in cachedItems
 * and shown at once on the next load that is not forced. attached is true from onStart until a
 * success or failure callback clears it, and isAttached exposes it. bindView points the loader at
 * a new fragment, and release drops the view.
 */
package presenter;

import android.os.Handler;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import ib.FragmentHolder;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;

import java.util.List;

import fb.StoreListener;

import nb.StoreDataRequest;
import nb.StoreRequestCallback;

import app.util2.StringUtil;

public class StoreListLoader extends FragmentHolder {

    public StoreListener view;
    public boolean attached;
    public List<BaseStoreItemBean> cachedItems;
    /**
     * A Handler made without a Looper argument binds to the constructing thread's looper, so that
     * thread must have one and the callbacks run on it.
     */
    public Handler handler = new Handler();

    public StoreListLoader(BookStoreFragmentBase fragment) {
        super(fragment);
        view = (StoreListener) fragment;
    }

    /**
     * Only code "100015" maps to a page URL; any other code gives null. A null code throws inside
     * the try, is caught, and also gives null.
     */
    private String CodeToUrl(String code) {
        try {
            if (code.equals("100015")) {
                return "https://abs.storyhub.example/app/app.php?ca=User_Certification.WaitPage";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAttached() {
        return attached;
    }

    public void bindView(StoreListener v) {
        // v must also be a BookStoreFragmentBase, or this cast throws.
        fragment = (BookStoreFragmentBase) v;
        view = v;
    }

    public void load(String typeSub) {
        load(typeSub, null, false);
    }

    public void load(String typeSub, String noticeText) {
        load(typeSub, noticeText, false);
    }

    public void load(String typeSub, boolean forceRefresh) {
        load(typeSub, null, forceRefresh);
    }

    public void load(String typeSub, String noticeText, final boolean forceRefresh) {
        // A cached list is shown at once, but the request is still made. A forced refresh skips
        // the cached list and passes false as the last argument to requestChannel.
        if (!forceRefresh && cachedItems != null) {
            view.showStoreItems(cachedItems);
        }
        StoreDataRequest.requestChannel(typeSub, noticeText, new StoreRequestCallback<List<BaseStoreItemBean>>() {
            @Override
            public void onSuccess(final List<BaseStoreItemBean> items, final boolean fromCache) {
                // Sets haveCom when any item's mStyle is "comment"; a null list leaves it false.
                boolean haveCom = false;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        BaseStoreItemBean ib = items.get(i);
                        if ("comment".equals(ib.mStyle)) {
                            haveCom = true;
                            break;
                        }
                    }
                }
                final boolean finalHaveCom = haveCom;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // attached and the cache are updated even when the fragment is not ready,
                        // so the next load can still show these items.
                        attached = false;
                        cachedItems = items;
                        if (!isFragmentReady()) return;
                        // onLoading is called only for results that did not come from cache.
                        if (!fromCache) {
                            view.onLoading();
                        }
                        view.showStoreItems(items);
                        // onRefreshDone is signalled only when the list contains a comment item.
                        if (finalHaveCom) {
                            view.onRefreshDone();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code) {
                final String finalCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        attached = false;
                        if (!isFragmentReady()) return;
                        // A code that maps to a URL shows that URL as a message; any other code
                        // goes to showError unchanged.
                        String msg = CodeToUrl(finalCode);
                        if (!StringUtil.isEmpty(msg)) {
                            view.showMessage(msg);
                        } else {
                            view.showError(finalCode);
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // attached turns true before the ready check, and the view is cleared
                        // through onEmpty while the request runs.
                        attached = true;
                        if (!isFragmentReady()) return;
                        view.onEmpty();
                    }
                });
            }
        }, !forceRefresh);
    }

    @Override
    public void release() {
        // The view is cleared after the parent's release, so posted callbacks that pass
        // isFragmentReady must not rely on it.
        super.release();
        this.view = null;
    }
}
