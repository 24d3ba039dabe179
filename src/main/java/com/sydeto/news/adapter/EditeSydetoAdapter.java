/*
 * Renders five kinds of row in one RecyclerView: a top card, section titles, content rows,
 * knowledge rows and an ad row. getItemViewType maps each item's class to a type code,
 * onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder checks the
 * class again, casts it and fills the holder. Button taps are not handled here; they are passed to
 * the listener set through setOnClickListener as an index plus a type code: 0 for a title button,
 * 1 for a content button and 3 for the ad's add button.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.editefemorning.SydetoAd;
import com.sydeto.news.bean.editefemorning.SydetoCard;
import com.sydeto.news.bean.editefemorning.SydetoContent;
import com.sydeto.news.bean.editefemorning.SydetoItemTitle;
import com.sydeto.news.bean.editefemorning.SydetoKnowledge;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 职早定制的适配器
 */
public class EditeSydetoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Raw list whose element classes alone decide each row's type and layout.
     */
    private List listModes;
    /**
     * onCreateViewHolder switches on these same literal values, so changing a code here means
     * changing its case there too.
     */
    private int SydetoTopCard = 0x00000001;
    private int SydetoItemTitle = 0x00000002;
    private int SydetoItemContent = 0x00000003;
    private int SydetoItemKnowledge = 0x00000004;
    private int SydetoItemAd = 0x00000005;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list reach the
     * adapter once it is notified.
     */
    public EditeSydetoAdapter(Context context, List listModes) {
        this.context = context;
        this.listModes = listModes;
    }

    @Override
    public int getItemCount() {
        return listModes.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Anything that is not one of the first four classes becomes the ad type. onBindViewHolder
        // then casts it to SydetoAd, so listModes may hold only these five classes.
        if (listModes.get(position) instanceof SydetoCard)
            return SydetoTopCard;
        else if (listModes.get(position) instanceof SydetoItemTitle)
            return SydetoItemTitle;
        else if (listModes.get(position) instanceof SydetoContent)
            return SydetoItemContent;
        else if (listModes.get(position) instanceof SydetoKnowledge)
            return SydetoItemKnowledge;
        else
            return SydetoItemAd;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Repeats the instanceof order of getItemViewType, so each cast matches the holder that
        // was created for this position's type.
        if (listModes.get(position) instanceof SydetoCard) {
            SydetoCard card = (SydetoCard) listModes.get(position);
            SydetoCardHolder cardHolder = (SydetoCardHolder) holder;
            cardHolder.tv_work_desc.setText(card.getWork_desc());
            cardHolder.tv_company.setText(card.getCompany());
            cardHolder.tv_name.setText(card.getName());
        } else if (listModes.get(position) instanceof SydetoItemTitle) {
            SydetoItemTitle itemTitle = (SydetoItemTitle) listModes.get(position);
            SydetoTitleHolder titleHolder = (SydetoTitleHolder) holder;
            // The title is parsed as HTML, so markup in it is rendered instead of shown as text.
            titleHolder.tv_sub_title.setText(Html.fromHtml(itemTitle.getItemTitle()));
            titleHolder.tv_button.setText(itemTitle.getRightString());
            // The label text picks the button color: "删除模块" uses sydeto_color, and any other text
            // uses sydeto_recover. getRightString must not return null, because equals is called
            // on it here.
            if (itemTitle.getRightString().equals("删除模块")){
                titleHolder.tv_button.setTextColor(context.getColor(R.color.sydeto_color));
            }else {
                titleHolder.tv_button.setTextColor(context.getColor(R.color.sydeto_recover));
            }
            // An empty label removes the button from the layout, and any other label makes it
            // visible again, which matters when this view is reused.
            if (itemTitle.getRightString().equals("")){
                titleHolder.tv_button.setVisibility(View.GONE);
            }else {
                titleHolder.tv_button.setVisibility(View.VISIBLE);
            }
            titleHolder.tv_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the title's section with type 0.
                    clickListen.onItemClick(itemTitle.getSection(), 0);
                }
            });
        } else if (listModes.get(position) instanceof SydetoContent) {
            SydetoContent content = (SydetoContent) listModes.get(position);
            SydetoContenteHolder contentHolder = (SydetoContenteHolder) holder;
            contentHolder.tv_content.setText(Html.fromHtml(content.getContent()));
            // The button title selects one of four states: "删除" shows the delete button with no
            // cover; "恢复" shows the cover, the highlighted button and the recover text; an empty
            // title shows the cover with no button or recover text; "隐藏" hides both the cover and
            // the button. Any other title changes no visibility. As above, getButtonTitle must not
            // be null.
            if (content.getButtonTitle().equals("删除")) {
                contentHolder.rl_cover.setVisibility(View.GONE);
                contentHolder.tv_deleate.setVisibility(View.VISIBLE);
                contentHolder.tv_deleate.setText(content.getButtonTitle());
                contentHolder.tv_deleate.setBackgroundDrawable(context.getDrawable(R.drawable.edite_sydeto_delegate));
                contentHolder.tv_deleate.setTextColor(context.getColor(R.color.sydeto_color));
            } else if (content.getButtonTitle().equals("恢复")) {
                contentHolder.rl_cover.setVisibility(View.VISIBLE);
                contentHolder.tv_deleate.setVisibility(View.VISIBLE);
                contentHolder.tv_deleate.setText(content.getButtonTitle());
                contentHolder.tv_deleate.setTextColor(context.getColor(R.color.white));
                contentHolder.tv_deleate.setBackgroundDrawable(context.getDrawable(R.drawable.edite_sydeto_delegate_select));
                contentHolder.tv_recover.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(content.getButtonTitle())) {
                contentHolder.tv_deleate.setVisibility(View.GONE);
                contentHolder.rl_cover.setVisibility(View.VISIBLE);
                contentHolder.tv_recover.setVisibility(View.GONE);
            } else if (content.getButtonTitle().equals("隐藏")) {
                contentHolder.rl_cover.setVisibility(View.GONE);
                contentHolder.tv_deleate.setVisibility(View.GONE);
            }
            contentHolder.tv_deleate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the content's section index with type 1.
                    clickListen.onItemClick(content.getSectionIndex(), 1);
                }
            });
        } else if (listModes.get(position) instanceof SydetoKnowledge) {
            SydetoKnowledge knowledge = (SydetoKnowledge) listModes.get(position);
            SydetoKnowledgeHolder knowledgeHolder = (SydetoKnowledgeHolder) holder;
            knowledgeHolder.tv_title.setText(knowledge.getKnowledgeTitle());
            knowledgeHolder.tv_content.setText(knowledge.getKnowledgeContent());
            knowledgeHolder.tv_date.setText(knowledge.getKnowledegeDate());
            // isCover decides whether the overlay on the knowledge row is shown.
            if (knowledge.isCover()) {
                knowledgeHolder.rl_cover.setVisibility(View.VISIBLE);
            } else {
                knowledgeHolder.rl_cover.setVisibility(View.GONE);
            }
        } else {
            // Every other class lands here and is cast to SydetoAd, matching the fallback in
            // getItemViewType.
            SydetoAd ad = (SydetoAd) listModes.get(position);
            SydetoAdHolder adHolder = (SydetoAdHolder) holder;
            // With a bitmap, the image takes the place of the two notice texts and the add button.
            // Without one, those prompts and the add button are shown.
            if (ad.getBitmap() != null) {
                adHolder.roundedImageView.setImageBitmap(ad.getBitmap());
                adHolder.tv_btm.setVisibility(View.GONE);
                adHolder.tv_tp.setVisibility(View.GONE);
                adHolder.add_img.setVisibility(View.GONE);
            } else {
                adHolder.tv_btm.setVisibility(View.VISIBLE);
                adHolder.tv_tp.setVisibility(View.VISIBLE);
                adHolder.add_img.setVisibility(View.VISIBLE);
            }

            adHolder.add_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the last list index, not this row's position, with type 3; with 6
                    // items it passes 5.
                    clickListen.onItemClick(listModes.size() - 1, 3);
                }
            });


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each case value matches one of the type code fields, and a code with no case falls
        // through to return null.
        switch (viewType) {
            case 0x00000001:
                View view = inflater.inflate(R.layout.item_edit_sydeto_topcard, parent, false);
                return new SydetoCardHolder(view);
            case 0x00000002:
                View view_title = inflater.inflate(R.layout.item_edite_sydeto_title, parent, false);
                return new SydetoTitleHolder(view_title);
            case 0x00000003:
                View view_content = inflater.inflate(R.layout.item_edite_sydeto_content, parent, false);
                return new SydetoContenteHolder(view_content);
            case 0x00000004:
                View knowlegde = inflater.inflate(R.layout.item_edit_sydeto_knowledge, parent, false);
                return new SydetoKnowledgeHolder(knowlegde);
            case 0x00000005:
                View ad = inflater.inflate(R.layout.item_edite_sydeto_ad, parent, false);
                return new SydetoAdHolder(ad);
        }
        return null;
    }

    /**
     * Each holder looks up its views once when its layout is inflated, so binding only sets
     * content and visibility.
     */
    public static class SydetoCardHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_company, tv_work_desc;

        public SydetoCardHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_work_desc = itemView.findViewById(R.id.tv_work_desc);
        }
    }

    public static class SydetoTitleHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_title, tv_button;

        public SydetoTitleHolder(@NonNull View itemView) {
            super(itemView);
            tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
            tv_button = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * rl_cover is the overlay and tv_deleate the action button, both switched by the content's
     * button title; tv_recover is shown only in the "恢复" state and hidden when the title is empty.
     */
    public static class SydetoContenteHolder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_deleate, tv_recover;
        RelativeLayout rl_cover;

        public SydetoContenteHolder(@NonNull View itemView) {
            super(itemView);
            rl_cover = itemView.findViewById(R.id.rl_cover);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_deleate = itemView.findViewById(R.id.tv_deleate);
            tv_recover = itemView.findViewById(R.id.tv_recover);
        }
    }

    public static class SydetoKnowledgeHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_title, tv_content;
        RelativeLayout rl_cover;

        public SydetoKnowledgeHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_title = itemView.findViewById(R.id.tv_title);
            rl_cover = itemView.findViewById(R.id.rl_cover);
        }
    }

    /**
     * add_img, tv_tp and tv_btm form the prompt shown while the ad has no bitmap.
     */
    public static class SydetoAdHolder extends RecyclerView.ViewHolder {
        RoundedImageView roundedImageView;
        ImageView add_img;
        TextView tv_tp, tv_btm;

        public SydetoAdHolder(@NonNull View itemView) {
            super(itemView);
            roundedImageView = itemView.findViewById(R.id.img_ad);
            add_img = itemView.findViewById(R.id.add_button);
            tv_tp = itemView.findViewById(R.id.tv_notice_top);
            tv_btm = itemView.findViewById(R.id.tv_notice_bottom);
        }

    }

    /**
     * Stays null until setOnClickListener is called, and every button click calls it, so it must
     * be set before any button in the list is tapped.
     */
    private OnItemClickListen clickListen;

    public void setOnClickListener(OnItemClickListen clickListener) {
        this.clickListen = clickListener;
    }

    /**
     * positon carries a section index or a list index, and type tells which kind of button sent
     * it: 0, 1 or 3.
     */
    public interface OnItemClickListen {
        void onItemClick(int positon, int type);
    }
}
