/*
 * Shows a list of ItemInfo entries either as a one-column list or as a two-column grid, depending
 * on a style string given to newInstance. newInstance copies the items into an ArrayList and
 * stores them with the style in the fragment arguments. onCreateView inflates and binds the layout
 * only once and hands back that same view on later calls. onStart reads the arguments, attaches
 * the matching adapter and hides the other view. Both adapters fill rows through the shared
 * ViewHolder and send taps to ActivityRouter with a fixed label string.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.calnenix.mobile.analytics.CalnenixConfigurator;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {

    /**
     * Argument key for the menu style; onStart shows the list for the value "1" and the grid for
     * any other value.
     */
    private static String MENU_STYLE_KEY = "menuStype";


    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.tab_listview)
    ListView tab_listview;


    /**
     * Argument key under which the copied item list is stored.
     */
    private static String ARG_LIST_KEY = "ARG";

    /**
     * The items are copied into a new ArrayList so the whole list can be stored as one
     * Serializable; a null items list makes addAll throw before the fragment is built.
     */
    public static Fragment newInstance(List<ItemInfo> items, String menuStype) {
        ArrayList<ItemInfo> holder = new ArrayList<ItemInfo>();
        holder.addAll(items);
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_KEY, holder);
        args.putSerializable(MENU_STYLE_KEY, menuStype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach and used by both adapters to inflate rows and route taps, so adapters must
     * be created only after the fragment is attached.
     */
    private MainActivity activity;
    /**
     * Cached across view recreation so the fragment keeps the same inflated views and ButterKnife
     * bindings.
     */
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        this.activity = ((MainActivity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (rootView != null) {
            // A view can have only one parent, so the cached view must leave its old container
            // before the fragment manager adds it again, or adding it throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            // Inflated without a parent; the view is attached later by the fragment manager using
            // the returned value.
            rootView = inflater.inflate(R.layout.fragment_tablayout, null);
            // Fills gridView and tab_listview; this runs only on first inflation because the
            // reused view keeps the same fields.
            ButterKnife.bind(this, rootView);

        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Missing arguments or a null style throw inside this block; the exception is printed and
        // both views keep their current state.
        try {
            Bundle bundle = this.getArguments();
            ArrayList array = bundle.getParcelableArrayList(ARG_LIST_KEY);

            String menuStyle = bundle.getString(MENU_STYLE_KEY);

            // The list is set up and shown first as the default, and the style check below may
            // swap to the grid.
            tab_listview.setAdapter(new ItemListAdapter(array));


            gridView.setVisibility(View.GONE);
            tab_listview.setVisibility(View.VISIBLE);

            // Example: "1" keeps the list visible, while "2" or any other non-null value hides it
            // and shows the grid.
            if (menuStyle.equals("1")) {
                tab_listview.setAdapter(new ItemListAdapter(array));
                gridView.setVisibility(View.GONE);
                tab_listview.setVisibility(View.VISIBLE);
            } else {
                gridView.setAdapter(new GridAdapter(array));
                gridView.setVisibility(View.VISIBLE);
                tab_listview.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter that pads the cell count to an even number and draws padding cells as blank
     * placeholders.
     */
    public class GridAdapter extends BaseAdapter {

        private List<ItemInfo> items;


        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public GridAdapter(List<ItemInfo> items) {
            this.items = items;
            // Runs each time a grid adapter is constructed, that is, on every onStart that picks
            // the grid style.
            CalnenixConfigurator.ConfigureDC(activity);
        }

        @Override
        public int getCount() {
            // Pad an odd count so the last grid row is filled
            int count = items.size();
            return count % 2 == 1 ? (count + 1) : count;
        }

        public ItemInfo getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once, and their child views are cached in the tag so recycled rows
            // skip findViewById.
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.service_gridview_menu_item, null);
                holder.pictureView = (SmartImageView) convertView.findViewById(R.id.siv_pic);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions at or past items.size() are padding cells, which get the default image and
            // no title or click listener.
            if (position < items.size()) {
                // The image URL comes from getDate, with icon_default_circle as the fallback
                // image.
                holder.pictureView.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);
                holder.titleView.setText(items.get(position).getSubtitle());
                // A listener is set on every bind because a recycled view may carry a padding
                // cell's null listener or another position's listener.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ActivityRouter.routeBusinessFromContext(activity, items.get(position), "主页");
                    }
                });
            } else {
                // A null URL leaves only the fallback icon_default image.
                holder.pictureView.setImageUrl(null, R.drawable.icon_default);
                holder.titleView.setText("");
                // Clearing the listener stops a recycled view from still routing to the item it
                // showed before.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * List adapter whose row count equals the list size exactly, with no padding.
     */
    private class ItemListAdapter extends BaseAdapter {
        private List<ItemInfo> items;

        public ItemListAdapter(List<ItemInfo> items) {
            this.items = items;
        }

        @Override

        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a boxed 0 instead of an item when the list is null.
            return items == null ? 0 : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.service_menu_list_item, null);
                holder.imageView = (SmartImageView) convertView.findViewById(R.id.grid_item_imageview);
                holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_textview);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < items.size()) {
                holder.imageView.setImageUrl(items.get(position).getDate(), R.drawable.icon_default);
                holder.nameView.setText(items.get(position).getSubtitle());
                holder.contentView.setText(items.get(position).getContent());
            }

            // Every row gets a listener, and onClick checks the bounds again at tap time against
            // the current list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items != null && items.size() > position) {
                        ActivityRouter.routeBusinessFromContext(activity, items.get(position), "服务");
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Shared by both adapters: the grid uses pictureView and titleView, and the list uses
     * imageView, nameView and contentView.
     */
    private class ViewHolder {
        private SmartImageView imageView;
        private SmartImageView pictureView;
        private TextView nameView;
        private TextView titleView;
        private TextView contentView;

    }
}
