/*
 * Connects the price-drop shelf fragment to the shared PriceRemindManager. It registers itself as
 * the manager's result callback in onCreate, asks the manager to build the remind pages once the
 * view exists, and on each callback shows either the list or the error state. The fragment reads
 * its books back through getPriceRemindBooks, which returns the manager's sorted list.
 */
package app.dorsara;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.ui.PriceRemindFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

import app.bookshelf.PriceRemindManager;

// 降价提醒书架 Presenter
public class PriceRemindPresenter extends FragmentPresenter<PriceRemindFragment> implements PriceRemindManager.PriceRemindCallback {

    public PriceRemindPresenter(PriceRemindFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration comes before onViewCreated starts the build, so the first result is
        // delivered here.
        PriceRemindManager.getInstance().setSuccessErrorCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 拉取列表
        PriceRemindManager.getInstance().buildRemindPages();
    }

    @Override
    public void onSuccess() {
        // A result can arrive after the view is detached, and then it is dropped instead of shown.
        if (isViewAttached()) {
            PriceRemindFragment view = getView();
            view.showList();
            view.updateBooks();
        }
    }

    @Override
    public void onError(String s) {
        if (isViewAttached()) {
            PriceRemindFragment view = getView();
            view.showError();
        }
    }

    public List<PriceRemindBook> getPriceRemindBooks() {
        return PriceRemindManager.getInstance().getSortedDropBooks();
    }
}
