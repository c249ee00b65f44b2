package ma.s2m.egate.agent.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Amount field. Its text is a Joda-Money string such as "IQD 10.000": callers set it from
 * Money.toString() and read it back with Money.parse.
 */
public class EasyMoneyEditText extends AppCompatEditText {

    /**
     * Adds no formatting or parsing; the text is exactly the Money string callers set.
     */
    public EasyMoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
