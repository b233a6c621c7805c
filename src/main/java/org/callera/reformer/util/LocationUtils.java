/*
 * Computes the great-circle distance in kilometres between two points with the haversine formula
 * on a sphere of radius 6378.137 km.
 */
package org.callera.reformer.util;

import cn.hutool.core.util.NumberUtil;

/**
 * 经纬度相关计算工具类
 */
public class LocationUtils {

    private static final String PATTERN = "#.##";

    private LocationUtils(){

    }

    /**
     * Arguments are longitude first, then latitude. The result is rounded to four decimals, then
     * formatted with at most two, so identical points give "0".
     */
    public static String getDistance(double lng_s,double lat_s,double lng_t,double lat_t){
        double radLat_s = Math.toRadians(lat_s);
        double radLat_t = Math.toRadians(lat_t);
        double latDelta = radLat_t - radLat_s;
        double lngDelta = Math.toRadians(lng_t)-Math.toRadians(lng_s);
        double angle=2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDelta / 2.0), 2.0) +
                Math.cos(radLat_t) * Math.cos(radLat_s) * Math.pow(Math.sin(lngDelta / 2.0), 2.0)));
        angle*= 6378.137;

        // 四舍五入，保留四位小数（公里）
        double distance= Math.round(angle * 10000) / 10000.00;

        // 保留两位有效小数
        return NumberUtil.decimalFormat(PATTERN,distance);
    }

}
