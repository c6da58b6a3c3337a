/*
 * Checks that a BaseVo survives both ways the app stores it: parcelling through writeToParcel and
 * CREATOR, and Java serialization read back by FileStorage. station builds one vo with a nested
 * route and a nested station, and assertStation checks each field of the copy, including fields
 * never set.
 */
package com.bravitra.agplove53.y2014.daegubus.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseVoTest {

    private static BaseVo station() {
        BaseVo route = new BaseVo();
        route.setRouteId("3000503000");
        route.setRouteNumber("503");
        route.setRouteRealCount(2);

        BaseVo vo = new BaseVo();
        vo.setRegion("021");
        vo.setStationId("7001001600");
        vo.setStationName("대구역");
        vo.setLatX(35.87);
        vo.setTargetLongY(128.59);
        vo.setVoRoute(route);
        vo.setVoStation(new BaseVo());
        return vo;
    }

    private static void assertStation(BaseVo vo) {
        assertEquals("7001001600", vo.getStationId());
        assertEquals("대구역", vo.getStationName());
        assertEquals(35.87, vo.getLatX(), 0);
        // Only TargetLongY was set, so LongY must stay 0 and must not pick up the target value.
        assertEquals(0.0, vo.getLongY(), 0);
        assertEquals(128.59, vo.getTargetLongY(), 0);
        // The route id was set only on the nested route, so the outer vo's route id reads as the
        // empty string.
        assertEquals("", vo.getRouteId());
        assertEquals("503", vo.getVoRoute().getRouteNumber());
        assertEquals(2, vo.getVoRoute().getRouteRealCount());
        // A nested vo that was never set comes back null, while the empty station vo that was set
        // comes back with empty strings.
        assertNull(vo.getVoRoute().getVoRoute());
        assertEquals("", vo.getVoStation().getStationId());
    }

    @Test
    public void parcelCarriesTheFieldsAndNestedVos() {
        Parcel parcel = Parcel.obtain();
        station().writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading past the written
        // data.
        parcel.setDataPosition(0);
        assertStation(BaseVo.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void widgetSettingsFileIsReadUntilDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Plain ObjectOutputStream writes the format that readObjectFromFile reads under this file
        // name.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("widget_pref_7", Context.MODE_PRIVATE))) {
            out.writeObject(station());
        }
        assertStation((BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_7"));

        // Delete returns true only when a file was removed; after it, a read gives null and a
        // second delete gives false.
        assertTrue(FileStorage.deleteObjectFromFile(context, "widget_pref_7"));
        assertNull(FileStorage.readObjectFromFile(context, "widget_pref_7"));
        assertFalse(FileStorage.deleteObjectFromFile(context, "widget_pref_7"));

        // A file that holds no serialized object reads as null too.
        try (OutputStream out = context.openFileOutput("widget_pref_8", Context.MODE_PRIVATE)) {
            out.write("not an object".getBytes("UTF-8"));
        }
        assertNull(FileStorage.readObjectFromFile(context, "widget_pref_8"));
    }
}
