/*
 * Row binder for a multitype list that inflates item_sydeto_flash for each SydeToList item. Its
 * bind step sets nothing from the item, so every row shows the layout as it is defined.
 */
package com.sydeto.news.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;

import io.reactivex.annotations.NonNull;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Maps a SydeToList item to a row inflated from item_sydeto_flash.
 */
public class FlashArticeBinder extends
    ItemViewBinder<MultiNewsArticleDataBean.SydeToList, FlashArticeBinder.ViewHolder> {

  /**
   * This NonNull comes from the RxJava annotations package, not androidx, unlike the annotations
   * in CollectionBinder.
   */
  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the row itself. parent is passed only so
    // the layout's params resolve against it.
    View root = inflater.inflate(R.layout.item_sydeto_flash, parent, false);
    return new FlashArticeBinder.ViewHolder(root);
  }

  @Override
  protected void onBindViewHolder(FlashArticeBinder.ViewHolder holder,
      MultiNewsArticleDataBean.SydeToList news) {

  }

  /**
   * Holds no view references, since nothing in the row is set per item.
   */
  class ViewHolder extends RecyclerView.ViewHolder{
    ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
