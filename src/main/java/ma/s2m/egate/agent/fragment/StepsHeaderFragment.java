/*
 * Builds a horizontal step indicator with numbered items for steps 1 to size. The current position
 * uses an active layout and the other steps an inactive one, with separator views between them.
 * Size, position and an optional label are put into the arguments by newInstance and read back in
 * onCreateView, which inflates and fills the row each time it runs.
 */
package ma.s2m.egate.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ma.s2m.egate.agent.R;

public class StepsHeaderFragment extends Fragment {


    String label;
    int position;
    int size;

    /**
     * Size and position are also kept in the arguments, so a recreated fragment shows the same
     * steps.
     */
    public static StepsHeaderFragment newInstance(int size, int position) {
        StepsHeaderFragment fragment = new StepsHeaderFragment();
        fragment.size = size;
        fragment.position = position;
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a label that replaces the number on the active step. The label is written into the
     * Bundle the two-argument factory already attached.
     */
    public static StepsHeaderFragment newInstance(int size, int position, String label) {
        StepsHeaderFragment fragment = newInstance(size, position);
        fragment.label = label;
        fragment.getArguments().putString("label", label);
        return fragment;
    }

    public StepsHeaderFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Everything is reread from the arguments so a recreated fragment draws the same steps.
        // label is null when the two-argument factory was used.
        size = getArguments().getInt("size");
        position = getArguments().getInt("position");
        label = getArguments().getString("label");
        LinearLayout stepsLayout
                = (LinearLayout) inflater
                    .inflate(R.layout.fragment_steps_header, container, false);

        // Two separators pad each end of the row.
        stepsLayout.addView(inflater.inflate(R.layout.steps_header_separator, stepsLayout, false));
        stepsLayout.addView(inflater.inflate(R.layout.steps_header_separator, stepsLayout, false));

        int i;
        for (i = 1; i <= size; i++) {

            // A separator goes between steps but not before the first, so size steps get size
            // minus one inner separators.
            if(i != 1) {
                stepsLayout.addView(inflater.inflate(R.layout.steps_header_separator, stepsLayout, false));
            }

            TextView textView;

            // Only the step equal to position is active. A position outside 1..size leaves every
            // step inactive, and size 0 gives just the four padding separators.
            if(i == this.position) {
                textView =
                    (TextView) inflater
                        .inflate(R.layout.steps_header_item_active,
                                stepsLayout, false);
            } else {
                textView =
                    (TextView) inflater
                        .inflate(R.layout.steps_header_item_inactive,
                                stepsLayout, false);
            }

            // With a label, the active step shows that text and gets layout weight 1, so it takes
            // the spare width. Example with size 3, position 2 and a label: separator, separator,
            // 1, separator, label, separator, 3, separator, separator.
            if(i == this.position && this.label != null) {
                textView.setText(this.label);
                textView.setLayoutParams(new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    1f));
            } else {
                // Formats with the default locale, so the digits follow the device's locale.
                textView.setText(String.format(Locale.getDefault(), "%d", i));
            }

            stepsLayout.addView(textView);

        }

        stepsLayout.addView(inflater.inflate(R.layout.steps_header_separator, stepsLayout, false));
        stepsLayout.addView(inflater.inflate(R.layout.steps_header_separator, stepsLayout, false));


        return stepsLayout;

    }

}
