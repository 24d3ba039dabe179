/*
 * Both branches of doLoadData do their work on an IO thread and deliver on the main thread through
 * doSetAdapter, which forwards to the view. requestType 2 asks the server for the user's collected
 * music. Any other value reads the local download table and removes entries whose download has not
 * finished. The server branch fills the audioList field, while the database branch hands over the
 * list returned by the query.
 */
package com.sydeto.news.module.mine;

import android.content.Context;

import com.sydeto.news.api.ICollectionApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.download.FeSQLiteHelper;
import com.sydeto.news.module.audioplayer.IAudio;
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

/**
 * Loads the audio list for SydetoMusicActivity: collected music from the server, or downloaded
 * items from the local database.
 */
public class SydetoMinePresenter implements IAudio.Presenter {

    private IAudio.View view;
    /**
     * An ArrayList, which SydetoMusicActivity.doSetAdapter depends on when it casts the list it
     * receives; the same object goes to the view on each server load.
     */
    private List<AudioBean.AudioModel> audioList = new ArrayList<>();
    private Context context;
    public SydetoMinePresenter(Context context, IAudio.View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void doLoadData(int requestType, long parameter) {

        // SydetoMusicActivity passes its audio_type here, so 2 means collected music and its
        // default of 1 takes the database branch.
        if (requestType == 2) {
            HashMap<String, Object> parms = ParameterUtil.paramentMap();
            parms.put("user_id", AppUser.getInstance().getUser_id());
            RetrofitFactory.getRetrofit()
                    .create(ICollectionApi.class)
                    .getMusicCollection(parms)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AudioBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(AudioBean value) {

                            // An empty reply still reaches the view, so the activity can show its
                            // no-data image.
                            if (!ListUtils.isEmpty(value.getData())) {
                                audioList.addAll(value.getData());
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
        } else {
            // The query sits inside Observable.create so that subscribeOn below moves the database
            // reads off the main thread; one list is emitted, then completion.
            Observable.create(new ObservableOnSubscribe<List<AudioBean.AudioModel>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AudioBean.AudioModel>> emitter) throws Exception {
                    ArrayList<AudioBean.AudioModel> lists = FeSQLiteHelper.getInstance(context).queryLists();
                    if (!ListUtils.isEmpty(lists)) {
                        // drop entries that are still being downloaded
                        Iterator<AudioBean.AudioModel> iterator = lists.iterator();
                        while (iterator.hasNext()) {
                            AudioBean.AudioModel model = iterator.next();
                            // The download key is the id and title joined as text: id 12 with
                            // title "Morning" gives "12Morning".
                            boolean downloading = FeSQLiteHelper.getInstance(context).isDownloading(model.getA_id() + model.getTitle());
                            if (downloading) {
                                // Removal goes through the iterator because calling lists.remove
                                // during this traversal would throw
                                // ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                    }
                    emitter.onNext(lists);
                    emitter.onComplete();
                }
            })            .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<AudioBean.AudioModel>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<AudioBean.AudioModel> value) {
                            // The query's ArrayList is passed on as is, which the activity's cast
                            // also requires.
                            doSetAdapter(value);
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
    public void doLoadMoreData(int requestType, long parameter) {

    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doSetAdapter(List<AudioBean.AudioModel> datas) {
        view.doSetAdapter(datas);
    }

    @Override
    public void doShowNetError() {

    }
}
