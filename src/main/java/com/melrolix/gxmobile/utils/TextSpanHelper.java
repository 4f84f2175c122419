/*
 * Two static text helpers for TextView labels. insertLineBreak adds a line break to a title and
 * resets the view's layout to wrap content with zero margins. applyTextStyle removes square
 * brackets from a string and applies R.style.textViewStyle to the text that was inside them.
 * Exceptions inside each try are caught, and the helper returns what it has built so far.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

public class TextSpanHelper {
    /**
     * Shared across calls: when applyTextStyle fails, it returns the builder from the last
     * successful call, or null if no call has succeeded yet.
     */
    private static SpannableStringBuilder spanBuilder;

    public static StringBuilder insertLineBreak(String title, TextView txtName) {
        // A null title throws here, before the try is entered.
        StringBuilder builder = new StringBuilder(title);
        try {
            int startIndex = title.indexOf("", 0);
            if (startIndex != -1) {
                // The break goes two characters after the match. If that position is past the end,
                // insert throws and the title comes back without the break and without the layout
                // change.
                builder.insert(startIndex + 2, "\n");
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                txtName.setLayoutParams(lp);
            }
        } catch (Exception ex) {

        }
        return builder;
    }

    public static SpannableStringBuilder applyTextStyle(Context context, String value) {
        try {
            // The indices are taken before the brackets are removed. Example: "ab[cd]e" gives 2
            // and 5. After stripping, the text is "abcde", and the span runs from 2 to 4
            // exclusive, covering "cd".
            int startIndex = value.indexOf("[", 0);
            int endIndex = value.indexOf("]", 0);
            value = value.replace("[", "").replace("]", "");
            value = value.replace("[", "").replace("]", "");
            spanBuilder = new SpannableStringBuilder(value);
            // With no brackets both indices are -1, so setSpan throws and the shared builder is
            // returned unchanged.
            spanBuilder.setSpan(new TextAppearanceSpan(context, R.style.textViewStyle),
                    startIndex, endIndex - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {

        }
        return spanBuilder;
    }
}
