package com.sydeto.news.module.mine.TotalRead;

import java.util.List;

public interface ItotalRead {

    /**
     * Gets the articles from one response on the main thread. The list may be empty.
     */
    void onSucessLoad(List sourceArray);

}
