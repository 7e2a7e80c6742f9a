/*
 * Drives the rhythm training screen: it refetches a level's questions, preloads the node and
 * question audio and posts the result back, and it saves a finished session's record. Every
 * outcome reaches the view through success(code, payload): 1 with the RhythmTrainBean, 2 with the
 * TrainHonorsBean returned by the save, and -1 on any failure. Both methods capture the IView once
 * and register their Disposable with the base presenter through add().
 */
package app.train.presenter;

import app.device.AudioPlayerManager;

import com.google.gson.Gson;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import mibedex.yinji100.app.train.bean.RhythmTrainBean;
import mibedex.yinji100.app.train.bean.TrainHonorsBean;

public class RhythmTrainPresenter<T> extends BaseSimplePresenter<T> {

    /**
     * Unlike the list presenter, this path passes the download view to the Transformer instead of
     * showing and closing a dialog itself, and it reports to the view rather than starting an
     * activity.
     */
    public void loadRhythmTrain(final int levelId) {
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/rhythm/train?levelid=" + levelId, RhythmTrainBean.class)
                .compose(new Transformer<RhythmTrainBean>().configSchedulers(view.getDownloadView())).subscribeOn(Schedulers.io()).flatMap(new Function<RhythmTrainBean, ObservableSource<RhythmTrainBean>>() {
            @Override
            public ObservableSource<RhythmTrainBean> apply(final RhythmTrainBean response) throws JSONException {
                // Preload the node and question audio before the result is delivered
                AudioPlayerManager.getInstance().releasePlayers();
                // Every step below adds players, so releasePlayers() must stay above them.
                Gson gson = new Gson();
                // The nodes come back untyped, so they are serialised with Gson and reparsed with
                // org.json to walk their keys. Each key becomes both the map key and the name of
                // the preloaded player.
                Object rhythmNodesBeans = response.getRhythmNodes();
                String node = gson.toJson(rhythmNodesBeans);
                // A JSONException thrown here escapes apply, and flatMap turns it into an error on
                // the stream instead of a result.
                JSONObject objectNode = new JSONObject(node);
                Iterator<String> keys = objectNode.keys();
                HashMap<String, RhythmTrainBean.RhythmNodesBean> hashMap = new HashMap<>();
                while (keys.hasNext()) {
                    String nodeId = keys.next();
                    RhythmTrainBean.RhythmNodesBean notesBeanNew = new RhythmTrainBean.RhythmNodesBean();
                    JSONObject object = objectNode.optJSONObject(nodeId);
                    String url = object.optString("audiourl");
                    notesBeanNew.setAudiourl(url);
                    notesBeanNew.setId(object.optInt("id"));
                    notesBeanNew.setImgurl(object.optString("imgurl"));
                    notesBeanNew.setName(object.optString("name"));
                    AudioPlayerManager.getInstance().loadPlayer(nodeId, url);
                    hashMap.put(nodeId, notesBeanNew);
                }
                response.setRhythmNodesMap(hashMap);
                List<RhythmTrainBean.RhythmBankListBean> banks = response.getRhythmBankList();
                // One player per question is added for its test audio, after all node players, in
                // the order of the bank list.
                for (RhythmTrainBean.RhythmBankListBean bankListBean : banks) {
                    AudioPlayerManager.getInstance().addPlayer(bankListBean.getTestaudio());
                }

                // Emits the prepared response once and completes.
                return new ObservableSource<RhythmTrainBean>() {
                    @Override
                    public void subscribe(Observer<? super RhythmTrainBean> observer) {
                        observer.onNext(response);
                        observer.onComplete();
                    }
                };
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonObserver<RhythmTrainBean>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                RhythmTrainPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(final RhythmTrainBean data) {
                // Code 1 tells the view the training data is ready and its audio has already been
                // loaded.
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
     * Posts the caller-built params map to the save endpoint as given; its keys are not checked
     * here.
     */
    public void saveRhythmRecord(HashMap<String, Object> params) {
        final IView view = (IView) getView();
        HttpUtils.Companion.post("open/rhythm/saveRecord", params, TrainHonorsBean.class)
                .compose(new Transformer<TrainHonorsBean>().configSchedulers(view.getLoadingView()))
                .subscribe(new CommonObserver<TrainHonorsBean>() {
                    @Override
                    public void doOnSubscribe(@NotNull Disposable disposable) {
                        RhythmTrainPresenter.this.add(disposable);
                    }

                    @Override
                    public void onSuccess(TrainHonorsBean data) {
                        // Code 2 hands the returned honours bean to the view.
                        view.success(2, data);
                    }


                    @Override
                    public void doOnError(int errCode, @Nullable String msg) {
                        // A failed save also reports -1, but with an empty payload, so code -1
                        // alone does not tell the view which request failed.
                        view.success(-1, "");
                    }

                    @NotNull
                    @Override
                    public IView getView() {
                        return view;
                    }
                });
    }
}
