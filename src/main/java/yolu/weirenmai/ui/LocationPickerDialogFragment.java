/*
 * Shows a dialog with two linked wheels for choosing a province and then one of its cities, with
 * the title showing the current pair. The dialog is opened through show(manager, listener, map),
 * which stores the listener and a copy of the province-to-city map before committing. onCreate
 * reads the title from the arguments and, on recreation, rebuilds the map from the saved state.
 * onCreateView binds the views and calls setupWheels, which fills both wheels from the map and
 * applies any preselection; when province scrolling stops, the city list is refilled, and OK
 * passes the current pair to the listener.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yolu.views.wheelview.AbstractWheelTextAdapter;
import yolu.views.wheelview.OnWheelChangedListener;
import yolu.views.wheelview.OnWheelScrollListener;
import yolu.views.wheelview.WheelView;
import yolu.weirenmai.R;

/**
 * 获取地址对话框
 */
public class LocationPickerDialogFragment extends DialogFragment {
    private static final String TITLE_KEY = "title";
    /**
     * The saved state holds the province names in order under MAP_KEY and a Bundle from each
     * province to its city list under CITIES_KEY, so the LinkedHashMap can be rebuilt in its
     * original order.
     */
    private static final String MAP_KEY = "map";
    private static final String DIALOG_TAG = "dialog";
    private static final String CITIES_KEY = "cities";

    private String title;       // 对话框标题
    /**
     * setupWheels reads these once, so they must be set before the view is created; a name not
     * found in the lists leaves that wheel where it was.
     */
    private String selectedProvince;    // 被选择的省
    private String selectedCity;    // 被选择的市
    /**
     * The listener and the map are set only in show(manager, listener, map), not stored in
     * arguments; setupWheels needs the map, so the dialog must be shown that way. The map is kept
     * in the saved state so a recreated dialog still has it; the listener is not kept.
     */
    private LocationPickerListener listener;    // 地址选择点击事件
    private LinkedHashMap<String, List<String>> provinceCityMap;    // 省-市对应map
    private List<String> provinces;     // 省
    /**
     * One list object for the dialog's lifetime: updateCities refills it in place, and the wheel
     * listeners index into it.
     */
    private List<String> cities;    // 市
    /**
     * The adapter keeps its own copy of the items, so changes to cities reach it only through
     * updateItems.
     */
    private WheelAdapter cityAdapter;   // 市轮adapter

    // 对话框标题
    @InjectView(R.id.title)
    TextView titleView;

    // 市轮
    @InjectView(R.id.wheel_city)
    WheelView cityWheel;

    // 省轮
    @InjectView(R.id.wheel_province)
    WheelView provinceWheel;

    public interface LocationPickerListener {
        /**
         * Callback function when the user picks a location
         */
        public void onLocationPicked(String province, String city);
    }

    /**
     * 创建地址选择对话框
     * @param title 标题
     */
    public static LocationPickerDialogFragment newInstance(String title) {
        LocationPickerDialogFragment fragment = new LocationPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as set by newInstance.
        title = getArguments().getString(TITLE_KEY);
        // A map supplied by show is kept; the saved one is used only when no map is set. If either
        // saved entry is missing, the map stays null.
        if (savedInstanceState != null && provinceCityMap == null) {
            ArrayList<String> keys = savedInstanceState.getStringArrayList(MAP_KEY);
            Bundle cityLists = savedInstanceState.getBundle(CITIES_KEY);
            if (keys != null && cityLists != null) {
                provinceCityMap = new LinkedHashMap<String, List<String>>();
                for (String key : keys) {
                    provinceCityMap.put(key, cityLists.getStringArrayList(key));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (provinceCityMap != null) {
            Bundle cityLists = new Bundle();
            for (Map.Entry<String, List<String>> entry : provinceCityMap.entrySet()) {
                // Each list is copied into an ArrayList, the list type putStringArrayList takes.
                cityLists.putStringArrayList(entry.getKey(), new ArrayList<String>(entry.getValue()));
            }
            outState.putStringArrayList(MAP_KEY, new ArrayList<String>(provinceCityMap.keySet()));
            outState.putBundle(CITIES_KEY, cityLists);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_location_picker, container, false);
        Views.inject(this, view);

        // setupWheels uses the injected views, so it must come after Views.inject.
        setupWheels();

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    /**
     * 设置地址
     * @param prov  选择省
     * @param city  选择市
     */
    public void setSelection(String prov, String city) {
        selectedProvince = prov;
        selectedCity = city;
    }

    /**
     * 设置选择省
     */
    public void setSelectedProvince(String prov) {
        selectedProvince = prov;
    }

    /**
     * Override the default show method so we can check if the dialog has been
     * added to the activity's fragment manager.
     */
    public int show(FragmentManager manager, LocationPickerListener listener, LinkedHashMap<String, List<String>> provinceCityMap) {
        this.listener = listener;
        // Only the map is copied; its city lists are shared with the caller, and this class reads
        // them without changing them.
        this.provinceCityMap = new LinkedHashMap<String, List<String>>(provinceCityMap);

        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);
        return super.show(ft, DIALOG_TAG);
    }

    private void setupWheels() {
        // Provinces appear in the map's insertion order. The map needs at least one province, each
        // with at least one city, because the wheels start at index 0 and the title reads the
        // current item from both lists.
        provinces = new ArrayList<String>(provinceCityMap.keySet());

        provinceWheel.setVisibleItems(provinces.size());
        provinceWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);
        provinceWheel.setViewAdapter(new WheelAdapter(getActivity(), provinces));
        provinceWheel.setCurrentItem(0);
        // While the province wheel moves, only the title changes; the city list is not replaced
        // until scrolling finishes.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                titleView.setText(String.format("%s, %s", provinces.get(newValue), cities.get(cityWheel.getCurrentItem())));
            }
        });
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once scrolling stops, the city list is refilled for the province now under the
                // wheel, and the city wheel is reset to its first entry.
                updateCities();
                cityWheel.setVisibleItems(cities.size());
                cityWheel.setCurrentItem(0);

                titleView.setText(String.format("%s, %s", provinces.get(provinceWheel.getCurrentItem()), cities.get(cityWheel.getCurrentItem())));
            }
        });

        // At this point the province wheel is on index 0, so cities starts as a copy of the first
        // province's list.
        cities = new ArrayList<String>(provinceCityMap.get(provinces.get(provinceWheel.getCurrentItem())));
        cityAdapter = new WheelAdapter(getActivity(), cities);
        cityWheel.setVisibleItems(cities.size());
        cityWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        cityWheel.setWheelForeground(R.drawable.wheel_val_holo);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                titleView.setText(String.format("%s, %s", provinces.get(provinceWheel.getCurrentItem()), cities.get(newValue)));
            }
        });

        // Example: provinces [A, B, C] with selectedProvince B give index 1, so the province wheel
        // moves there and updateCities loads B's cities, in which selectedCity is then searched.
        // If the province is not found, the city is looked up in A's list.
        int selProvIndex = provinces.indexOf(selectedProvince);
        if (selProvIndex != -1) {
            provinceWheel.setCurrentItem(selProvIndex);
            updateCities();
        }

        int selCityIndex = cities.indexOf(selectedCity);
        if (selCityIndex != -1) {
            cityWheel.setCurrentItem(selCityIndex);
        }

        titleView.setText(String.format("%s, %s", provinces.get(provinceWheel.getCurrentItem()), cities.get(cityWheel.getCurrentItem())));
    }

    @OnClick({R.id.ok, R.id.cancel})
    void onOkCancelClick(View view) {
        // The pair comes from the wheels' current items, not from the selectedProvince and
        // selectedCity fields, which these locals shadow; the listener runs before the dismiss.
        if (view.getId() == R.id.ok) {
            String selectedProvince = provinces.get(provinceWheel.getCurrentItem());
            String selectedCity = cities.get(cityWheel.getCurrentItem());

            if (listener != null) {
                listener.onLocationPicked(selectedProvince, selectedCity);
            }
            getDialog().dismiss();
        } else {
            getDialog().dismiss();
        }
    }

    private void updateCities() {
        // Clears and refills the shared list, copies it into the adapter and redraws the city
        // wheel; it does not move the city wheel's current item, which callers set.
        cities.clear();
        cities.addAll(provinceCityMap.get(provinces.get(provinceWheel.getCurrentItem())));
        cityAdapter.updateItems(cities);
        cityWheel.invalidateWheel(true);
    }

    /**
     * Text adapter that inflates city_holo_layout for each item and puts the string into its
     * city_name view; it holds its own copy of the list.
     */
    class WheelAdapter extends AbstractWheelTextAdapter {
        private List<String> items;

        protected WheelAdapter(Context context, List<String> _items) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.city_name);
            items = new ArrayList<String>(_items);
        }

        public void updateItems(List<String> _items) {
            items.clear();
            items.addAll(_items);
            // Signals the wheel that the items changed once the copy has been replaced.
            notifyDataChangedEvent();
        }
        
        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }
}
