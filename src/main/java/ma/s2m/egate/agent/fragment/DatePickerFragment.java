/*
 * Shows a date picker dialog that opens on today and, depending on a flag chosen at creation, can
 * block dates before or after the current moment. The flag is stored in the fragment arguments and
 * read back when the dialog is built. The picked date goes to the host, which must implement
 * DatePickerFragmentListener because onAttach casts the attaching context to it.
 */
package ma.s2m.egate.agent.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * These are the modes for newInstance. Any value other than AFTER_TODAY or BEFORE_TODAY, NONE
     * included, leaves the picker without bounds.
     */
    public static int NONE = -1;
    public static int AFTER_TODAY = 0;
    public static int BEFORE_TODAY = 1;

    DatePickerFragmentListener mListener;
    int flag;

    /**
     * The flag is also kept in the arguments, so a fragment recreated by the system keeps it.
     */
    public static DatePickerFragment newInstance(int flag) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.flag = flag;
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The flag is read from the arguments rather than the field, which covers a fragment the
        // system rebuilt with the default constructor.
        flag = getArguments().getInt("flag");
        // Use the current date as the default date in the picker
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // mode
        if (flag == AFTER_TODAY) {
            // The bound comes from the same Calendar as the initial date, so the picker opens on
            // the boundary day.
            dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        } else if (flag == BEFORE_TODAY) {
            dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        }

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement DatePickerFragmentListener.
        mListener = (DatePickerFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day are replaced, so the returned Calendar keeps the current time
        // of day. Month is zero-based as in Calendar, so March arrives as 2.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        mListener.onDatePickerFragmentReturn(cal);
    }

    public interface DatePickerFragmentListener {
        void onDatePickerFragmentReturn(Calendar cal);
    }
}
