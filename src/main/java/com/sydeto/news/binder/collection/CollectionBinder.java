/*
 * Binds a saved collection entry to an item_collection row that shows its formatted collection
 * time, its title and an optional thumbnail. Tapping the row opens the comment screen. The tap
 * builds a SydeToList from the item's object type, id and phase count, and that object is all
 * NewsCommentActivity.launch receives.
 */
package com.sydeto.news.binder.collection;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.collection.CollectionBean;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.TimeUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class CollectionBinder extends ItemViewBinder<CollectionBean.CollectionItem, CollectionBinder.ViewHolder> {

  @Override
  protected void onBindViewHolder(@NonNull CollectionBinder.ViewHolder holder,
      @NonNull CollectionBean.CollectionItem item) {
    holder.tv_date.setText(TimeUtil.fullDate(item.getCollection_time()));
    holder.tv_content.setText(item.getTitle());
    // TextUtils.isEmpty covers both null and "", so neither value triggers an image load; a
    // recycled row then drops the thumbnail (and any load) of the item it showed before.
    if (!TextUtils.isEmpty(item.getThumbnail())) {
      ImageLoadHelper.loadWith(holder.itemView.getContext(), holder.img_icon, item.getThumbnail());
    } else {
      Picasso.get().cancelRequest(holder.img_icon);
      holder.img_icon.setImageDrawable(null);
    }

    // A new SydeToList is made on every bind, and the click lambda captures this bind's instance.
    // Its other fields stay at their defaults: zero for numbers and null for strings and lists.
    MultiNewsArticleDataBean.SydeToList sydeToList = new MultiNewsArticleDataBean.SydeToList();
    sydeToList.setType(item.getObj_type());
    sydeToList.setId(item.getObj_id());
    sydeToList.setPhase_count(item.getPhase_count());

    // throttleFirst lets the first click through and drops any further clicks for one second. For
    // example, a double tap 300 ms apart launches the comment screen only once.
    RxView.clicks(holder.itemView)
          .throttleFirst(1, TimeUnit.SECONDS)
          .subscribe(o -> NewsCommentActivity.launch(sydeToList));
  }

  @NonNull
  @Override
  protected CollectionBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_collection, parent, false);
    return new CollectionBinder.ViewHolder(itemView);
  }

  /**
   * Caches the three views once, so binding a recycled row does not search the layout again.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_date;
    private TextView tv_content;
    private ImageView img_icon;

    ViewHolder(View itemView) {
      super(itemView);
      // The date text goes into the view whose layout id is tv_time.
      tv_date = itemView.findViewById(R.id.tv_time);
      tv_content = itemView.findViewById(R.id.tv_content);
      img_icon = itemView.findViewById(R.id.img_icon);
    }
  }


}
