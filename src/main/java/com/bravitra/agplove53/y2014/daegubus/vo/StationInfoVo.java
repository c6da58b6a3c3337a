package com.bravitra.agplove53.y2014.daegubus.vo;

import java.io.Serializable;

/**
 * 지하철역 상세 정보. MetroApi.stationDetailInfoCommon 의 반환형이다.
 */
public class StationInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
