/*
 * Lets the user pick an address from a list. When the view is built it runs one nearby POI search
 * around the stored coordinates. Each text edit then asks for input tips limited to the stored
 * city. Both async callbacks write the shared tips list and put a fresh TipAdapter on the
 * ListView, which reads tips by position. Tapping a row posts a TipInfo built with 0 and wrapping
 * that Tip on the default EventBus.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvira.dealer.R;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.model.TipInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchFragment extends BaseFragment implements TextWatcher {

    private EditText searchEdit;
    private ListView listView;
    /**
     * Read by TipAdapter and the row click handler. POI results are appended to it, while input
     * tips replace the whole list.
     */
    public List<Tip> tips = new ArrayList<>();
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Filled in initViews from preferences before any text edit can start a query, and passed as
     * the city of each InputtipsQuery.
     */
    private String city = "";
    private boolean canQuery = true;

    public static AddressSearchFragment newInstance() {
        Bundle args = new Bundle();
        AddressSearchFragment fragment = new AddressSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout_* attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_search_address, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        listView = (ListView) view.findViewById(R.id.lv);

        searchEdit.addTextChangedListener(this);

        city = SpUtils.getInstance(PrefKeys.spFileName).getString(PrefKeys.locationCityName);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws tips in list order, so the clicked position indexes tips
                // directly.
                TipInfo info = new TipInfo(0);
                info.setTip(tips.get(position));
                EventBus.getDefault().post(info);
            }
        });

        // Runs once per view creation, so the nearby list is loaded again whenever the view is
        // recreated.
        searchNearby();
    }

    private void searchNearby() {
        String lat = SpUtils.getInstance(PrefKeys.spFileName).getString("latitude");
        String lon = SpUtils.getInstance(PrefKeys.spFileName).getString("longitude");
        // An empty stored latitude skips the nearby search, and the list stays empty until the
        // user types. Double.valueOf throws NumberFormatException if either stored value is not
        // numeric.
        if (!"".equals(lat)) {
            double latitude = Double.valueOf(lat);
            double longitude = Double.valueOf(lon);
            // Empty keyword, type and city, so results are bounded only by the circle set below.
            query = new PoiSearch.Query("", "", "");
            query.setPageSize(10); //设置每页最多返回多少条poiitem
            query.setPageNum(1);   //设置查询页码
            poiSearch = new PoiSearch(getContext(), query);
            // A circle of radius 1000 metres centred on the stored point; only the first page of
            // at most 10 POIs is requested.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));

            poiSearch.setOnPoiSearchListener(poiListener);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only one tips request at a time; re-enabled when the result arrives
        if (canQuery) {
            // Reads the field's full current text rather than the Editable passed in; both hold
            // the same content.
            InputtipsQuery query = new InputtipsQuery(searchEdit.getText().toString(), city);
            query.setCityLimit(true);
            Inputtips inputtips = new Inputtips(getContext(), query);
            inputtips.setInputtipsListener(inputtipsListener);
            inputtips.requestInputtipsAsyn();
            canQuery = false;
        }
    }

    private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tips, int resultCode) {
            // Replaces the nearby results outright. canQuery is reset whatever resultCode is, so a failed
            // request still unlocks the next one.
            AddressSearchFragment.this.tips = tips;
            listView.setAdapter(new TipAdapter());
            canQuery = true;
        }
    };

    private PoiSearch.OnPoiSearchListener poiListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int resultCode) {
            // A null result or a null POI list leaves the list as it is.
            if (poiResult == null || poiResult.getPois() == null) {
                return;
            }
            List<PoiItem> list = poiResult.getPois();
            // Each PoiItem becomes a Tip (position, title as name, snippet as address). Nearby
            // rows and input-tip rows then look the same to TipAdapter and the click handler.
            for (PoiItem item : list) {
                Tip tip = new Tip();
                tip.setPostion(item.getLatLonPoint());
                tip.setName(item.getTitle());
                tip.setAddress(item.getSnippet());
                // Appends to whatever list tips currently points at.
                tips.add(tip);
            }
            // A new adapter is set rather than notifying the old one, which redraws the list from
            // scratch.
            listView.setAdapter(new TipAdapter());
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
            Log.i("TAG", "----->" + poiItem.getTitle());
        }
    };

    /**
     * Reads the outer tips field on every call, so it follows whichever list was last assigned.
     */
    class TipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null tips list shows as an empty list instead of throwing.
            return tips != null ? tips.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads tips directly, so getItem and getItemId are not used for
            // lookups here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_address, null);
            TextView address = (TextView) convertView.findViewById(R.id.tv_address);
            TextView details = (TextView) convertView.findViewById(R.id.tv_details);
            address.setText(tips.get(position).getName());
            details.setText(tips.get(position).getAddress());
            return convertView;
        }
    }

}
