package com.sydeto.news.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydeto.news.R;

/**
 * One form row: a label on the left (itemGroupTitle) and an editable value on the right.
 */
public class ItemGroup extends LinearLayout {

    private TextView title;
    private EditText edit;

    public ItemGroup(Context context) {
        this(context, null);
    }

    public ItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_group, this, true);
        title = findViewById(R.id.item_group_title);
        edit = findViewById(R.id.item_group_edit);
        // Every row holds the same child ids, so the rows must not restore one another's text.
        edit.setSaveEnabled(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemGroup);
        title.setText(ta.getString(R.styleable.ItemGroup_itemGroupTitle));
        edit.setHint(ta.getString(R.styleable.ItemGroup_itemGroupHint));
        ta.recycle();
    }

    /**
     * The value as typed, never null.
     */
    public String getText() {
        return edit.getText().toString();
    }

    public void setText(String text) {
        edit.setText(text);
    }
}
