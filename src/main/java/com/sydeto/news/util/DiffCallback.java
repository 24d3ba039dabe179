/*
 * Computes the difference between an old and a new MultiTypeAdapter item list. It then applies the
 * resulting insert, remove, move and change notifications to the adapter, so callers swap lists
 * through create instead of notifying the adapter by hand.
 */
package com.sydeto.news.util;

import androidx.recyclerview.widget.DiffUtil;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class DiffCallback extends DiffUtil.Callback {

  private final Items mOldItems;
  private final Items mNewItems;

  private DiffCallback(Items oldItems, Items newItems) {
    mOldItems = oldItems;
    mNewItems = newItems;
  }

  public static void create(Items oldItems, Items newItems, MultiTypeAdapter adapter) {
    DiffCallback callback = new DiffCallback(oldItems, newItems);
    // The true flag asks DiffUtil to also detect moved items, at extra computing cost.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
    diffResult.dispatchUpdatesTo(adapter);
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    // Two items count as unchanged when their hash codes match; DiffUtil asks this only after
    // areItemsTheSame has paired them.
    return mOldItems.get(oldItemPosition).hashCode() == mNewItems.get(newItemPosition).hashCode();

  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    return mOldItems.get(oldItemPosition).equals(mNewItems.get(newItemPosition));

  }

  @Override
  public int getNewListSize() {
    // A null list counts as empty, so every item on the other side is reported as inserted or
    // removed.
    return mNewItems != null ? mNewItems.size() : 0;
  }

  @Override
  public int getOldListSize() {
    return mOldItems != null ? mOldItems.size() : 0;
  }
}
