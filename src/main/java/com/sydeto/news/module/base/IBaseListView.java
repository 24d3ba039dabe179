/*
 * Adds list-filling, paging-end and comment callbacks to the basic view contract.
 */
package com.sydeto.news.module.base;

import java.util.List;

public interface IBaseListView<T> extends IBaseView<T> {

    void onSetAdapter(List<?> itemData);

    void onSetMoreAdapter(List<?> itemData);

    void onShowNoMore();

    void sendComment();

}
