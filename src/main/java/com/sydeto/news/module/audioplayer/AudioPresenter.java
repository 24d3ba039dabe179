/*
 * Fetches audio lists for an IAudio.View from the network or from the local download database, and
 * hands each result to the view through doSetAdapter. Requests run on the io scheduler and results
 * arrive on the Android main thread. The network loads share audioList. Only doLoadData with
 * last_time 0 clears it, so loadCollectionList's results are added after whatever the list already
 * holds. loadSaveList builds its own list and leaves audioList untouched, while collectObject only
 * passes the server reply back to the view.
 */
package com.sydeto.news.module.audioplayer;

import com.sydeto.news.InitApp;
import com.sydeto.news.api.IAudioApi;
import com.sydeto.news.api.ICollectionApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.download.FeDownloadManager;
import com.sydeto.news.download.FeSQLiteHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AudioPresenter implements IAudio.Presenter {
    private IAudio.View view;
    /**
     * A load from the start (last_time 0) clears this list; each page after it is added after what
     * was loaded before.
     */
    private List<AudioBean.AudioModel> audioList = new ArrayList<>();

    public AudioPresenter(IAudio.View view) {
        this.view = view;
    }

    /**
     * 获取精彩音频
     */
    @Override
    public void doLoadData(int type, long last_time) {
        HashMap<String, Object> parament = ParameterUtil.paramentMap();
        // The clearing happens when the request is made, before any reply, so a first-page load
        // that fails leaves audioList empty.
        if (last_time == 0) audioList.clear();
        // Type 1 fetches the page of audio older than last_time (0 for the newest). Any other type
        // fetches music for the current user.
        if (type == 1) {
            parament.put("last_time", last_time);
            RetrofitFactory.getRetrofit().create(IAudioApi.class)
                    .getAudio(parament)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AudioBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(AudioBean audioBean) {
                            // A page that ListUtils.isEmpty reports as empty adds nothing, but the
                            // view still gets the current list.
                            if (!ListUtils.isEmpty(audioBean.getData())) {
                                audioList.addAll(audioBean.getData());
                            }
                            doSetAdapter(audioList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure in these loads is routed to doShowNetError.
                            doShowNetError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // last_time is not sent here, so for this branch it only decides whether audioList is
            // cleared first.
            parament.put("user_id", AppUser.getInstance().getUser_id());
            RetrofitFactory.getRetrofit().create(IAudioApi.class)
                    .getMusic(parament)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AudioBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(AudioBean audioBean) {
                            if (!ListUtils.isEmpty(audioBean.getData())) {
                                audioList.addAll(audioBean.getData());
                            }
                            doSetAdapter(audioList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            doShowNetError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void doLoadMoreData(int type, long last_time) {
        // Load-more asks for the page after last_time, and its results are appended to the same
        // audioList.
        doLoadData(type, last_time);
    }

    /**
     * 收藏或取消收藏
     */
    public void collectObject(String id, int is_favor, int posotion) {
        // The favourite flag goes out as is_favorite. posotion is never sent; it is only handed
        // back to the view with the reply so the right row can be updated.
        HashMap<String, Object> parament = ParameterUtil.paramentMap();
        parament.put("m_id", id);
        parament.put("is_favorite", is_favor);
        parament.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit().create(IAudioApi.class)
                .collectMusic(parament)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // The view receives the raw server reply and must decide from it whether
                        // the change succeeded.
                        view.collect(baseModel, posotion, is_favor);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doShowNetError() {

    }

    @Override
    public void doSetAdapter(List<AudioBean.AudioModel> audioList) {
        // This passes the shared field itself rather than a copy, so the view is handed the
        // presenter's whole list each time.
        view.doSetAdapter(audioList);
    }

    /**
     * 获取收藏列表
     */
    public void loadCollectionList() {
        // Unlike doLoadData, this never clears audioList. Called after a music load, its results
        // are appended to that load's items.
        HashMap<String, Object> param = ParameterUtil.paramentMap();
        param.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit().create(ICollectionApi.class)
                .getMusicCollection(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AudioBean audioBean) {
                        if (!ListUtils.isEmpty(audioBean.getData())) {
                            audioList.addAll(audioBean.getData());
                        }
                        doSetAdapter(audioList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取已下载列表
     */
    public void loadSaveList() {
        // The database read and filtering run inside the Observable, so
        // subscribeOn(Schedulers.io()) keeps them off the main thread.
        Observable.create(new ObservableOnSubscribe<List<AudioBean.AudioModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AudioBean.AudioModel>> emitter) throws Exception {
                ArrayList<AudioBean.AudioModel> audioList = FeSQLiteHelper.getInstance(InitApp.AppContext).queryLists();
                if (!ListUtils.isEmpty(audioList)) {
                    // drop entries that are still downloading
                    Iterator<AudioBean.AudioModel> iterator = audioList.iterator();
                    while (iterator.hasNext()) {
                        AudioBean.AudioModel bean = iterator.next();
                        // The download key is a_id joined directly to title. For example, an a_id
                        // of 12 and a title of "Morning" look up "12Morning".
                        if (FeSQLiteHelper.getInstance(InitApp.AppContext).isDownloading(bean.getA_id()+bean.getTitle())) {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(audioList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean.AudioModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AudioBean.AudioModel> audioBeans) {
                        // Each model's audio_url is rewritten in place to its local file path, so
                        // playback uses the downloaded file. The resulting list is shown but not
                        // stored in audioList.
                        ArrayList<AudioBean.AudioModel> list = new ArrayList<>();
                        for (int i = 0; i < audioBeans.size(); i++) {
                            AudioBean.AudioModel model = audioBeans.get(i);
                            model.setAudio_url(FeDownloadManager.getInstance(InitApp.AppContext).getDownloadFilePath(model.getA_id(), model.getTitle(),"type_audio"));
                            list.add(model);
                        }
                        doSetAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
