/*
 * Inflates the item_loading row for a LoadingBean and, on each bind, tints its indeterminate
 * progress spinner with a color taken from SettingUtil. The holder looks up the progress bar once
 * when it is created. onBindViewHolder then picks a tinting path based on the API level.
 */
package com.sydeto.news.binder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.util.SettingUtil;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingBean item) {
        // Fetched again on every bind rather than cached in the binder, so each bind uses whatever
        // color SettingUtil returns at that moment.
        int color = SettingUtil.getInstance().loadingColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an SRC_IN color filter keeps the drawable's alpha shape and
            // replaces its own color with the chosen one.
            holder.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            // Below Lollipop, DrawableCompat needs its own wrapper to apply a tint. The drawable
            // is tinted through that wrapper, and the bar is then given the unwrapped drawable
            // back.
            Drawable wrapDrawable = DrawableCompat.wrap(holder.progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, color);
            holder.progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            // progress_footer must exist in item_loading, or progressBar stays null and the first
            // bind fails on getIndeterminateDrawable.
            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}
