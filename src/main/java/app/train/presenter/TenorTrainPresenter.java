/*
 * Serves the tenor training screen: it refetches a level's questions, preloads their audio, and
 * saves the finished session's record. Results go to the view through success(code, payload): 1
 * for the TenorTrainBean and 2 for the TrainHonorsBean. A failed load sends -1 with the message,
 * while a failed save shows a toast instead. The cast IView is captured once per call and each
 * Disposable is registered through add().
 */
package app.train.presenter;

import app.device.AudioPlayerManager;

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

import java.util.HashMap;
import java.util.List;

import mibedex.yinji100.app.train.bean.TenorTrainBean;
import mibedex.yinji100.app.train.bean.TrainHonorsBean;

public class TenorTrainPresenter<T> extends BaseSimplePresenter<T> {
    /**
     * isDecompose picks the preloaded audio exactly as in the list presenter: fjmp3 when true,
     * bgmp3 when false.
     */
    public void loadTenorTrain(final int levelId, final boolean isDecompose) {
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/tenor/train?levelid=" + levelId, TenorTrainBean.class)
                .compose(new Transformer<TenorTrainBean>().configSchedulers(view.getDownloadView())).subscribeOn(Schedulers.io())
                .flatMap(new Function<TenorTrainBean, ObservableSource<TenorTrainBean>>() {
                    @Override
                    public ObservableSource<TenorTrainBean> apply(final TenorTrainBean response) {
                        // Preload either the decomposed or the accompaniment audio of each question
                        AudioPlayerManager.getInstance().releasePlayers();
                        // Players are released before this loop, so the ones added here, one per
                        // question in list order, are not discarded by that release.
                        List<TenorTrainBean.TenorBankListBean> tenorBankListBeans = response.getTenorBankList();
                        for (TenorTrainBean.TenorBankListBean bankListBean : tenorBankListBeans) {
                            String url = isDecompose ? bankListBean.getFjmp3() : bankListBean.getBgmp3();
                            AudioPlayerManager.getInstance().addPlayer(url);
                        }
                        // Emits the filled response once and completes.
                        return new ObservableSource<TenorTrainBean>() {
                            @Override
                            public void subscribe(Observer<? super TenorTrainBean> observer) {
                                observer.onNext(response);
                                observer.onComplete();
                            }
                        };
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonObserver<TenorTrainBean>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                TenorTrainPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(final TenorTrainBean data) {
                // Runs on the main thread after observeOn; code 1 means the data is ready and its
                // audio has been loaded.
                view.success(1, data);
            }

            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // Code -1 carries the error message as its payload.
                view.success(-1, msg);
            }

            @NotNull
            @Override
            public IView getView() {
                return view;
            }
        });
    }

    /**
     * The caller supplies the record fields, and they are posted as given.
     */
    public void saveTenorRecord(HashMap<String, Object> params) {
        final IView view = (IView) getView();
        HttpUtils.Companion.post("open/tenor/saveRecord", params, TrainHonorsBean.class)
                .compose(new Transformer<TrainHonorsBean>().configSchedulers(view.getLoadingView())).subscribe(new CommonObserver<TrainHonorsBean>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                TenorTrainPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(TrainHonorsBean data) {
                view.success(2, data);
            }


            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // Unlike the rhythm save, a failed tenor save does not call success(-1), so the
                // view only sees the toast.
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
