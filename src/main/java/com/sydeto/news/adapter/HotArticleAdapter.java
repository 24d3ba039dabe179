/*
 * Lists hot articles with carousel blocks mixed in. An element that is a HotSubjectModel becomes a
 * block of two auto-scrolling horizontal lists, and any other element is bound as a
 * HotListMode.HotModel article row. An article row shows category, picture, reading time, title,
 * number and up to three underlined labels, and a tap calls NewsCommentActivity.launchTopArticle.
 * A carousel block splits its model's data into two halves, gives each half its own
 * AutoPollAdapter, and starts each list right after binding. The list is held as passed.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.hotNews.HotListMode;
import com.sydeto.news.bean.hotNews.HotSubjectModel;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HotArticleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List listModes;
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder by the literal values 1 and 2.
     */
    private int HOT_TYPE = 1, HOT_SUBJECT_TYPE = 2; //选项类型分类

    public HotArticleAdapter(Context context, List<HotListMode> data) {
        this.context = context;
        this.listModes = data;
    }

    @Override
    public int getItemCount() {
        return listModes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!(listModes.get(position) instanceof HotSubjectModel)) {
            return HOT_TYPE;
        } else {        //热文化轮播
            return HOT_SUBJECT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tests the element's class rather than the holder type. Both give the same answer,
        // because getItemViewType uses the same test.
        if (listModes.get(position) instanceof HotSubjectModel) {
            SubJectHolder subjectHolder = (SubJectHolder) holder;
            HotSubjectModel model = (HotSubjectModel) listModes.get(position);

            // Empty data hides both carousels, and returning here creates no adapters.
            if (model == null || model.getData().size() <= 0) {
                subjectHolder.recyclerView_top.setVisibility(View.GONE);
                subjectHolder.recyclerView_bottom.setVisibility(View.GONE);
                return;
            }
            // The top list gets the first half, rounded down, and the bottom list gets the rest.
            // With 5 items, top shows indices 0 to 1 and bottom shows 2 to 4. With one item, top
            // is empty.
            int CutoffPoint = model.getData().size() / 2;
            //轮播图
            AutoPollAdapter topAdapter = new AutoPollAdapter(context, model.getData().subList(0, CutoffPoint));
            subjectHolder.recyclerView_top.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            subjectHolder.recyclerView_top.setAdapter(topAdapter);
            subjectHolder.recyclerView_top.start();

            //轮播图
            AutoPollAdapter bottomAdapter = new AutoPollAdapter(context, model.getData().subList(CutoffPoint, model.getData().size()));
            subjectHolder.recyclerView_bottom.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            subjectHolder.recyclerView_bottom.setAdapter(bottomAdapter);
            subjectHolder.recyclerView_bottom.start();

        } else {
            Holder articleHolder = (Holder) holder;
            final HotListMode.HotModel hotModel = (HotListMode.HotModel) listModes.get(position);
            articleHolder.tv_tag.setText(hotModel.getClassification_name());
            ImageLoadHelper.loadWith(context, articleHolder.img_news_icon, hotModel.getImg_url());
            // The minutes are shown followed by "分钟阅读", so 3 becomes "3分钟阅读".
            articleHolder.tv_read_time.setText(hotModel.getRead_time() + "分钟阅读");
            articleHolder.tv_title.setText(hotModel.getTitle());
            articleHolder.tv_num.setText(hotModel.getSerial_number());
            articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCommentActivity.launchTopArticle(hotModel);
                }
            });

            List<TextView> list = new ArrayList();
            list.add(articleHolder.tv_tagstr1);
            list.add(articleHolder.tv_tagstr2);
            list.add(articleHolder.tv_tagstr3);
            // A recycled row may still show another article's tags, so all three start hidden.
            for (TextView tag : list) tag.setVisibility(View.GONE);
            if (ListUtils.isEmpty(hotModel.getLabels())) {
                return;
            }
            // Labels past the third are cut from the model itself, so later binds see the
            // shortened list. Only three tag views exist.
            if (hotModel.getLabels().size() > 3) {
                hotModel.setLabels(hotModel.getLabels().subList(0, 3));
            }
            for (int i = 0; i < hotModel.getLabels().size(); i++) {
                TextView tagView = list.get(i);
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(hotModel.getLabels().get(i));
                // setFlags replaces every paint flag with the underline flag, which also drops
                // anti-aliasing, so the next line sets it again.
                tagView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tagView.getPaint().setAntiAlias(true);//抗锯齿
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //选择布局类型
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Any other type code leaves the holder null. getItemViewType only returns 1 or 2.
        switch (viewType) {
            case 1:
                View view_y = inflater.inflate(R.layout.item_hot_article, parent, false);
                holder = new Holder(view_y);
                break;
            case 2:
                View view_t = inflater.inflate(R.layout.item_hot_subject, parent, false);
                holder = new SubJectHolder(view_t);
                break;
        }
        return holder;
    }

    //普通item
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv_tag;
        ImageView img_news_icon;
        TextView tv_num;
        TextView tv_num_en;
        TextView tv_tagstr1;
        TextView tv_tagstr2;
        TextView tv_tagstr3;
        TextView tv_read_time;
        TextView tv_title;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_tag = itemView.findViewById(R.id.tv_news_tag);
            img_news_icon = itemView.findViewById(R.id.img_article);
            tv_num = itemView.findViewById(R.id.tv_sort);
            tv_num_en = itemView.findViewById(R.id.tv_sort_en);
            tv_read_time = itemView.findViewById(R.id.tv_hotnew_time);
            tv_title = itemView.findViewById(R.id.tv_hotNews_title);
            tv_tagstr1 = itemView.findViewById(R.id.tv_tag_one);
            tv_tagstr2 = itemView.findViewById(R.id.tv_tag_two);
            tv_tagstr3 = itemView.findViewById(R.id.tv_tag_three);
        }
    }

    // 轮播图item
    public static class SubJectHolder extends RecyclerView.ViewHolder {
        /**
         * Both are AutoPollRecyclerView, and the bind calls start() on each after setting its
         * adapter.
         */
        AutoPollRecyclerView recyclerView_top;
        AutoPollRecyclerView recyclerView_bottom;

        public SubJectHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView_top = itemView.findViewById(R.id.ry_top);
            recyclerView_bottom = itemView.findViewById(R.id.ry_bottom);
        }
    }
}
