/*
 * Sets the device fix first, opens a tryst's detail by "tid" and follows its cinema to MapActivity
 * through the "lng" and "lat" extras. It checks that the map's location matches the fix and that
 * navigation is offered. The geocoder's answer arrives as a toast, so toasts are reset before each
 * map opens and the test waits on the latest one. A second map opened with empty coordinates takes
 * the address path and gets the same kind of answer.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.callemex.wkdy.view.activity.sub.MapActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A tryst's cinema opens the map (the served AMap map2d and search packages) on its position;
 * "where am I" shows what the location stand-in reports. The cinema's position goes through the served
 * reverse geocoder (one without a position by its address, through the geocoder), which needs AMap's servers: here
 * it answers with an error code, which the screen shows.
 */
public class MapTest extends AppTest {

    @Test
    public void trystCinemaOnTheMapWithWhereAmI() {
        // Set before the map opens so the location client reports this fix; latitude comes before
        // longitude.
        AMapLocationClient.setDeviceLocation(31.229, 121.455, "上海市", "静安区南京西路1266号");
        // the trysts tab opens a tryst with its "tid"
        Intent fromTab = new Intent(RuntimeEnvironment.getApplication(), TrystDetailActivity.class).putExtra("tid", 1L);
        TrystDetailActivity tryst = open(TrystDetailActivity.class, fromTab);
        RecyclerView rv = tryst.findViewById(R.id.tryst_detail_recycler);
        // More than one item means the tryst's details have arrived beyond the first row.
        await(() -> rv.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tryst_mate_location_layout).performClick();
        Intent toMap = next(tryst);
        // The coordinates travel as strings with three decimals.
        assertEquals("121.437", toMap.getStringExtra("lng"));
        assertEquals("31.188", toMap.getStringExtra("lat"));

        // Resetting here means the awaits below see only toasts raised by the map screens.
        ShadowToast.reset();
        MapActivity map = open(MapActivity.class, toMap);
        System.out.println("screen: MapActivity");
        assertEquals("徐汇星光影城", ((TextView) map.findViewById(R.id.map_title_view)).getText().toString());
        // The 500 ms idle lets the location fix and the map's first callbacks arrive before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // where am I: the map's location source got the stand-in's fix, and navigation is offered from it
        Location me = ((MapView) map.findViewById(R.id.map_view)).getMap().getMyLocation();
        assertEquals(31.229, me.getLatitude(), 1e-6);
        assertEquals(121.455, me.getLongitude(), 1e-6);
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_nav_btn).getVisibility());
        // the cinema's point goes to the served reverse geocoder (GeocodeSearch.getFromLocationAsyn); no AMap server is
        // reachable here, so it answers with one of its network error codes (1804: unknown host), which the screen shows;
        // the marker and the route wait for a successful answer
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = ShadowToast.getTextOfLatestToast();
        System.out.println("screen: MapActivity, reverse geocoder answered " + code);
        assertTrue(code, code.matches("18\\d\\d"));

        // a cinema without a position is looked up by its address and name: the geocoder is asked, with the same answer
        ShadowToast.reset();
        // Empty "lng" and "lat" strings send the screen down the address lookup instead of the
        // reverse geocoder.
        MapActivity byAddress = open(MapActivity.class, new Intent(toMap).putExtra("lng", "").putExtra("lat", ""));
        // The idle sits inside the wait because the answer is posted to the main looper only after
        // the lookup fails.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertTrue(ShadowToast.getTextOfLatestToast().matches("18\\d\\d"));
        // An error answer leaves the map open rather than finishing it.
        assertFalse(byAddress.isFinishing());
    }
}
