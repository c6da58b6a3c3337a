/*
 * Maps error code strings to Korean user-facing messages through one static lookup built on a
 * string switch; any code not listed falls back to a generic failure message.
 */
package com.bravitra.agplove53.y2014.daegubus.error;

public class ErrorMessages {
	public static String getErrorMessage(String errorCode) {
		// Switching on a String calls errorCode.hashCode(), so a null code throws
		// NullPointerException instead of reaching the default branch; matching is exact, so "05"
		// or " 5" also get the fallback.
		switch (errorCode) {

		case "0":
			return "정상적으로 처리되었습니다.";
		case "1":
			return "시스템 에러가 발생하였습니다.";
		case "2":
			return "필수 요청 Parameter가 존재하지 않습니다.";
		case "3":
			return "필수 요청 Parameter가 잘못되었습니다.";
		case "4":
			return "결과가 존재하지 않습니다.";
		case "5":
			return "필수 요청 Parameter(인증키)가 존재하지 않습니다.";
		case "6":
			return "등록되지 않은 키 입니다.";
		case "7":
			return "사용할 수 없는(등록은 되었으나, 일시적으로 사용중지된) 키입니다.";
		case "8":
			return "요청 제한을 초과하였습니다.";
		case "20":
			return "잘못된 위치로 요청하였습니다. 위경도 좌표값이 정확한지 확인하십시오.";
		case "21":
			return "노선번호는 1자리 이상 입력하세요.";
		case "22":
			return "정류소 명/번호는 1자리 이상 입력하세요.";
		case "23":
			return "버스 도착 정보가 존재하지 않습니다.";
		case "31":
			return "존재하지 않는 출발 정류소 아이디(ID)/번호 입니다.";
		case "32":
			return "존재하지 않는 도착 정류소 아이디(ID)/번호 입니다.";
		case "99":
			return "API서비스 준비중입니다.";
		case "500":
			return "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 500, Internal Server Error ]";
		case "503":
			return "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 503, Service Unavailable ]";

		case "1100":
			return "위젯 정보가 존재하지 않습니다. 위젯을 재생성 해보세요.";
		// Codes 2001 to 2004 each name a different regional bus information site as delayed, while
		// 2005 gives the same delay text without naming one.
		case "2001":
			return "서울시 대중교통정보시스템(m.bus.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
		case "2002":
			return "경기도 버스정보시스템(www.gbis.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
		case "2003":
			return "인천버스정보관리시스템(bus.incheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
		case "2004":
			return "대구광역시 버스노선안내시스템(businfo.daegu.go.kr이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";

		case "2005":
			return "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
		default:
			return "요청한 정보를 가져오지 못했습니다.";
		}
	}
}
