/*
 * Fetches the mission reward list through MissionApi and turns it into a flat list of typed rows
 * for the MissionRewardView fragment. The reply's tasks are sorted into eight buckets by type_id.
 * The rows start with a title row of type 0 that carries the level. Each non-empty bucket then
 * adds a section header row of type 1 to 8, followed by the rows that
 * MissionRewardItemBean.createTaskBean builds, and a bottom row of type 10 ends the list. The view
 * then gets both the raw bean and the rows, or showError on a bad reply or on a failure that was
 * not a cancel.
 */
package app.welfare;

import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.Result;

import contract.MissionRewardView;
import app.task.MissionApi;

import ib.FragmentHolder;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MissionRewardPresenter extends FragmentHolder {

    public MissionRewardView fragment;
    /**
     * Created once in the constructor and reused for every loadRewards call.
     */
    public MissionApi api;

    public MissionRewardPresenter(BookStoreFragmentBase bookStoreFragmentBase) {
        super(bookStoreFragmentBase);
        // Cast from the constructor argument, so the fragment must implement MissionRewardView.
        fragment = (MissionRewardView) bookStoreFragmentBase;
        api = new MissionApi();
    }

    public void loadRewards() {
        api.requestRewardList().enqueue(new Callback<Result<MissionRewardBean>>() {
            @Override
            public void onResponse(Call<Result<MissionRewardBean>> call, Response<Result<MissionRewardBean>> response) {
                // Replies that arrive once the fragment is no longer ready are dropped, and the
                // view gets neither rows nor an error.
                if (!isFragmentReady()) return;

                // Each body() call repeats the lookup, and a null result or one that is not ok
                // shows the error view.
                if (response != null
                        && response.body() != null
                        && response.body().isOk()) {

                    // The payload is read from the Result wrapper's body field once the wrapper
                    // has passed isOk.
                    MissionRewardBean rewardBean = response.body().body;

                    List<MissionRewardItemBean> rewardItemBeans = new ArrayList<>();
                    MissionRewardItemBean title = new MissionRewardItemBean();
                    title.type = 0;
                    // The title row always comes first and carries only the level from the
                    // payload.
                    title.level = rewardBean.level;
                    rewardItemBeans.add(title);
                    List<MissionRewardTaskBean> book_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> bean_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> purchase_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> audio_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> share_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> open_app_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> signin_task_bean_list = new ArrayList<>();
                    List<MissionRewardTaskBean> comic_task_bean_list = new ArrayList<>();

                    // group the tasks by their type id; each group becomes a titled section
                    for (int i = 0; i < rewardBean.list.task_list.size(); i++) {
                        MissionRewardTaskBean missionRewardTaskBean = rewardBean.list.task_list.get(i);
                        // A type_id that matches no case falls through the switch and gets no row.
                        // Within each bucket, tasks keep the order they had in the reply.
                        switch (missionRewardTaskBean.type_id) {
                            case 263:
                                book_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 1010:
                                bean_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 264:
                                purchase_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 266:
                                audio_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 261:
                                share_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 262:
                                open_app_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 265:
                                signin_task_bean_list.add(missionRewardTaskBean);
                                break;
                            case 267:
                                comic_task_bean_list.add(missionRewardTaskBean);
                                break;
                        }
                    }
                    // Sections are appended in a fixed order (book, bean, purchase, audio, share,
                    // open_app, signin, comic) with header types 1 to 8, whatever order the tasks
                    // came in. For example, tasks with type_id 265, 263, 265 give: the title,
                    // header 1, the rows for the 263 task, header 7, the rows for both 265 tasks,
                    // then the bottom row.
                    if (book_task_bean_list.size() > 0) {
                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 1;
                        rewardItemBeans.add(missionRewardItemBean);
                        // The header row has only its type set, and createTaskBean supplies the
                        // rows for the bucket's tasks.
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(book_task_bean_list));
                    }
                    if (bean_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 2;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(bean_task_bean_list));
                    }
                    if (purchase_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 3;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(purchase_task_bean_list));
                    }
                    if (audio_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 4;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(audio_task_bean_list));
                    }
                    if (share_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 5;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(share_task_bean_list));
                    }
                    if (open_app_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 6;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(open_app_task_bean_list));
                    }
                    if (signin_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 7;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(signin_task_bean_list));
                    }
                    if (comic_task_bean_list.size() > 0) {

                        MissionRewardItemBean missionRewardItemBean = new MissionRewardItemBean();
                        missionRewardItemBean.type = 8;
                        rewardItemBeans.add(missionRewardItemBean);
                        rewardItemBeans.addAll(MissionRewardItemBean.createTaskBean(comic_task_bean_list));
                    }
                    if (rewardItemBeans.size() > 0) {
                        MissionRewardItemBean bottom = new MissionRewardItemBean();
                        // The bottom row with type 10 is appended after the last section and
                        // carries no data besides its type.
                        bottom.type = 10;
                        rewardItemBeans.add(bottom);
                    }

                    if (fragment != null) {
                        // The view receives the parsed bean as well as the rows, so it can read
                        // fields beyond the level held in the title row.
                        fragment.showRewards(rewardBean, rewardItemBeans);
                    }
                } else {
                    if (fragment != null) {
                        fragment.showError();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<MissionRewardBean>> call, Throwable t) {
                // A failure is shown only when the call was not cancelled; otherwise the view is
                // left as it is.
                if (!call.isCanceled()) {
                    if (fragment != null) {
                        fragment.showError();
                    }
                }
            }
        });
    }
}
