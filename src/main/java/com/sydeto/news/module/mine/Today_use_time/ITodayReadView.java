/*
 * Callback through which TodayReadTimePresenter hands a loaded ReadRecoder back to its screen.
 */
package com.sydeto.news.module.mine.Today_use_time;

import com.sydeto.news.bean.mine.ReadRecoder;

public interface ITodayReadView {
    void onLoadSuccess(ReadRecoder readRecoder);

}
