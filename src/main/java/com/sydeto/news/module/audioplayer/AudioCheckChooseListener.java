/*
 * Bridges a check-choose popup to the audio screen: a button click registers this listener with
 * PopupWindowCheckChooseHelper, and a chosen item list is forwarded with the stored activity and
 * title to SydetoAudioActivity.onPopupChoice.
 */
package com.sydeto.news.module.audioplayer;

import com.sydeto.news.widget.PopupWindowCheckChoose;
import com.sydeto.news.widget.PopupWindowCheckChooseHelper;

import java.util.ArrayList;

public final class AudioCheckChooseListener implements PopupWindowCheckChoose.onEventLisenter {

    public final SydetoAudioActivity activity;
    public final String title;

    public AudioCheckChooseListener(SydetoAudioActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onClickButtom() {
        PopupWindowCheckChooseHelper.bindEventListener(this);
    }

    @Override
    public final void onItemClick(ArrayList arrayList) {
         SydetoAudioActivity.onPopupChoice(activity, title, arrayList);
    }
}
