/*
 * Tests BusUtils' static helpers with plain JUnit: the comparators that order arrival lists, the
 * hex colour check, the turning of seconds and hours into display text, and congestion names that
 * depend on the region. row fills only the route number and the first arrival time, and
 * routeNumbers reads a sorted list back as its route numbers.
 */
package com.bravitra.agplove53.y2014.daegubus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BusUtilsTest {

    private static BaseVo row(String routeNumber, String arrivalTime1) {
        BaseVo vo = new BaseVo();
        vo.setRouteNumber(routeNumber);
        vo.setCurrentArrivalTime1(arrivalTime1);
        return vo;
    }

    private static List<String> routeNumbers(List<BaseVo> list) {
        List<String> numbers = new ArrayList<>();
        for (BaseVo vo : list) {
            numbers.add(vo.getRouteNumber());
        }
        return numbers;
    }

    @Test
    public void stationArrivalsAreNearestFirstWithTiesInRouteNumberOrderAndEmptyLast() {
        // The station-arrival sources sort by name, then by arrival time.
        List<BaseVo> list = new ArrayList<>(Arrays.asList(row("503", "5"), row("", "5"), row("급행1", ""),
                row("52", "5"), row("101", "2"), row("623", "곧 도착")));
        // Numeric names ascend by value, so 52 comes before 101 and 503. The non-numeric "급행1"
        // follows them, and the empty name is last.
        Collections.sort(list, new BusUtils.StationNameComparator());
        assertEquals(Arrays.asList("52", "101", "503", "623", "급행1", ""), routeNumbers(list));

        // Collections.sort is stable, so the rows tied at 5 keep the name order they already had
        // (52, 503, then the empty name). "2" leads, the non-numeric "곧 도착" follows the numbers,
        // and the empty time is last.
        Collections.sort(list, new BusUtils.ArrivalTimeComparator());
        assertEquals(Arrays.asList("101", "52", "503", "", "623", "급행1"), routeNumbers(list));
    }

    @Test
    public void stopsFollowTheirSequenceNumberWithUnnumberedStopsLast() {
        List<BaseVo> list = new ArrayList<>();
        for (String seq : new String[]{"10", "", "2", "1"}) {
            BaseVo vo = row(seq, "");
            // The route number and the station order get the same value, so routeNumbers shows the
            // order the sequences were sorted into.
            vo.setStationOrder(seq);
            list.add(vo);
        }
        Collections.sort(list, new BusUtils.SeqComparator());
        // Sequences compare as numbers, so "2" comes before "10", and the empty one goes last.
        assertEquals(Arrays.asList("1", "2", "10", ""), routeNumbers(list));
    }

    @Test
    public void trainsAreSortedByRemainingSecondsThenDirection() {
        String[][] trains = {{"A", "2", "60"}, {"B", "", ""}, {"C", "1", "60"}, {"D", "1", "120"}, {"E", "2", "30"}};
        List<BaseVo> list = new ArrayList<>();
        for (String[] train : trains) {
            BaseVo vo = row(train[0], train[2]);
            vo.setUpDown(train[1]);
            list.add(vo);
        }
        // Both sorts are stable, so the second one orders by seconds and keeps the first sort's
        // order among ties. C and A both have 60 seconds and stay with up "1" before down "2". E
        // at 30 leads, D at 120 follows, and B, with no time, ends the list.
        Collections.sort(list, new BusUtils.ArrivalComparator());
        Collections.sort(list, new BusUtils.RemainTimeComparator());
        assertEquals(Arrays.asList("E", "C", "A", "D", "B"), routeNumbers(list));
    }

    @Test
    public void hexColorValidatorAcceptsOnlyWhatParseColorTakesAsHex() {
        assertTrue(BusUtils.HexColorValidator("#1A2b3C"));
        assertTrue(BusUtils.HexColorValidator("#00ffffff"));
        assertFalse(BusUtils.HexColorValidator("1A2B3C"));
        // Three-digit shorthand is refused, while eight digits with alpha are accepted.
        assertFalse(BusUtils.HexColorValidator("#FFF"));
        assertFalse(BusUtils.HexColorValidator("#GGGGGG"));
        assertFalse(BusUtils.HexColorValidator(""));
        assertFalse(BusUtils.HexColorValidator(null));
        // The widgets parse the route type colour unchecked, so every type needs a valid one.
        for (String type : new String[]{"1", "2", "3", "4", "5", "6", "9", "", "77"}) {
            // Types outside the named set, such as "" and "77", must still map to a colour that
            // passes the check.
            assertTrue(type, BusUtils.HexColorValidator(BusUtils.getRouteTypeColor(type)));
        }
    }

    @Test
    public void secondsBecomeMinutesOrMinutesAndSeconds() {
        assertEquals("3분 20초", BusUtils.parserSecondtoTime("200"));
        assertEquals("45초", BusUtils.parserSecondtoTime("45"));
        assertEquals("", BusUtils.parserSecondtoTime(""));

        // Minutes are truncated: 239 seconds is 3 minutes 59 seconds, giving "3", and 59 gives
        // "0".
        assertEquals("3", BusUtils.parserSecondToMinute("239"));
        assertEquals("0", BusUtils.parserSecondToMinute("59"));
        // A missing arrtime means no arrival.
        assertEquals("-1", BusUtils.parserSecondToMinute(""));
    }

    @Test
    public void timetableHourGetsTwoDigitsOrNothing() {
        // Hour "5" is padded to "05:", and input that cannot be parsed gives the empty string
        // instead of throwing.
        assertEquals("05:", BusUtils.dateTypeConverter("5", "H", "HH:"));
        assertEquals("23:", BusUtils.dateTypeConverter("23", "H", "HH:"));
        assertEquals("", BusUtils.dateTypeConverter("x", "H", "HH:"));
    }

    @Test
    public void congestionCodesDependOnTheRegion() {
        // The same code means different things per region: "3" is named only under "001" and "4"
        // under "002", and other codes give "".
        assertEquals("여유", BusUtils.getCongestionName("001", "3"));
        assertEquals("", BusUtils.getCongestionName("001", "2"));
        assertEquals("매우혼잡", BusUtils.getCongestionName("002", "4"));
        assertEquals("", BusUtils.getCongestionName("002", "5"));
    }
}
