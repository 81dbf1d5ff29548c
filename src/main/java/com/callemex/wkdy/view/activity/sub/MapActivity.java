/*
 * Shows a single destination on an AMap map, draws a driving route to it from the device's live
 * location, and hands the trip off to an installed map app. The destination comes from Intent
 * extras: reverse geocoding checks coordinates when both are given, otherwise forward geocoding
 * looks up the address text. Either geocode callback moves the one marker and stores the end
 * point, while each successful location fix stores the start point and reveals the navigation
 * button. The route action and the three external navigation launchers all read these two shared
 * points.
 */
package com.callemex.wkdy.view.activity.sub;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.callemex.wkdy.R;

/**
 * 高德地图
 */

public class MapActivity extends XBaseActivity implements GeocodeSearch.OnGeocodeSearchListener, LocationSource,
        AMapLocationListener, RouteSearch.OnRouteSearchListener {
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    /**
     * Built only from the Intent's "lat" and "lng" strings in initData, then read again by
     * onRegeocodeSearched to place the marker.
     */
    private LatLonPoint latLonPoint;
    /**
     * The only marker on the map, created once in initMap and moved by whichever geocode callback
     * succeeds.
     */
    private Marker geoMarker;
    private Button backButton;
    private TextView navTextView;
    private TextView titleTextView;
    private ImageView lineImageView;
    /**
     * Decides both the label in the route sheet and whether a tap shows or hides the route;
     * showRoad sets it before any result arrives, then onDriveRouteSearched and hideRode reset it.
     */
    private Boolean isShowLine = false;
    /**
     * These four default to empty rather than null, so the isEmpty checks and the string
     * concatenation in the navigation URIs never see null when an extra is absent.
     */
    private String name = "";
    private String address = "";
    private String longitude = "";
    private String latitude = "";

    /**
     * Non-null only between activate and deactivate; onLocationChanged drops fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private RouteSearch mRouteSearch;
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Start of the route, taken from the latest successful location fix; it stays null until the
     * first fix, which keeps showRoad from doing anything.
     */
    protected LatLonPoint mStartLatlng;
    /**
     * End of the route, set by either geocode callback; showRoad also needs it before it will
     * search.
     */
    protected LatLonPoint mEndLatlng;
    /**
     * Address text of the latest fix, used as the start name in all three navigation URIs.
     */
    private String localAddress = "";

    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String AMAP_PACKAGENAME = "com.autonavi.minimap";
    public static final String TENCENT_PACKAGENAME = "com.tencent.map";

    /**
     * The saved state must go to MapView.onCreate so the map view can restore itself; every later
     * lifecycle override forwards to mapView in the same way.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_layout);
        mapView = (MapView) findViewById(R.id.map_view);//获取地图控件引用
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initElements() {
        titleTextView = findTextView(R.id.map_title_view);
        backButton = findButton(R.id.map_back_btn);
        navTextView = findTextView(R.id.map_nav_btn);
        lineImageView = findImageView(R.id.map_show_line_image);
    }

    /**
     * A missing extra leaves its field at the empty default. initMap runs last so that it can use
     * mapView, which initContentView must already have set.
     */
    @Override
    protected void initObject() {
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().getStringExtra("address") != null) {
            address = getIntent().getStringExtra("address");
        }
        if (getIntent().getStringExtra("lng") != null) {
            longitude = getIntent().getStringExtra("lng");
        }
        if (getIntent().getStringExtra("lat") != null) {
            latitude = getIntent().getStringExtra("lat");
        }
        initMap();
    }

    @Override
    protected void initInterFace() {
        if (!XString.isEmpty(name)) {
            titleTextView.setText(name);
        }
    }

    /**
     * The aMap null check makes the setup run at most once. The activity registers itself as the
     * geocode listener, the location source and the route listener. Enabling my-location with this
     * location source is what leads the map to call activate and start the location client.
     */
    protected void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(240.0f)));
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.strokeColor(Color.BLACK);
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.strokeWidth(1.0f);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);

        }
    }

    /**
     * Picks one lookup in priority order. Given lat "31.2" and lng "121.5", it reverse geocodes
     * that point. With no coordinates but a non-empty address, it geocodes the text. With neither,
     * it shows a message and finishes through a second DelayHandler with 1000. Both lookups call
     * showLoading, and the matching callback closes it.
     */
    @Override
    protected void initData() {
        new DelayHandler(300) {
            @Override
            public void doThread() {
                super.doThread();
                if (!XString.isEmpty(longitude) && !XString.isEmpty(latitude)) {
                    // Latitude comes first here even though the extras are read as lng then lat; a
                    // non-numeric string makes Double.parseDouble throw NumberFormatException.
                    latLonPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                    showLoading();
                } else if (address != null && !address.equals("")) {
                    // The query text is address followed directly by name, with no separator, e.g.
                    // "Main St" plus "Cafe" gives "Main StCafe".
                    GeocodeQuery query = new GeocodeQuery(address + name, "0086");
                    geocoderSearch.getFromLocationNameAsyn(query);
                    showLoading();
                } else {
                    showInfo("地址无效");
                    new DelayHandler(1000) {
                        @Override
                        public void doThread() {
                            super.doThread();
                            finish();
                        }
                    };
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The sheet offers one option whose label matches isShowLine. Whichever index is tapped,
        // the handler toggles the route based only on isShowLine.
        lineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SheetPopWindow popWindow = new SheetPopWindow(MapActivity.this);
                if (isShowLine) {
                    final OptionButton btn = new OptionButton(MapActivity.this);
                    btn.initView("隐藏线路");
                    popWindow.addChildren(btn);
                } else {
                    final OptionButton btn = new OptionButton(MapActivity.this);
                    btn.initView("显示线路");
                    popWindow.addChildren(btn);
                }
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int which) {
                        if (isShowLine) {
                            hideRode();
                        } else {
                            showRoad();
                        }
                        popWindow.closeSheet();
                    }
                });
                popWindow.showSheet();
            }
        });
        // The option indices follow the order of addChildren: 0 opens the first app, 1 the second,
        // and any other index falls through to the third.
        navTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SheetPopWindow popWindow = new SheetPopWindow(MapActivity.this);
                final OptionButton gdBtn = new OptionButton(MapActivity.this);
                gdBtn.initView("高德地图");
                popWindow.addChildren(gdBtn);
                final OptionButton bdBtn = new OptionButton(MapActivity.this);
                bdBtn.initView("百度地图");
                popWindow.addChildren(bdBtn);
                final OptionButton tencentBtn = new OptionButton(MapActivity.this);
                tencentBtn.initView("腾讯地图");
                popWindow.addChildren(tencentBtn);
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int which) {
                        if (which == 0) {
                            goToGaoDeMap();
                        } else if (which == 1) {
                            goToBaiDuMap();
                        } else {
                            goToTencentMap();
                        }
                        popWindow.closeSheet();
                    }
                });
                popWindow.showSheet();

            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // deactivate runs before mapView.onDestroy, so the location client is stopped and released
        // while the map still exists.
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Each fix with error code 0 goes to the map's blue dot, then overwrites the start point and
     * start address and shows the navigation button. A failed fix only shows a message, so an
     * earlier start point is kept.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                mStartLatlng = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                localAddress = amapLocation.getAddress();
                navTextView.setVisibility(View.VISIBLE);
            } else {
                showInfo("定位失败");
            }
        }

    }

    /**
     * The listener is replaced on every call, but a client is built and started only when none
     * exists, so repeated activation never starts a second client.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the client and option lets a later activate build a fresh client. Calling this
        // again only resets the fields, because of the null check.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mLocationOption = null;
    }


    /**
     * 搜索地址
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Result code 1000 counts as success and any other code is shown by its number. The
        // returned address is only checked for presence; the marker and camera use the queried
        // point, and the end point is parsed again from the same latitude and longitude strings.
        closeLoading();
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                LatLng sub = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sub, 15));
                geoMarker.setPosition(sub);
                mEndLatlng = new LatLonPoint(Double.valueOf(latitude), Double.valueOf(longitude));
            } else {
                showToast("没有搜索到相关数据");
            }
        } else {
            showError(rCode + "");
        }
    }

    /**
     * Uses only the first match in the list, moves the camera to it at zoom 15 with the marker
     * there, and stores it as the route end.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        closeLoading();
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {

                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLng sub = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sub, 15));
                geoMarker.setPosition(sub);
                mEndLatlng = new LatLonPoint(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
            } else {
                showToast("没有搜索到相关数据");
            }
        } else {
            showError(rCode + "");
        }
    }


    /**
     * 线路查询
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    /**
     * isShowLine is cleared first so that a failed search or an empty path list leaves the route
     * marked hidden. Only the first path is drawn, on a new overlay that replaces the field, and
     * zoomToSpan fits the camera to it.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        closeLoading();
        isShowLine = false;
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                isShowLine = true;
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                drivingRouteOverlay = new DrivingRouteOverlay(this,
                        aMap, drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Needs both a location fix and a geocoded destination. Without either, nothing happens and
     * isShowLine stays as it was. The drawing happens later in onDriveRouteSearched.
     */
    private void showRoad() {
        if (mStartLatlng != null && mEndLatlng != null) {
            isShowLine = true;
            showInfo("正在规划路线...");
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartLatlng, mEndLatlng);
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 4, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * With no overlay yet, the flag is left unchanged.
     */
    private void hideRode() {
        if (drivingRouteOverlay != null) {
            isShowLine = false;
            drivingRouteOverlay.removeFromMap();
        }
    }

    /**
     * 发起腾讯地图导航，传入起点、起点坐标、目的地、目的地坐标
     */
    private void goToTencentMap() {
        // The destination name is address followed by name. Any exception raised while building
        // the URI or starting the activity is printed and otherwise ignored.
        try {
            final boolean isSuccess = XApp.isAppInstalled(getApplicationContext(), TENCENT_PACKAGENAME);
            if (isSuccess) {
                final Intent intent = new Intent();
                final String tencentUriString = "qqmap://map/routeplan?type=drive&from=" + localAddress + "&fromcoord=" + mStartLatlng.getLatitude() + "," +
                        mStartLatlng.getLongitude() + "&to=" + address + name + "&tocoord=" +
                        mEndLatlng.getLatitude() + "," + mEndLatlng.getLongitude();
                intent.setData(Uri.parse(tencentUriString));
                startActivity(intent);
            } else {
                showInfo("没有安装腾讯地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起百度地图导航，传入起点、起点坐标、目的地、目的地坐标
     */
    private void goToBaiDuMap() {
        // The origin and destination are each written as a name and a latitude,longitude pair
        // joined by "|". Unlike the other two launchers, the destination name here is only
        // address, without name.
        try {
            final boolean isSuccess = XApp.isAppInstalled(getApplicationContext(), BAIDUMAP_PACKAGENAME);
            if (isSuccess) {
                final Intent intent = new Intent();
                final String bufenbusiness = "baidumap://map/direction?origin=" + "name:" + localAddress + "|"
                        + "latlng:" + mStartLatlng.getLatitude() + "," + mStartLatlng.getLongitude()
                        + "&destination=" + "name:" + address + "|" + "latlng:" + mEndLatlng.getLatitude() + ","
                        + mEndLatlng.getLongitude() + "&mode=driving";
                intent.setData(Uri.parse(bufenbusiness));
                startActivity(intent);
            } else {
                showInfo("没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发起高德地图导航，传入起点、起点坐标、目的地、目的地坐标
     * <p/>
     * dev: 是否偏移(0:lat 和 lon 是已经加密后的,不需要国测加密; 1:需要国测加密)
     */
    private void goToGaoDeMap() {
        // This launcher alone sets the VIEW action and DEFAULT category explicitly; the other two
        // rely only on the data URI.
        try {
            final boolean isSuccess = XApp.isAppInstalled(getApplicationContext(), AMAP_PACKAGENAME);
            if (isSuccess) {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                final Uri uri = Uri.parse("androidamap://route?"
                        + "sourceApplication=amap&slat=" + mStartLatlng.getLatitude()
                        + "&slon=" + mStartLatlng.getLongitude() + "&sname="
                        + localAddress + "&dlat="
                        + mEndLatlng.getLatitude() + "&dlon=" + mEndLatlng.getLongitude()
                        + "&dname=" + address
                        + "&dev=0&t=1");
                intent.setData(uri);
                startActivity(intent);
            } else {
                showInfo("没有安装高德地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
