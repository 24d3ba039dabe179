/*
 * Fetches pages of flash news from the server with Retrofit and RxJava and turns them into one
 * growing list of rows for the view. doRefresh (scroller 0) and doLoadMoreData (scroller 1) go
 * through loadData, which builds the request map and a last_time cursor. doLoadData then adds base
 * parameters, subscribes and merges each response into dataList on the main thread. The presenter
 * owns dataList across all requests and passes that same list to the view through doSetAdapter or
 * doSetMoreAdapter. Date header rows, which only carry a date string, are placed ahead of the
 * events.
 */
package com.sydeto.news.module.flash;

import android.text.TextUtils;

import com.sydeto.news.api.IFlashApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.bean.flash.Flashbean;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashPresenter implements IFlashView.Presenter{


    private static final String            TAG                = "FlashPresenter";
    private              IFlashView.View   view;
    /**
     * Holds date header rows and event rows in display order; after the first page, index 0 is a
     * header row.
     */
    private              List<FlashItemBean> dataList = new ArrayList<>();
    private              String            dateDragString;


    public FlashPresenter(IFlashView.View view) {
        this.view = view;
    }

    /**
     * 加载数据
     */
    private void loadData(int scroller) {

        // scroller is stored as an Integer because onNext casts it back with (int), and first_time
        // is always 0 here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppUser.getInstance().getUser_id());
        map.put("limit",10);
        map.put("scroller",scroller);
        map.put("first_time",0);
        if(ListUtils.isEmpty(dataList)){
            // With nothing loaded yet, last_time 0 asks the server for the newest events.
            map.put("last_time",0);
        }else {

            long last_time = 0;
            if(dataList.get(dataList.size() - 1) instanceof FlashItemBean){
                // The pub_time of the last row becomes the paging cursor, so the next page
                // continues after what is already shown.
                last_time = dataList.get(dataList.size() - 1).getPub_time();
            }
            FlashItemBean flashItemBean = null;
            if(dataList.size()>=2){
                flashItemBean = dataList.get(1);
            }else {
                flashItemBean = dataList.get(0);
            }

            map.put("last_time",last_time);

        }
        doLoadData(map);
    }

    @Override
    public void doLoadData(HashMap<String, Object> map) {

        // putAll runs after the base parameters are built, so a key in the caller's map overrides
        // a base key of the same name.
        HashMap<String, Object> mParams = ParameterUtil.paramentMap();
        mParams.putAll(map);
        IFlashApi mapi = RetrofitFactory.getRetrofit().create(IFlashApi.class);
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch the view directly. bindAutoDispose ties the subscription to the
        // view's lifecycle.
        mapi.getFlshList(mParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.<Flashbean>bindAutoDispose())
                .subscribe(new Observer<Flashbean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onError(Throwable e) {
                        // Every terminal path hides the loading indicator that doRefresh shows.
                        view.onHideLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.onHideLoading();
                    }

                    @Override
                    public void onNext(Flashbean flashbean) {
                        view.onHideLoading();
                        // A scroller 0 request with first_time 0 replaces the list instead of
                        // merging into it, unless it came back empty: then the view keeps what it
                        // shows. scroller must be stored as an Integer or the cast throws, and
                        // first_time must be present.
                        if(!ListUtils.isEmpty(dataList) && !ListUtils.isEmpty(flashbean.getData())
                                && map.get("first_time").toString().equals("0")
                                && (int)map.get("scroller") == 0){
                            dataList.clear();
                        }

                        if(!ListUtils.isEmpty(flashbean.getData())){
                            List<FlashItemBean> addList= new ArrayList<>();


                            // A first page, or a list just cleared by a refresh, always starts
                            // with a header built from the first day's date.
                            if(ListUtils.isEmpty(dataList)){//第一页
                                FlashItemBean headerBean = new FlashItemBean();
                                headerBean.setDateString(flashbean.getData().get(0).getDay() + "财经快讯陪伴您每一天");
                                addList.add(headerBean);

                            }else {
                                //判断第一条数据时不时在不是今天
                                String time = flashbean.getData().get(0).getDay();
                                // Today is formatted as "yyyy年MM月dd日" and compared as a string
                                // with the server's day. A header is added only when they differ,
                                // so the day string must use that exact format for the check to
                                // match.
                                if(!DateUtil.getDateToString(System.currentTimeMillis(),"yyyy年MM月dd日").equals(time)){
                                    FlashItemBean headerBean = new FlashItemBean();
                                    headerBean.setDateString(flashbean.getData().get(0).getDay() + "财经快讯陪伴您每一天");
                                    addList.add(headerBean);
                                }

                            }

                            // Flattens the day groups into one row per event, in server order.
                            // Only the first day of a batch gets a header.
                            for (int i = 0; i < flashbean.getData().size(); i++) {
                                Flashbean.OutFlash outFlash = flashbean.getData().get(i);

                                for (int j = 0; j < outFlash.getEvents().size(); j++) {

                                    FlashItemBean flashItemBean = new FlashItemBean();
                                    flashItemBean.setId(outFlash.getEvents().get(j).getId());
                                    flashItemBean.setContent(outFlash.getEvents().get(j).getContent());
                                    flashItemBean.setPub_time(outFlash.getEvents().get(j).getPub_time());

                                    flashItemBean.setGood(outFlash.getEvents().get(j).getGood());
                                    flashItemBean.setBad(outFlash.getEvents().get(j).getBad());
                                    flashItemBean.setPartake_img(outFlash.getEvents().get(j).getPartake_img());
                                    flashItemBean.setIs_good(outFlash.getEvents().get(j).getIs_good());
                                    flashItemBean.setIs_bad(outFlash.getEvents().get(j).getIs_bad());
                                    flashItemBean.setImg_url(outFlash.getEvents().get(j).getImg_url());
                                    flashItemBean.setInterpretation(outFlash.getEvents().get(j).getInterpretation());
                                    flashItemBean.setLevel(outFlash.getEvents().get(j).getLevel());
                                    flashItemBean.setQr_code_url(outFlash.getEvents().get(j).getQr_code_url());
                                    flashItemBean.setComment_count(outFlash.getEvents().get(j).getComment_count());
                                    addList.add(flashItemBean);
                                }
                            }


                            // On load-more, new rows go after the existing ones. An empty batch
                            // switches the footer to the no-more state instead.
                            if((int)map.get("scroller") == 1){ //上拉加载更多
                                if(ListUtils.isEmpty(addList)){
                                    view.onShowNoMore();
                                }else {
                                    dataList.addAll(addList);
                                    doSetMoreAdapter(dataList);
                                }

                            }else {//第一次加载布局刷新头部

                                if(ListUtils.isEmpty(dataList)){
                                    // After a scroller 0 refresh has cleared the list, this branch
                                    // simply fills it.
                                    dataList.addAll(addList);
                                }else {
                                    //刷新判断是否是日期（因为是拉的快讯）
                                    if(!TextUtils.isEmpty(addList.get(0).getDateString())){
                                        // This merge is only reached when the list is not empty,
                                        // i.e. when scroller is 0 and first_time is not "0". A
                                        // batch that begins with its own header goes at index 0;
                                        // otherwise it goes at index 1, below the existing top
                                        // header.
                                        dataList.addAll(0,addList);
                                    }else {
                                        dataList.addAll(1,addList);
                                    }
                                }
                                // The view resets its items and scrolls to the top.
                                doSetAdapter(dataList);
                            }
                        } else if ((int) map.get("scroller") == 1) {
                            // No older events: the footer becomes the end marker.
                            view.onShowNoMore();
                        }
                    }
                });
    }

    @Override
    public void doLoadMoreData() {
        // Load-more shows no loading indicator. The view's canLoadMore flag keeps these calls from
        // overlapping.
        loadData(1);
    }

    @Override
    public void doRefresh() {
        // Shows the loading indicator first; every response path in doLoadData hides it again.
        view.onShowLoading();
        loadData(0);
    }

    @Override
    public void doSetAdapter(List<FlashItemBean> dataList) {
        // Passes the presenter's own dataList; the view copies it into a new Items list before
        // diffing.
        view.onSetAdapter(dataList);
    }

    @Override
    public void doSetMoreAdapter(List<FlashItemBean> dataList) {
        view.onSetMoreAdapter(dataList);
    }



    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }

    @Override
    public void doShowNoMore() {
        view.onShowNoMore();
    }
}
