/*
 * Limits a text field to integers in an inclusive range: filter builds the text the field would
 * hold after an edit, parses it, and keeps the edit only if isInRange accepts the number.
 */
package com.lorrera.lorrera.UI;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text the field would hold after the edit, with the new text replacing
            // the selected range.
            String valueToCal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(valueToCal);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Rejects by replacing the inserted text with nothing; unparsable results, such as a lone
        // '-', also end here.
        return "";
    }

    private boolean isInRange(int bound1, int bound2, int value) {
        // Bounds may come in either order, e.g. (10, 5) accepts 7.
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }
}
