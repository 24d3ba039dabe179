/*
 * Defines the contract between the audio list screen and its presenter. The presenter loads pages
 * by type and last_time and hands the list to the view, which also receives the results of
 * favourite changes.
 */
package com.sydeto.news.module.audioplayer;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.List;

public interface IAudio {
    interface View{
        void onLoadData();

        void doSetAdapter(List<AudioBean.AudioModel> audioList);

        /**
         * Gets the server reply together with the row position and the requested favourite state.
         */
        void collect(BaseModel baseModel,int position,int is_favor);
    }

    interface Presenter extends IBasePresenter {
        /**
         * last_time 0 requests the first page. A non-zero value requests the page after that time.
         */
        void doLoadData(int type, long last_time);
        void doLoadMoreData( int type ,long last_time);

        void doSetAdapter(List<AudioBean.AudioModel> audioList);
    }
}
