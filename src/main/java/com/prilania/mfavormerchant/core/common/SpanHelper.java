/*
 * Builds styled text that colours the characters of fullText from start (inclusive) to end
 * (exclusive).
 */
package com.prilania.mfavormerchant.core.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanHelper {
    public static SpannableStringBuilder colorText(String fullText, int color, int start, int end) {
        SpannableStringBuilder style= new SpannableStringBuilder(fullText);
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge. A
        // range outside fullText makes setSpan throw.
        style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
}
