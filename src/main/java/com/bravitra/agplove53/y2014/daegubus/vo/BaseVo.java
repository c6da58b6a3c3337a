/*
 * Holds one flat record: 74 strings, four boxed coordinates, a count and two nested BaseVo links,
 * each with a plain getter and setter and no logic of its own. Parceling writes every instance
 * field in declaration order, and the Parcel constructor reads them back in that same order, so
 * the two lists must always change together. Java serialization instead matches fields by name
 * under serialVersionUID 1L. If a saved file cannot be read back, FileStorage.readObjectFromFile
 * returns null. BusUtils reads several fields to turn codes into names and to order rows.
 */
package com.bravitra.agplove53.y2014.daegubus.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 정류장, 노선, 도착 정보를 함께 담는 값 객체.
 * Intent extra 로는 Parcelable, 위젯 설정 파일(widget_pref_<id>)로는 Serializable 로 전달된다.
 * 문자열은 "", 좌표는 0.0, 하위 VO(voRoute, voStation)는 null 이 기본값이다.
 */
public class BaseVo implements Parcelable, Serializable {
    /**
     * While this stays fixed, files whose field set differs still deserialize. Fields missing from
     * a file come back as null or 0 rather than the "" initializers, because deserialization does
     * not run them. Changing the value makes every saved file unreadable, and readObjectFromFile
     * then returns null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * getRegionName maps 001, 002 and 003 and treats any other value, the empty default included,
     * as 대구. getCongestionName uses this to choose its code scale.
     */
    private String region = "";
    private String stationId = "";
    private String stationIdSub = "";
    private String stationQr = "";
    /**
     * First sort key of StationNameComparator; empty names go after all others.
     */
    private String stationName = "";
    private String stationArea = "";
    private String stationType = "";
    private String stationTemp = "";
    /**
     * Kept as text but ordered by SeqComparator as a whole number, so 2 sorts before 10 and empty
     * or non-numeric values go last.
     */
    private String stationOrder = "";
    private String stationUp = "";
    private String stationDown = "";
    private String sectionId = "";
    private String turnStationId = "";
    private String beforeStationId = "";
    private String beforeStationName = "";
    private String afterStationId = "";
    private String afterStationName = "";
    private String sectDistance = "";
    private String sectDistanceAdd = "";
    private String sectDistanceMinute = "";
    private String routeId = "";
    private String routeIdSub = "";
    /**
     * Second sort key of StationNameComparator: numeric numbers come first by value (9 before 10),
     * then other text in string order, then empty.
     */
    private String routeNumber = "";
    private String routeNumberSub = "";
    /**
     * getRouteTypeName and getRouteTypeColor know codes 1 to 6; anything else, the empty default
     * included, gives 기타 and #555555.
     */
    private String routeType = "";
    private String routeClass = "";
    private String routeDirection = "";
    private String routeArea = "";
    private String routeTemp = "";
    private String routeDestName = "";
    private String routeDiff = "";
    private String routeInfo = "";
    /**
     * getRouteCategoryName names codes 1, 5 and 6; the empty default and any other code give an
     * empty name.
     */
    private String routeCategory1 = "";
    private String routeCategory2 = "";
    private String startStation = "";
    private String lastStation = "";
    private String endStation = "";
    private String weekInterval = "";
    private String distance = "";
    private String drivingCount = "";
    private String drivingYn = "";
    private String company = "";
    /**
     * ArrivalComparator orders rows by this value: 1 before 2, and empty last.
     */
    private String upDown = "";
    private String upDownName = "";
    private String door = "";
    private String message1 = "";
    private String colorTitle = "";
    private String colorContent = "";
    private String currentStatus1 = "";
    private String currentStatus2 = "";
    /**
     * Both ArrivalTimeComparator and RemainTimeComparator sort on this as a long. For example, "7"
     * sorts before "12", text or empty sorts after every number, and "-1" sorts ahead of 0.
     */
    private String currentArrivalTime1 = "";
    private String currentArrivalTime2 = "";
    private String currentPosition1 = "";
    private String currentPosition2 = "";
    private String currentStationName1 = "";
    private String currentStationName2 = "";
    private String scheduleTime1 = "";
    private String scheduleTime2 = "";
    private String isLast1 = "";
    private String isLast2 = "";
    private String stopFlag1 = "";
    private String stopFlag2 = "";
    private String remainSeatCnt1 = "";
    private String remainSeatCnt2 = "";
    /**
     * Read together with region: code 3 is the first congestion level for region 001 but the third
     * for any other region.
     */
    private String congestion1 = "";
    private String congestion2 = "";
    private String vehicleId1 = "";
    private String vehicleId2 = "";
    private String vehicleNumber1 = "";
    private String vehicleNumber2 = "";
    private String upVehicleNumber = "";
    private String downVehicleNumber = "";
    private String upArrivalTime1 = "";
    private String downArrivalTime1 = "";
    /**
     * Boxed, so the setters accept null, but writeToParcel unboxes all four coordinates into
     * writeDouble, so each needs a value whenever the object is parceled.
     */
    private Double latX = 0.0;
    private Double longY = 0.0;
    private Double targetLatX = 0.0;
    private Double targetLongY = 0.0;
    /**
     * Primitive, so it is never null and travels through writeInt and readInt.
     */
    private int routeRealCount = 0;
    /**
     * Nested records are parceled and serialized together with their parent; a null link is
     * written as null and read back as null.
     */
    private BaseVo voRoute = null;
    private BaseVo voStation = null;

    /**
     * Leaves every field at its declared default; callers fill values through the setters.
     */
    public BaseVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: 74 strings, four doubles, the int, then
     * voRoute and voStation. Adding, removing or moving one read without the matching write shifts
     * every later field onto the wrong value.
     */
    protected BaseVo(Parcel in) {
        // A string written as null reads back as null, not "", so a null set earlier survives the
        // round trip.
        region = in.readString();
        stationId = in.readString();
        stationIdSub = in.readString();
        stationQr = in.readString();
        stationName = in.readString();
        stationArea = in.readString();
        stationType = in.readString();
        stationTemp = in.readString();
        stationOrder = in.readString();
        stationUp = in.readString();
        stationDown = in.readString();
        sectionId = in.readString();
        turnStationId = in.readString();
        beforeStationId = in.readString();
        beforeStationName = in.readString();
        afterStationId = in.readString();
        afterStationName = in.readString();
        sectDistance = in.readString();
        sectDistanceAdd = in.readString();
        sectDistanceMinute = in.readString();
        routeId = in.readString();
        routeIdSub = in.readString();
        routeNumber = in.readString();
        routeNumberSub = in.readString();
        routeType = in.readString();
        routeClass = in.readString();
        routeDirection = in.readString();
        routeArea = in.readString();
        routeTemp = in.readString();
        routeDestName = in.readString();
        routeDiff = in.readString();
        routeInfo = in.readString();
        routeCategory1 = in.readString();
        routeCategory2 = in.readString();
        startStation = in.readString();
        lastStation = in.readString();
        endStation = in.readString();
        weekInterval = in.readString();
        distance = in.readString();
        drivingCount = in.readString();
        drivingYn = in.readString();
        company = in.readString();
        upDown = in.readString();
        upDownName = in.readString();
        door = in.readString();
        message1 = in.readString();
        colorTitle = in.readString();
        colorContent = in.readString();
        currentStatus1 = in.readString();
        currentStatus2 = in.readString();
        currentArrivalTime1 = in.readString();
        currentArrivalTime2 = in.readString();
        currentPosition1 = in.readString();
        currentPosition2 = in.readString();
        currentStationName1 = in.readString();
        currentStationName2 = in.readString();
        scheduleTime1 = in.readString();
        scheduleTime2 = in.readString();
        isLast1 = in.readString();
        isLast2 = in.readString();
        stopFlag1 = in.readString();
        stopFlag2 = in.readString();
        remainSeatCnt1 = in.readString();
        remainSeatCnt2 = in.readString();
        congestion1 = in.readString();
        congestion2 = in.readString();
        vehicleId1 = in.readString();
        vehicleId2 = in.readString();
        vehicleNumber1 = in.readString();
        vehicleNumber2 = in.readString();
        upVehicleNumber = in.readString();
        downVehicleNumber = in.readString();
        upArrivalTime1 = in.readString();
        downArrivalTime1 = in.readString();
        // The values were written as primitive doubles, so after unparceling the coordinates are
        // never null.
        latX = in.readDouble();
        longY = in.readDouble();
        targetLatX = in.readDouble();
        targetLongY = in.readDouble();
        routeRealCount = in.readInt();
        // The class loader lets the Parcel build the nested BaseVo, which reads its own fields in
        // the same layout, one level at a time.
        voRoute = in.readParcelable(BaseVo.class.getClassLoader());
        voStation = in.readParcelable(BaseVo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor field for field; any change goes into both
        // methods together.
        dest.writeString(region);
        dest.writeString(stationId);
        dest.writeString(stationIdSub);
        dest.writeString(stationQr);
        dest.writeString(stationName);
        dest.writeString(stationArea);
        dest.writeString(stationType);
        dest.writeString(stationTemp);
        dest.writeString(stationOrder);
        dest.writeString(stationUp);
        dest.writeString(stationDown);
        dest.writeString(sectionId);
        dest.writeString(turnStationId);
        dest.writeString(beforeStationId);
        dest.writeString(beforeStationName);
        dest.writeString(afterStationId);
        dest.writeString(afterStationName);
        dest.writeString(sectDistance);
        dest.writeString(sectDistanceAdd);
        dest.writeString(sectDistanceMinute);
        dest.writeString(routeId);
        dest.writeString(routeIdSub);
        dest.writeString(routeNumber);
        dest.writeString(routeNumberSub);
        dest.writeString(routeType);
        dest.writeString(routeClass);
        dest.writeString(routeDirection);
        dest.writeString(routeArea);
        dest.writeString(routeTemp);
        dest.writeString(routeDestName);
        dest.writeString(routeDiff);
        dest.writeString(routeInfo);
        dest.writeString(routeCategory1);
        dest.writeString(routeCategory2);
        dest.writeString(startStation);
        dest.writeString(lastStation);
        dest.writeString(endStation);
        dest.writeString(weekInterval);
        dest.writeString(distance);
        dest.writeString(drivingCount);
        dest.writeString(drivingYn);
        dest.writeString(company);
        dest.writeString(upDown);
        dest.writeString(upDownName);
        dest.writeString(door);
        dest.writeString(message1);
        dest.writeString(colorTitle);
        dest.writeString(colorContent);
        dest.writeString(currentStatus1);
        dest.writeString(currentStatus2);
        dest.writeString(currentArrivalTime1);
        dest.writeString(currentArrivalTime2);
        dest.writeString(currentPosition1);
        dest.writeString(currentPosition2);
        dest.writeString(currentStationName1);
        dest.writeString(currentStationName2);
        dest.writeString(scheduleTime1);
        dest.writeString(scheduleTime2);
        dest.writeString(isLast1);
        dest.writeString(isLast2);
        dest.writeString(stopFlag1);
        dest.writeString(stopFlag2);
        dest.writeString(remainSeatCnt1);
        dest.writeString(remainSeatCnt2);
        dest.writeString(congestion1);
        dest.writeString(congestion2);
        dest.writeString(vehicleId1);
        dest.writeString(vehicleId2);
        dest.writeString(vehicleNumber1);
        dest.writeString(vehicleNumber2);
        dest.writeString(upVehicleNumber);
        dest.writeString(downVehicleNumber);
        dest.writeString(upArrivalTime1);
        dest.writeString(downArrivalTime1);
        // Unboxing happens here, so a null coordinate throws NullPointerException at this point.
        dest.writeDouble(latX);
        dest.writeDouble(longY);
        dest.writeDouble(targetLatX);
        dest.writeDouble(targetLongY);
        dest.writeInt(routeRealCount);
        // The same flags go to the nested records, which write themselves through this same
        // method.
        dest.writeParcelable(voRoute, flags);
        dest.writeParcelable(voStation, flags);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild the object from a Parcel, for
     * example when an Intent extra is read.
     */
    public static final Creator<BaseVo> CREATOR = new Creator<BaseVo>() {
        @Override
        public BaseVo createFromParcel(Parcel in) {
            return new BaseVo(in);
        }

        @Override
        public BaseVo[] newArray(int size) {
            // The framework uses this for arrays of the type; every slot starts null.
            return new BaseVo[size];
        }
    };

    public String getRegion() {
        return region;
    }

    /**
     * Stores the value unchecked; a null region would make the switch in getRegionName throw.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationIdSub() {
        return stationIdSub;
    }

    public void setStationIdSub(String stationIdSub) {
        this.stationIdSub = stationIdSub;
    }

    public String getStationQr() {
        return stationQr;
    }

    public void setStationQr(String stationQr) {
        this.stationQr = stationQr;
    }

    /**
     * StationNameComparator reads names through this getter, and TextUtils.isEmpty treats null the
     * same as "", so a null name also sorts last.
     */
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationArea() {
        return stationArea;
    }

    public void setStationArea(String stationArea) {
        this.stationArea = stationArea;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getStationTemp() {
        return stationTemp;
    }

    public void setStationTemp(String stationTemp) {
        this.stationTemp = stationTemp;
    }

    /**
     * SeqComparator reads this; a value too large for a long counts as non-numeric and moves to
     * the end.
     */
    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    public String getStationUp() {
        return stationUp;
    }

    public void setStationUp(String stationUp) {
        this.stationUp = stationUp;
    }

    public String getStationDown() {
        return stationDown;
    }

    public void setStationDown(String stationDown) {
        this.stationDown = stationDown;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getTurnStationId() {
        return turnStationId;
    }

    public void setTurnStationId(String turnStationId) {
        this.turnStationId = turnStationId;
    }

    public String getBeforeStationId() {
        return beforeStationId;
    }

    public void setBeforeStationId(String beforeStationId) {
        this.beforeStationId = beforeStationId;
    }

    public String getBeforeStationName() {
        return beforeStationName;
    }

    public void setBeforeStationName(String beforeStationName) {
        this.beforeStationName = beforeStationName;
    }

    public String getAfterStationId() {
        return afterStationId;
    }

    public void setAfterStationId(String afterStationId) {
        this.afterStationId = afterStationId;
    }

    public String getAfterStationName() {
        return afterStationName;
    }

    public void setAfterStationName(String afterStationName) {
        this.afterStationName = afterStationName;
    }

    public String getSectDistance() {
        return sectDistance;
    }

    public void setSectDistance(String sectDistance) {
        this.sectDistance = sectDistance;
    }

    public String getSectDistanceAdd() {
        return sectDistanceAdd;
    }

    public void setSectDistanceAdd(String sectDistanceAdd) {
        this.sectDistanceAdd = sectDistanceAdd;
    }

    public String getSectDistanceMinute() {
        return sectDistanceMinute;
    }

    public void setSectDistanceMinute(String sectDistanceMinute) {
        this.sectDistanceMinute = sectDistanceMinute;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteIdSub() {
        return routeIdSub;
    }

    public void setRouteIdSub(String routeIdSub) {
        this.routeIdSub = routeIdSub;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    /**
     * Changing the number of a row already in a sorted list does not reorder it; the comparator
     * only applies when the list is sorted again.
     */
    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteNumberSub() {
        return routeNumberSub;
    }

    public void setRouteNumberSub(String routeNumberSub) {
        this.routeNumberSub = routeNumberSub;
    }

    public String getRouteType() {
        return routeType;
    }

    /**
     * Expected to be a code string such as "3", not the display name; the name and color come from
     * BusUtils lookups.
     */
    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getRouteClass() {
        return routeClass;
    }

    public void setRouteClass(String routeClass) {
        this.routeClass = routeClass;
    }

    public String getRouteDirection() {
        return routeDirection;
    }

    public void setRouteDirection(String routeDirection) {
        this.routeDirection = routeDirection;
    }

    public String getRouteArea() {
        return routeArea;
    }

    public void setRouteArea(String routeArea) {
        this.routeArea = routeArea;
    }

    public String getRouteTemp() {
        return routeTemp;
    }

    public void setRouteTemp(String routeTemp) {
        this.routeTemp = routeTemp;
    }

    public String getRouteDestName() {
        return routeDestName;
    }

    public void setRouteDestName(String routeDestName) {
        this.routeDestName = routeDestName;
    }

    public String getRouteDiff() {
        return routeDiff;
    }

    public void setRouteDiff(String routeDiff) {
        this.routeDiff = routeDiff;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    public String getRouteCategory1() {
        return routeCategory1;
    }

    /**
     * Same code table as routeCategory2, so both go through getRouteCategoryName.
     */
    public void setRouteCategory1(String routeCategory1) {
        this.routeCategory1 = routeCategory1;
    }

    public String getRouteCategory2() {
        return routeCategory2;
    }

    /**
     * An unknown code here yields an empty name, not an error.
     */
    public void setRouteCategory2(String routeCategory2) {
        this.routeCategory2 = routeCategory2;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getLastStation() {
        return lastStation;
    }

    public void setLastStation(String lastStation) {
        this.lastStation = lastStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getWeekInterval() {
        return weekInterval;
    }

    public void setWeekInterval(String weekInterval) {
        this.weekInterval = weekInterval;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDrivingCount() {
        return drivingCount;
    }

    public void setDrivingCount(String drivingCount) {
        this.drivingCount = drivingCount;
    }

    public String getDrivingYn() {
        return drivingYn;
    }

    public void setDrivingYn(String drivingYn) {
        this.drivingYn = drivingYn;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Compared with compareValue, so numeric values sort by number before any text value.
     */
    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getUpDownName() {
        return upDownName;
    }

    public void setUpDownName(String upDownName) {
        this.upDownName = upDownName;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getColorTitle() {
        return colorTitle;
    }

    public void setColorTitle(String colorTitle) {
        this.colorTitle = colorTitle;
    }

    public String getColorContent() {
        return colorContent;
    }

    public void setColorContent(String colorContent) {
        this.colorContent = colorContent;
    }

    public String getCurrentStatus1() {
        return currentStatus1;
    }

    public void setCurrentStatus1(String currentStatus1) {
        this.currentStatus1 = currentStatus1;
    }

    public String getCurrentStatus2() {
        return currentStatus2;
    }

    public void setCurrentStatus2(String currentStatus2) {
        this.currentStatus2 = currentStatus2;
    }

    public String getCurrentArrivalTime1() {
        return currentArrivalTime1;
    }

    /**
     * Sorting reads this string as it is, so the value must be a plain whole number to take part
     * in time order.
     */
    public void setCurrentArrivalTime1(String currentArrivalTime1) {
        this.currentArrivalTime1 = currentArrivalTime1;
    }

    public String getCurrentArrivalTime2() {
        return currentArrivalTime2;
    }

    /**
     * Sorting in BusUtils reads only currentArrivalTime1, so this value does not change row order.
     */
    public void setCurrentArrivalTime2(String currentArrivalTime2) {
        this.currentArrivalTime2 = currentArrivalTime2;
    }

    public String getCurrentPosition1() {
        return currentPosition1;
    }

    public void setCurrentPosition1(String currentPosition1) {
        this.currentPosition1 = currentPosition1;
    }

    public String getCurrentPosition2() {
        return currentPosition2;
    }

    public void setCurrentPosition2(String currentPosition2) {
        this.currentPosition2 = currentPosition2;
    }

    public String getCurrentStationName1() {
        return currentStationName1;
    }

    public void setCurrentStationName1(String currentStationName1) {
        this.currentStationName1 = currentStationName1;
    }

    public String getCurrentStationName2() {
        return currentStationName2;
    }

    public void setCurrentStationName2(String currentStationName2) {
        this.currentStationName2 = currentStationName2;
    }

    public String getScheduleTime1() {
        return scheduleTime1;
    }

    public void setScheduleTime1(String scheduleTime1) {
        this.scheduleTime1 = scheduleTime1;
    }

    public String getScheduleTime2() {
        return scheduleTime2;
    }

    public void setScheduleTime2(String scheduleTime2) {
        this.scheduleTime2 = scheduleTime2;
    }

    public String getIsLast1() {
        return isLast1;
    }

    public void setIsLast1(String isLast1) {
        this.isLast1 = isLast1;
    }

    public String getIsLast2() {
        return isLast2;
    }

    public void setIsLast2(String isLast2) {
        this.isLast2 = isLast2;
    }

    public String getStopFlag1() {
        return stopFlag1;
    }

    public void setStopFlag1(String stopFlag1) {
        this.stopFlag1 = stopFlag1;
    }

    public String getStopFlag2() {
        return stopFlag2;
    }

    public void setStopFlag2(String stopFlag2) {
        this.stopFlag2 = stopFlag2;
    }

    public String getRemainSeatCnt1() {
        return remainSeatCnt1;
    }

    /**
     * Kept as text; getSeatName supplies the 석 unit shown after the count.
     */
    public void setRemainSeatCnt1(String remainSeatCnt1) {
        this.remainSeatCnt1 = remainSeatCnt1;
    }

    public String getRemainSeatCnt2() {
        return remainSeatCnt2;
    }

    public void setRemainSeatCnt2(String remainSeatCnt2) {
        this.remainSeatCnt2 = remainSeatCnt2;
    }

    public String getCongestion1() {
        return congestion1;
    }

    /**
     * A value that is not a number, or falls outside the four levels for the region, makes
     * getCongestionName return an empty name.
     */
    public void setCongestion1(String congestion1) {
        this.congestion1 = congestion1;
    }

    public String getCongestion2() {
        return congestion2;
    }

    /**
     * Uses the same region-dependent scale as congestion1.
     */
    public void setCongestion2(String congestion2) {
        this.congestion2 = congestion2;
    }

    public String getVehicleId1() {
        return vehicleId1;
    }

    public void setVehicleId1(String vehicleId1) {
        this.vehicleId1 = vehicleId1;
    }

    public String getVehicleId2() {
        return vehicleId2;
    }

    public void setVehicleId2(String vehicleId2) {
        this.vehicleId2 = vehicleId2;
    }

    public String getVehicleNumber1() {
        return vehicleNumber1;
    }

    public void setVehicleNumber1(String vehicleNumber1) {
        this.vehicleNumber1 = vehicleNumber1;
    }

    public String getVehicleNumber2() {
        return vehicleNumber2;
    }

    public void setVehicleNumber2(String vehicleNumber2) {
        this.vehicleNumber2 = vehicleNumber2;
    }

    public String getUpVehicleNumber() {
        return upVehicleNumber;
    }

    public void setUpVehicleNumber(String upVehicleNumber) {
        this.upVehicleNumber = upVehicleNumber;
    }

    public String getDownVehicleNumber() {
        return downVehicleNumber;
    }

    public void setDownVehicleNumber(String downVehicleNumber) {
        this.downVehicleNumber = downVehicleNumber;
    }

    public String getUpArrivalTime1() {
        return upArrivalTime1;
    }

    public void setUpArrivalTime1(String upArrivalTime1) {
        this.upArrivalTime1 = upArrivalTime1;
    }

    public String getDownArrivalTime1() {
        return downArrivalTime1;
    }

    public void setDownArrivalTime1(String downArrivalTime1) {
        this.downArrivalTime1 = downArrivalTime1;
    }

    public Double getLatX() {
        return latX;
    }

    /**
     * Accepts null, but a null value must be replaced before the object is parceled.
     */
    public void setLatX(Double latX) {
        this.latX = latX;
    }

    public Double getLongY() {
        return longY;
    }

    public void setLongY(Double longY) {
        this.longY = longY;
    }

    public Double getTargetLatX() {
        return targetLatX;
    }

    public void setTargetLatX(Double targetLatX) {
        this.targetLatX = targetLatX;
    }

    public Double getTargetLongY() {
        return targetLongY;
    }

    public void setTargetLongY(Double targetLongY) {
        this.targetLongY = targetLongY;
    }

    /**
     * Defaults to 0 and has no upper or lower bound enforced here.
     */
    public int getRouteRealCount() {
        return routeRealCount;
    }

    public void setRouteRealCount(int routeRealCount) {
        this.routeRealCount = routeRealCount;
    }

    /**
     * May be null: the default is null and nothing here fills it in.
     */
    public BaseVo getVoRoute() {
        return voRoute;
    }

    /**
     * Stores the reference, not a copy, so later changes to the nested record show through this
     * one until it is parceled or serialized.
     */
    public void setVoRoute(BaseVo voRoute) {
        this.voRoute = voRoute;
    }

    public BaseVo getVoStation() {
        return voStation;
    }

    /**
     * Same reference semantics as setVoRoute; null is a valid value and round-trips as null.
     */
    public void setVoStation(BaseVo voStation) {
        this.voStation = voStation;
    }
}
