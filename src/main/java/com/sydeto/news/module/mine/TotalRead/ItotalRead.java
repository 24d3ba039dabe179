package com.sydeto.news.module.mine.TotalRead;

import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

public interface ItotalRead {

    /**
     * Gets the articles from one response on the main thread. The list may be empty.
     */
    void onSucessLoad(List sourceArray);

    /**
     * Drops the request when the screen is destroyed.
     */
    <X> AutoDisposeConverter<X> bindAutoDispose();

}
