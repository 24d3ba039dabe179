package com.sydeto.news.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydeto.news.R;

import java.util.ArrayList;

/**
 * 底部选择弹窗: an optional tag line, the options and a bottom button. A tap on an option hands the
 * checked option indexes (Integer) to the listener; the bottom button tells the listener and closes.
 */
public class PopupWindowCheckChoose extends PopupWindow {

    /** What the popup is showing, set by the caller: 1 the sleep timer, 2 the speed. */
    public int popShowType;
    private final TextView tagTxt;
    private final ListView listView;
    private final TextView buttomTxt;
    private onEventLisenter eventLisenter;

    public PopupWindowCheckChoose(Context context, ArrayList<String> items) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.popup_check_choose, null);
        tagTxt = root.findViewById(R.id.tv_pop_tag);
        listView = root.findViewById(R.id.lv_pop_choose);
        buttomTxt = root.findViewById(R.id.tv_pop_buttom);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (eventLisenter == null) return;
            ArrayList<Integer> checked = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (listView.isItemChecked(i)) checked.add(i);
            }
            eventLisenter.onItemClick(checked);
        });
        buttomTxt.setOnClickListener(v -> {
            if (eventLisenter != null) eventLisenter.onClickButtom();
            dismiss();
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
    }

    /** The line above the options; an empty text hides it. */
    public PopupWindowCheckChoose setTagTxt(String text) {
        tagTxt.setText(text);
        tagTxt.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PopupWindowCheckChoose setButtomTxt(String text) {
        buttomTxt.setText(text);
        return this;
    }

    /** A ListView choice mode: 1 picks a single option, 2 several. */
    public PopupWindowCheckChoose setChoiceMode(int choiceMode) {
        listView.setChoiceMode(choiceMode);
        return this;
    }

    /** Shows the popup at the bottom of the anchor's window. */
    public void showPop(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnEventLisenter(onEventLisenter eventLisenter) {
        this.eventLisenter = eventLisenter;
    }

    public interface onEventLisenter {
        /** The indexes (Integer) of the checked options. */
        void onItemClick(ArrayList list);

        default void onClickButtom() {
        }
    }
}
