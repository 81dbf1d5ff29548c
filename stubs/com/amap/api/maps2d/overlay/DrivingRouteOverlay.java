// Stand-in for the driving-route overlay of AMap's 2D map demo package (com.amap.api.maps2d.overlay), which is not in
// the served map2d jar: a small working replacement that draws a DrivePath on the served map2d API, as one polyline
// from the start through every step's points to the end, with start and end markers (and a marker per step unless
// node icons are hidden, and one per through point).
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#537edc");

    private final Context mContext;
    private final AMap mAMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPoints;

    private boolean nodeIconVisible = true;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        this.mContext = context;
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = end;
        this.throughPoints = throughPointList;
    }

    /**
     * Whether addToMap marks the start of each step.
     */
    public void setNodeIconVisibility(boolean visible) {
        // Only the next addToMap is affected here, and markers already on the map stay; the demo
        // overlay also shows or hides the step markers it has already added.
        this.nodeIconVisible = visible;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(toLatLng(startPoint));
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> stepPoints = step.getPolyline();
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                markers.add(mAMap.addMarker(new MarkerOptions()
                        .position(toLatLng(stepPoints.get(0)))
                        .title(step.getAction())
                        .snippet(step.getInstruction())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            for (LatLonPoint point : stepPoints) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(endPoint));

        float width = 6 * mContext.getResources().getDisplayMetrics().density;
        // The whole route is one polyline in one colour, whereas the demo overlay draws it in
        // pieces and can colour them by traffic.
        polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(ROUTE_COLOR).width(width)));

        // Default coloured pins stand for the start, end, step and through-point markers, whereas
        // the demo overlay uses its own bitmap icons.
        markers.add(mAMap.addMarker(new MarkerOptions()
                .position(toLatLng(startPoint))
                .title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(mAMap.addMarker(new MarkerOptions()
                .position(toLatLng(endPoint))
                .title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(mAMap.addMarker(new MarkerOptions()
                        .position(toLatLng(point))
                        .title("途经点")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))));
            }
        }
    }

    /**
     * Removes what addToMap drew; calling it before addToMap does nothing.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so that the whole route is in view.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(toLatLng(startPoint));
        bounds.include(toLatLng(endPoint));
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                bounds.include(toLatLng(point));
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
