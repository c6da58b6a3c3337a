/*
 * Exercises BookmarkDatabase's bookmark round trip under Robolectric. It inserts a stop bookmark,
 * finds it by region, type and id, deletes it, and checks that lookups and a second delete
 * afterwards report false.
 */
package com.bravitra.agplove53.y2014.daegubus.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseTest {

    @Test
    public void insertSelectDelete() {
        BookmarkDatabase db = BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication());
        BaseVo vo = new BaseVo();
        vo.setRegion("021");
        vo.setStationId("7001001600");
        vo.setVoRoute(new BaseVo());

        // insertBookMark takes no region argument, so the "021" that the lookup below matches
        // comes from the vo.
        assertTrue(db.insertBookMark("stationId", "7001001600", "대구역", vo, false));
        assertTrue(db.selectBookMarkKey("021", "stationId", "7001001600"));
        assertFalse(db.selectBookMarkKey("001", "stationId", "7001001600"));

        assertTrue(db.deleteBookMarkKey("021", "stationId", "7001001600"));
        assertFalse(db.selectBookMarkKey("021", "stationId", "7001001600"));
        // Deleting a bookmark that is already gone returns false, so the result tells whether a
        // row was removed.
        assertFalse(db.deleteBookMarkKey("021", "stationId", "7001001600"));
    }
}
