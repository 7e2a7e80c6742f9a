/*
 * Fetches rhythm-training data for the list screen. One request loads the levels of a category;
 * the other fetches a level's questions, preloads their audio and opens the training activity.
 * Both methods read the attached view once through getView(), cast it to IView and keep that
 * reference for every callback. Each subscription's Disposable is handed to the base presenter
 * through add(). startRhythmTrain works in a fixed order: show the download dialog, request,
 * release old players, load node and question audio, then on the main thread close the dialog and
 * start the activity.
 */
package app.train.presenter;

import android.content.Context;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import mibedex.yinji100.app.train.bean.RhythmTrainBean;
import mibedex.yinji100.app.train.bean.TenorBean;
import mibedex.yinji100.app.train.view.RhythmTrainActivity;

public class RhythmListPresenter<T> extends BaseSimplePresenter<T> {
    /**
     * Loads the category's level list as a JSON string and parses it into TenorBean items.
     * categoryId is passed back as the first argument of view.success, so the view knows which
     * category the list belongs to.
     */
    public void loadRhythmTrain(final int categoryId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryid", categoryId);
        final IView view = (IView) getView();
        HttpUtils.Companion.get("open/rhythm/list", params).compose(new Transformer<String>().configSchedulers(view.getLoadingView())).subscribe(new CommonObserver<String>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                // Hands the subscription to the base presenter through add(), the same step every
                // request in these presenters takes.
                RhythmListPresenter.this.add(disposable);
            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the ArrayList<TenorBean> element type, which
                // erasure would otherwise lose, so Gson builds TenorBean items rather than generic
                // maps.
                List<TenorBean> nodeBanks = gson.fromJson(s, new TypeToken<ArrayList<TenorBean>>() {
                }.getType());
                view.success(categoryId, nodeBanks);
            }

            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // A failed list load only shows the message as a toast; view.success is not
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
     * The download dialog is shown before the request, so both outcomes deal with it: onSuccess
     * calls closeDownloadDialog and doOnError cancels the download view.
     */
    public void startRhythmTrain(final Context context, final int levelId, final int level) {
        final IView view = (IView) getView();
        view.getDownloadView().show();
        HttpUtils.Companion.get("open/rhythm/train?levelid=" + levelId, RhythmTrainBean.class)
                .subscribeOn(Schedulers.io()).flatMap(new Function<RhythmTrainBean, ObservableSource<RhythmTrainBean>>() {
            @Override
            public ObservableSource<RhythmTrainBean> apply(final RhythmTrainBean response) throws JSONException {
                // Preload the node and question audio before the train screen opens
                AudioPlayerManager.getInstance().releasePlayers();
                // Every step below adds players, so releasePlayers() must stay above them rather than
                // after.
                Gson gson = new Gson();
                // getRhythmNodes returns a plain Object, so it is written back to JSON with Gson
                // and reread as a JSONObject whose keys are the node ids. For example, a key "12"
                // yields a RhythmNodesBean built from that entry and a player loaded under the
                // name "12".
                Object rhythmNodesBeans = response.getRhythmNodes();
                String node = gson.toJson(rhythmNodesBeans);
                JSONObject objectNode = new JSONObject(node);
                Iterator<String> keys = objectNode.keys();
                HashMap<String, RhythmTrainBean.RhythmNodesBean> hashMap = new HashMap<>();
                while (keys.hasNext()) {
                    String nodeId = keys.next();
                    RhythmTrainBean.RhythmNodesBean notesBeanNew = new RhythmTrainBean.RhythmNodesBean();
                    JSONObject object = objectNode.optJSONObject(nodeId);
                    // optString and optInt return an empty string and 0 when a field is missing,
                    // so a node without audiourl still gets a bean and a loadPlayer call.
                    String url = object.optString("audiourl");
                    notesBeanNew.setAudiourl(url);
                    notesBeanNew.setId(object.optInt("id"));
                    notesBeanNew.setImgurl(object.optString("imgurl"));
                    notesBeanNew.setName(object.optString("name"));
                    AudioPlayerManager.getInstance().loadPlayer(nodeId, url);
                    hashMap.put(nodeId, notesBeanNew);
                }
                // The rebuilt map is stored on the response, so the typed node beans travel with
                // it into the intent extra.
                response.setRhythmNodesMap(hashMap);
                List<RhythmTrainBean.RhythmBankListBean> banks = response.getRhythmBankList();
                // Question audio is added without a key, one player per bank entry in list order,
                // after all the keyed node players.
                for (RhythmTrainBean.RhythmBankListBean bankListBean : banks) {
                    AudioPlayerManager.getInstance().addPlayer(bankListBean.getTestaudio());
                }

                // Wraps the already-filled response in a source that emits it once and completes,
                // so downstream sees exactly one item per request.
                return new ObservableSource<RhythmTrainBean>() {
                    @Override
                    public void subscribe(Observer<? super RhythmTrainBean> observer) {
                        observer.onNext(response);
                        observer.onComplete();
                    }
                };
            }
        }).observeOn(AndroidSchedulers.mainThread()).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new CommonObserver<RhythmTrainBean>() {
            @Override
            public void doOnSubscribe(@NotNull Disposable disposable) {
                RhythmListPresenter.this.add(disposable);
            }

            // Runs on the main thread because of the observeOn before it, which starting an
            // activity needs. The throttleFirst upstream lets only the first result within one
            // second through.
            @Override
            public void onSuccess(final RhythmTrainBean data) {
                view.closeDownloadDialog();
                Intent intent = new Intent(context, RhythmTrainActivity.class);
                intent.putExtra("id", levelId);
                intent.putExtra("level", level);
                // data carries the node map set in the flatMap step; id and level are the caller's
                // values, passed through unchanged.
                intent.putExtra("data", data);
                context.startActivity(intent);
            }

            @Override
            public void doOnError(int errCode, @Nullable String msg) {
                // On failure the download view is cancelled instead of closed, the message is
                // shown as a toast, and no activity is started.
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
