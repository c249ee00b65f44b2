/*
 * Label that adds nothing to AppCompatTextView; its one constructor is the one layout inflation
 * calls with the XML attributes.
 */
package ma.s2m.egate.agent.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's label.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
