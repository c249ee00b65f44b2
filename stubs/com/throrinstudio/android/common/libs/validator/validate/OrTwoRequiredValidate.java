// Stand-in for the android-validator class
// com.throrinstudio.android.common.libs.validator.validate.OrTwoRequiredValidate: only the members
// this app calls.
package com.throrinstudio.android.common.libs.validator.validate;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Checks that at least one of two text fields is filled in.
 */
public class OrTwoRequiredValidate {

    private final EditText first;
    private final EditText second;

    /**
     * @param first one field
     * @param second the other field
     */
    public OrTwoRequiredValidate(EditText first, EditText second) {
        this.first = first;
        this.second = second;
    }

    /** True when the first or the second field holds text; read on each call, no side effects. */
    public boolean isValid() {
        return isFilled(first) || isFilled(second);
    }

    private static boolean isFilled(EditText field) {
        return field != null && !TextUtils.isEmpty(field.getText());
    }
}
