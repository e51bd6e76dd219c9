/*
 * Lets the user pick an address on a map and hands it back through EventBus. On creation a
 * location client gets the device position, and the listener stops and destroys that client after
 * the first successful fix, filling the shared address, poiName, latitude and longitude fields and
 * the two text views. Two other paths overwrite the same fields: tapping a marker from a tip
 * search, or lifting a finger from the map, which reverse-geocodes the point under the map view's
 * centre. Confirm posts a TipInfo built from whatever those fields last held and then finishes.
 * The flags searchEnabled and regeocodeReady keep at most one tip search and one reverse-geocode
 * request in flight at a time.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.model.TipInfo;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MapAddressActivity extends BaseActivity implements
        View.OnClickListener, View.OnKeyListener, GeocodeSearch.OnGeocodeSearchListener{
    private EditText searchEdit;
    private MapView mapView;
    private TextView addressText;
    private TextView detailText;
    private TextView confirmText;
    private ImageView currentImage;

    private AMap aMap;
    /**
     * Created in setUpMap and stopped and destroyed by the listener after the first successful
     * fix.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The current selection, read by the confirm button; the location fix, a marker click or a
     * reverse-geocode result overwrites it, whichever ran last.
     */
    private String address;
    private String poiName;
    private double longitude;
    private double latitude;
    /**
     * Kept parallel with tips: index i here matches index i there, because entries are added to
     * both lists only together in onGetInputtips and cleared together in onKey, so a marker's
     * index looks up its tip.
     */
    private List<Marker> markers;
    /**
     * Set false when a tip search is sent and back to true in its callback, so Enter is ignored
     * while a search is pending.
     */
    private boolean searchEnabled = true;
    /**
     * Empty until the first fix; it is then passed to the city-limited tip query.
     */
    private String city = "";
    private List<Tip> tips = new ArrayList<>();
    /**
     * Device position from the fix; it stays null until then, so the current-location button does
     * nothing before a fix.
     */
    private LatLng currentLatLng;

    AMapLocationListener locationListener =new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 means the fix succeeded; on any other code the fields keep
                // their values and the client stays running.
                if (aMapLocation.getErrorCode() == 0) {
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();
                    currentLatLng = new LatLng(latitude, longitude);
                    address = aMapLocation.getAddress();
                    city = aMapLocation.getCity();
                    poiName = aMapLocation.getPoiName();

                    // The coordinates are stored as strings under "longitude" and "latitude", and
                    // the full address, not the city, goes under the locationCityName key.
                    SpUtils spUtils = SpUtils.getInstance(PrefKeys.spFileName);
                    spUtils.putString("longitude", "" + longitude);
                    spUtils.putString("latitude", "" + latitude);
                    spUtils.putString(PrefKeys.locationCityName, aMapLocation.getAddress());

                    // The header shows the AOI name and the detail line shows the full address.
                    addressText.setText(aMapLocation.getAoiName());
                    detailText.setText(aMapLocation.getAddress());

                    // Stopping here makes location one-shot in practice, even though the option
                    // sets onceLocation to false.
                    locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                    locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
                }
            }
        }
    };

    /**
     * Replaced at the start of each successful search, so the bounds cover only that batch of
     * markers.
     */
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int resultCode) {
            StatusBarUtils.hideSoftInput(mapView);
            // A tip search succeeds only with the success code and a non-empty list; otherwise the
            // message is shown and no markers are added.
            if (resultCode == AMapException.CODE_AMAP_SUCCESS && list != null && list.size() > 0) {
                boundsBuilder = new LatLngBounds.Builder();
                for (Tip tip : list) {
                    // A tip with no point adds neither a marker nor a tip, which keeps the two
                    // lists aligned by index.
                    if (tip.getPoint() == null) {
                        continue;
                    }
                    LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    Marker marker = aMap.addMarker(new MarkerOptions().
                            position(latLng).title("").snippet(tip.getAddress()));
                    markers.add(marker);
                    tips.add(tip);
                    boundsBuilder.include(marker.getPosition());
                }
                // The camera moves only if at least one tip had a point; 15 is the pixel padding
                // around the fitted bounds.
                if (!markers.isEmpty()) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 15));
                }
                aMap.invalidate();
            } else {
                showMessage("搜索不到输入位置");
            }
            // This runs on success and on failure alike, so a failed search still allows the next
            // Enter.
            searchEnabled = true;
        }
    };

    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers not created by a search are not in the list, so indexOf returns -1 and they
            // leave the selection unchanged.
            int position = markers.indexOf(marker);
            if (position < 0) {
                return false;
            }
            longitude = marker.getPosition().longitude;
            latitude = marker.getPosition().latitude;
            address = tips.get(position).getAddress();
            poiName = tips.get(position).getName();
            addressText.setText(poiName);
            detailText.setText(address);
            // Returning false lets the map run its default marker handling after the selection is
            // updated.
            return false;
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MapAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address);
        initViews(savedInstanceState);
    }

    /**
     * mapView.onCreate must run before setUpMap(), which reads the map from it.
     */
    protected void initViews(Bundle savedInstanceState) {
        // The list must exist before any search callback or marker click can touch it.
        markers = new ArrayList<>();
        searchEdit = (EditText) findViewById(R.id.et_search);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        addressText = (TextView) findViewById(R.id.tv_address);
        detailText = (TextView) findViewById(R.id.tv_detail);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        currentImage = (ImageView) findViewById(R.id.iv_current);
        setUpMap();
        confirmText.setOnClickListener(this);
        searchEdit.setOnKeyListener(this);
        currentImage.setOnClickListener(this);
    }

    private void setUpMap() {
        // Location is started before the map is fetched; the listener touches only fields and text
        // views, not aMap.
        locationClient = new AMapLocationClient(MyApp.appContext);
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        startLocation();
        aMap = mapView.getMap();
        MyLocationStyle style = new MyLocationStyle();
        // The my-location dot refreshes every 2000 ms; zoom level 17 is used again by the
        // current-location button.
        style.interval(2000);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(markerClickListener);
        // The geocoder must exist before the touch listener below can call regeocodeCenter.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only the finger-up event triggers a lookup, so a drag sends one request when it
                // ends instead of one per move event.
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    regeocodeCenter();
                }
            }
        });
    }

    private void startLocation() {
        // The option is applied again before each start.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * The timeout is 30000 ms (30 s) and the interval is 3600000 ms (one hour); the listener stops
     * the client after the first fix, so later fixes do not arrive.
     */
    private AMapLocationClientOption createLocationOption(){
        AMapLocationClientOption mOption =new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        mOption.setGpsFirst(true);
        //设置联网超时时间
        mOption.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        mOption.setInterval(3600000);
        //设置是否返回地址信息
        mOption.setNeedAddress(true);
        //设置是否只定位一次
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //是否开启wifi扫描
        mOption.setWifiScan(true);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        // This setter is static, so the HTTPS protocol applies to every location client in the
        // process, not only to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return mOption;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle callback forwarded (here and in onResume, onPause
        // and onSaveInstanceState) to manage its rendering and saved state.
        mapView.onDestroy();
        locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        locationClient = null;
        locationListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Confirm needs a non-empty address; poiName may still be null, and the tip is
                // sent with it as it is.
                if (address != null && !"".equals(address)) {
                    TipInfo info = new TipInfo(0);
                    Tip tip = new Tip();
                    tip.setAddress(address);
                    tip.setName(poiName);
                    // LatLonPoint takes latitude first, matching the order used elsewhere in this
                    // class.
                    tip.setPostion(new LatLonPoint(latitude, longitude));
                    info.setTip(tip);
                    EventBus.getDefault().post(info);
                    finish();
                } else {
                    showMessage("定位失败！");
                }
                break;
            case R.id.iv_current:
                if (currentLatLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 17));
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any Enter key event reaches here; searchEnabled drops a second one while a query is
        // pending.
        if (keyCode == KeyEvent.KEYCODE_ENTER && searchEnabled) {
            // Markers and tips from the previous search are removed before the new query, so
            // indices start again from 0.
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
            tips.clear();
            InputtipsQuery inputquery = new InputtipsQuery(searchEdit.getText().toString(), city);
            // Results are limited to the city from the last fix.
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(inputtipsListener);
            inputTips.requestInputtipsAsyn();
            searchEnabled = false;
        }
        // Returning false leaves the key event to the EditText as well.
        return false;
    }

    //逆地理编码
    private GeocodeSearch geocodeSearch;
    /**
     * Holds the centre sent with the pending request and is read when its result arrives;
     * regeocodeReady allows only one request at a time, so the two match.
     */
    private LatLng selectedLatLng;
    private void regeocodeCenter() {
        LatLng center = getMapCenter();
        if (center != null && regeocodeReady) {
            selectedLatLng = center;
            LatLonPoint point = new LatLonPoint(selectedLatLng.latitude, selectedLatLng.longitude);
            // Radius 10 metres, with coordinates given in the map's own coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(point, 10, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            regeocodeReady = false;
        }
    }

    /**
     * Takes the map view's centre in its parent's coordinates, x plus half the width and y plus
     * half the height, then projects it to a LatLng. For example, left 0, right 1080, top 200,
     * bottom 1800 with getX 0 and getY 200 gives the point (540, 1000). It returns null before
     * setUpMap has set aMap.
     */
    public LatLng getMapCenter() {
        if (aMap == null) {
            return null;
        }
        int centerX = mapView.getLeft();
        int right = mapView.getRight();
        int centerY = mapView.getTop();
        int bottom = mapView.getBottom();
        float x = mapView.getX();
        centerX = (int) (x + (right - centerX) / 2);
        float y = mapView.getY();
        centerY = (int) (y + (bottom - centerY) / 2);
        Point centerPoint = new Point(centerX, centerY);
        return aMap.getProjection().fromScreenLocation(centerPoint);
    }

    /**
     * Cleared when a reverse-geocode request is sent and set again in its callback.
     */
    private boolean regeocodeReady = true;
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // This is reset before the result is checked, so a failed lookup also allows the next
        // touch to query.
        regeocodeReady = true;
        // A result with no AOIs counts as a failure: the message is shown and the previous
        // selection stays.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null
                || regeocodeResult.getRegeocodeAddress().getAois() == null || regeocodeResult.getRegeocodeAddress().getAois().size() <= 0)
            showMessage("请移动到正常区域");
        else {
            longitude = selectedLatLng.longitude;
            latitude = selectedLatLng.latitude;
            address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            // The first AOI's name becomes the title, and the formatted address becomes the detail
            // line.
            poiName = regeocodeResult.getRegeocodeAddress().getAois().get(0).getAoiName();
            addressText.setText(poiName);
            detailText.setText(address);
        }
    }

    /**
     * Only reverse-geocode queries are sent from this class, so this callback has nothing to
     * handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }
}
