package app.train.presenter;

import app.device.AudioPlayerManager;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.http.intercepter.Transformer;
import com.talralia.baselibrary.http.subscriber.CommonObserver;
import com.talralia.baselibrary.mvp.contact.IView;
import com.talralia.baselibrary.mvp.presenter.BaseSimplePresenter;

import d.a.e1.b_2;
import d.a.g0;
import d.a.i0;
import d.a.s0.d.a_2;
import d.a.u0.c_2;
import d.a.x0.o;

import i.c.a.d_2;
import i.c.a.e_2;

import java.util.HashMap;
import java.util.List;

import mibedex.yinji100.app.train.bean.TenorTrainBean;
import mibedex.yinji100.app.train.bean.TrainHonorsBean;

/**
 * Tags passed to view.success: 1 for level data, 2 for the save result, -1 for a load failure
 * carrying the error message.
 */
public class TenorTrainPresenter<T> extends BaseSimplePresenter<T> {
    public void loadTenorTrain(final int levelId, final boolean isDecompose) {
        final IView view = (IView) getView();
        // The download view is driven by the Transformer, so nothing here shows or cancels it by
        // hand.
        HttpUtils.Companion.get("open/tenor/train?levelid=" + levelId, TenorTrainBean.class)
                .a(new Transformer<TenorTrainBean>().configSchedulers(view.getDownloadView())).c(b_2.b())
                .o(new o<TenorTrainBean, g0<TenorTrainBean>>() {
                    @Override
                    public g0<TenorTrainBean> apply(final TenorTrainBean response) {
                        // Preload either the decomposed or the accompaniment audio of each question
                        AudioPlayerManager.getInstance().release2();
                        List<TenorTrainBean.TenorBankListBean> tenorBankListBeans = response.getTenorBankList();
                        // One addPlayer per question, choosing fjmp3 or bgmp3 from isDecompose. An
                        // empty bank list adds no players and still emits the response.
                        for (TenorTrainBean.TenorBankListBean bankListBean : tenorBankListBeans) {
                            String url = isDecompose ? bankListBean.getFjmp3() : bankListBean.getBgmp3();
                            AudioPlayerManager.getInstance().addPlayer(url);
                        }
                        return new g0<TenorTrainBean>() {
                            @Override
                            public void a(i0<? super TenorTrainBean> observer) {
                                observer.a(response);
                                observer.onComplete();
                            }
                        };
                    }
                }).a(a_2.a()).a(new CommonObserver<TenorTrainBean>() {
            @Override
            public void doOnSubscribe(@d_2 c_2 disposable) {
                TenorTrainPresenter.this.add(disposable);
            }

            @Override
            public void a(final TenorTrainBean data) {
                view.success(1, data);
            }

            @Override
            public void doOnError(int errCode, @e_2 String msg) {
                // The error message is handed over as the data under tag -1.
                view.success(-1, msg);
            }

            @d_2
            @Override
            public IView getView() {
                return view;
            }
        });
    }

    /**
     * A failed save only shows a toast. view.success is not called, so the view never gets a -1
     * from this request.
     */
    public void saveTenorRecord(HashMap<String, Object> params) {
        final IView view = (IView) getView();
        HttpUtils.Companion.post("open/tenor/saveRecord", params, TrainHonorsBean.class)
                .a(new Transformer<TrainHonorsBean>().configSchedulers(view.getLoadingView())).a(new CommonObserver<TrainHonorsBean>() {
            @Override
            public void doOnSubscribe(@d_2 c_2 disposable) {
                TenorTrainPresenter.this.add(disposable);
            }

            @Override
            public void a(TrainHonorsBean data) {
                view.success(2, data);
            }


            @Override
            public void doOnError(int errCode, @e_2 String msg) {
                view.showToast(msg);
            }

            @d_2
            @Override
            public IView getView() {
                return view;
            }
        });
    }
}
