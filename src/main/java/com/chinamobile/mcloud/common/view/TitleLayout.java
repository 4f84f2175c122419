/*
 * Lets a caller set the click listener, visibility or text of a child view by its id. Each call
 * looks the view up again with findViewById and does nothing when the id finds no view. These
 * overloads take an id, so they sit beside the View methods of the same names and do not replace
 * them.
 */
package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar whose children (iv_title_left, tv_title_title, tv_title_right) are reached by id.
 * Ids missing from the layout are ignored.
 */
public class TitleLayout extends RelativeLayout {

    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(int id, OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only a TextView or one of its subclasses, such as a Button, takes the text; a view of any
     * other type under that id is left unchanged.
     */
    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
