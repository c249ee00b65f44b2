/*
 * Displays a list of menu rows, each with an icon, title and subtitle taken from ListMenuItem
 * resource ids, and reports the tapped row's position to the host. Items passed to newInstance are
 * copied into the argument Bundle, read back in onViewCreated and bound through the inner
 * ArrayAdapter. The host must implement OnListMenuFragmentClickListener, since onAttach casts the
 * context to it and onItemClick calls it.
 */
package ma.s2m.egate.agent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.model.ListMenuItem;

public class ListMenuFragment extends Fragment
    implements AdapterView.OnItemClickListener {


    /**
     * Set in onAttach and cleared in onDetach; row clicks are forwarded only through it.
     */
    OnListMenuFragmentClickListener mListener;
    List<ListMenuItem> mItems;

    public interface OnListMenuFragmentClickListener {
        /**
         * Receives the zero-based row position, in the order of the list given to newInstance.
         */
        void OnListMenuFragmentClick(int position);
    }

    /**
     * Items are also kept in the arguments, so a fragment the system recreates gets them back.
     */
    public static ListMenuFragment newInstance(List<ListMenuItem> items) {
        ListMenuFragment fragment = new ListMenuFragment();
        fragment.mItems = items;
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable
        // object, and the caller's List type may not be one.
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    public ListMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_menu, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView menuList = view.findViewById(R.id.list_menu);
        // The field is replaced here by the copy from the arguments, so the value set in
        // newInstance only matters before the view exists.
        mItems = (List<ListMenuItem>) getArguments().getSerializable("items");
        menuList.setAdapter(new ListMenuAdapter(getContext(), mItems));
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement
        // OnListMenuFragmentClickListener.
        mListener = (OnListMenuFragmentClickListener) context;
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListener.OnListMenuFragmentClick(position);
    }

    /**
     * Binds one ListMenuItem per row. The resource id 0 passed to super goes unused because
     * getView inflates its own row layout.
     */
    public class ListMenuAdapter extends ArrayAdapter<ListMenuItem> {

        ListMenuAdapter(Context context, List<ListMenuItem> items) {
            super(context, 0, items);
        }

        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // A recycled row is reused, and a new one is inflated only when none is offered. For a
            // non-null item, all three views are rewritten, so nothing from the recycled row's
            // earlier item remains.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_menu_item, null);
            }

            ImageView icon = convertView.findViewById(R.id.list_menu_row_icon);
            TextView title = convertView.findViewById(R.id.list_menu_row_title);
            TextView subtitle = convertView.findViewById(R.id.list_menu_row_subtitle);

            ListMenuItem item = getItem(position);
            if(item != null) {

                // iconId, titleId and subtitleId are resource ids, so setText resolves them as
                // string resources instead of showing numbers.
                icon.setImageResource(item.iconId);
                title.setText(item.titleId);
                subtitle.setText(item.subtitleId);

            }

            return convertView;
        }
    }
}
