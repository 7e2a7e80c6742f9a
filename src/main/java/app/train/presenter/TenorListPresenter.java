/*
 * Backs the tenor level list. One request loads a category's levels; the other fetches a level's
 * questions, preloads one audio file per question and opens the training activity. Both methods
 * capture the cast IView once and give their Disposable to the base presenter through add(). The
 * isDecompose flag chosen by the caller decides which audio is preloaded, and it is passed on to
 * the activity so the two agree.
 */
package app.train.presenter;

import android.app.Activity;
import android.content.Intent;

import app.device.AudioPlayerManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mibedex.yinji100.app.train.bean.TenorBean;
import mibedex.yinji100.app.train.bean.TenorTrainBean;
import mibedex.yinji100.app.train.view.TenorTrainActivity;

public class TenorListPresenter<T> extends BaseSimplePresenter<T> {


    /**
     * The categoryid query value is echoed back as the first argument of view.success, so the view
     * knows which category the parsed list belongs to.
     */
    public void loadTenorList(final int categoryId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryid", categoryId);
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/tenor/list", params).compose(new Transformer<String>().configSchedulers(view.getLoadingView())).subscribe(new CommonObserver<String>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                TenorListPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // TypeToken preserves the ArrayList<TenorBean> type through erasure, so Gson
                // builds TenorBean items.
                List<TenorBean> nodeBanks = gson.fromJson(s, new TypeToken<ArrayList<TenorBean>>() {
                }.getType());
                view.success(categoryId, nodeBanks);
            }

            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // A failed list load only shows a toast; the view's success callback is not
                // called.
                view.showToast(msg);
            }


            @NotNull
            @Override
            public IView getView() {
                return view;
            }
        });
    }

    /**
     * The download dialog is shown up front and is either closed in onSuccess or cancelled in
     * doOnError.
     */
    public void startTenorTrain(final Activity activity, final int levelId, final boolean isDecompose, final int level) {
        final IView view = (IView) getView();
        view.getDownloadView().show();
        HttpUtils.Companion.get("open/tenor/train?levelid=" + levelId, TenorTrainBean.class)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<TenorTrainBean, ObservableSource<TenorTrainBean>>() {
                    @Override
                    public ObservableSource<TenorTrainBean> apply(final TenorTrainBean response) {
                        // Preload either the decomposed or the accompaniment audio of each question
                        AudioPlayerManager.getInstance().releasePlayers();
                        // releasePlayers runs before the loop adds any player, so the release
                        // cannot discard this level's audio.
                        List<TenorTrainBean.TenorBankListBean> tenorBankListBeans = response.getTenorBankList();
                        for (TenorTrainBean.TenorBankListBean bankListBean : tenorBankListBeans) {
                            // With isDecompose true each question contributes its fjmp3 URL,
                            // otherwise its bgmp3. For three questions and isDecompose false,
                            // three bgmp3 players are added in list order.
                            String url = isDecompose ? bankListBean.getFjmp3() : bankListBean.getBgmp3();
                            AudioPlayerManager.getInstance().addPlayer(url);
                        }
                        // Emits the prepared response once and completes.
                        return new ObservableSource<TenorTrainBean>() {
                            @Override
                            public void subscribe(Observer<? super TenorTrainBean> observer) {
                                observer.onNext(response);
                                observer.onComplete();
                            }
                        };
                    }
                }).observeOn(AndroidSchedulers.mainThread()).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new CommonObserver<TenorTrainBean>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                TenorListPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(final TenorTrainBean data) {
                // Reached on the main thread through observeOn; throttleFirst upstream passes only
                // the first result inside a one-second window.
                view.closeDownloadDialog();
                Intent intent = new Intent(activity, TenorTrainActivity.class);
                intent.putExtra("id", levelId);
                // decompose is forwarded so the training screen knows which audio set was
                // preloaded.
                intent.putExtra("decompose", isDecompose);
                intent.putExtra("level", level);
                intent.putExtra("data", data);
                activity.startActivity(intent);
            }

            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // On failure the download view is cancelled and the message is toasted, and no
                // activity is started.
                view.getDownloadView().cancel();
                view.showToast(msg);
            }

            @NotNull
            @Override
            public IView getView() {
                return view;
            }
        });
    }
}
