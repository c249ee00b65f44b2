/*
 * Input field that adds nothing to AppCompatEditText; its one constructor is the one layout
 * inflation calls with the XML attributes.
 */
package ma.s2m.egate.agent.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's input field.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
