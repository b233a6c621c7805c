package org.callera.reformer.util;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统计工具
 */
public class StatisticsUtils {

    private static final Logger log = LoggerFactory.getLogger(StatisticsUtils.class);

    /**
     * 1.12个月
     */
    public static final int MONTH_SIZE = 12 ;
    /**
     * 2.月
     */
    public static final String MONTH = "month";
    /**
     * 3.当年数据
     */
    public static final String CURRENT_DATA = "currentData";
    /**
     * 4.去年数据
     */
    public static final String LAST_DATA = "lastData";
    /**
     * 5.增长率
     */
    public static final String GROWTH_RATE = "growthRate";


    private StatisticsUtils() { }

    /**
     * 计算增长率
     * @param last    普通增长：参照系
     * @param current 普通增长：计算系
     * @param scale   精确到小数点后几位数字
     * @return 增长率
     */
    public static BigDecimal getGrowthRate(BigDecimal last, BigDecimal current, int scale) {
        //去年就是0，增长率赋1
        BigDecimal growthRate;
        // A zero base gives a rate of 1 instead of dividing by zero, so 0→0 and 0→50 both report
        // 1.
        if (NumberUtil.equals(last, BigDecimal.ZERO)) {
            growthRate = BigDecimal.ONE;
        } else {
            // The rate is a fraction, not a percentage: last 80, current 100, scale 2 gives
            // (100-80)/80 = 0.25.
            growthRate = NumberUtil.div(NumberUtil.sub(current, last), last, scale);
        }
        return growthRate;
    }

    /**
     * 计算占比
     * @param molecular   分子
     * @param denominator 分母
     * @param scale       精确到小数点后几位数字
     * @return 占比，分母为0时为null
     */
    public static BigDecimal getProportion(BigDecimal molecular, BigDecimal denominator, int scale) {
        //分母与0比较
        BigDecimal proportion;
        // A zero denominator returns null instead of throwing, so callers must handle a null
        // proportion.
        if (NumberUtil.equals(denominator, BigDecimal.ZERO)) {
            proportion = null;
        } else {
            proportion = NumberUtil.div(molecular, denominator, scale);
        }
        return proportion;
    }

    /**
     * Object转换为BigDecimal
     * @param obj
     * @return
     * @throws NumberFormatException
     */
    public static BigDecimal object2BigDecimal(Object obj) {
        // Null or blank text becomes zero. Text that is not a number throws NumberFormatException
        // and is not mapped to zero.
        String str = obj == null ? "" : StrUtil.toString(obj).trim();
        //为空就赋零
        if (StrUtil.isBlank(str)) {
            return BigDecimal.ZERO;
        }
        //字符串不是全是数字
        if (!NumberUtil.isNumber(str)) {
            throw new NumberFormatException("字符串里面不全是数字，不能转换");
        }
        return NumberUtil.toBigDecimal(str);
    }

    /**
     * 获取同比List
     * @param currentYear 当年数据
     * @param lastYear    去年数据
     * @param scale       精确度
     * @return
     */
    public static List<Map<String, Object>> getYearOnYearList(Map<String, Object> currentYear, Map<String, Object> lastYear, int scale) {
        // 方案：按月统计，当年与去年的同比
        List<Map<String, Object>> yearOnYearList = Lists.newArrayList();
        // Month keys are looked up as "1" to "12" with no zero padding. The list always has 12
        // entries in month order.
        for (int i = 1; i <= MONTH_SIZE; i++) {
            String month = StrUtil.toString(i);
            //当年数据
            BigDecimal thisData = StatisticsUtils.object2BigDecimal(currentYear.get(month));
            //去年数据
            BigDecimal lastData = StatisticsUtils.object2BigDecimal(lastYear.get(month));
            BigDecimal growthRate = StatisticsUtils.getGrowthRate(lastData, thisData, scale);
            // Each entry stores the month key, both values and the rate under the public key
            // constants.
            Map<String, Object> yoy = Maps.newHashMap();
            yoy.put(MONTH,month);
            yoy.put(CURRENT_DATA,thisData);
            yoy.put(LAST_DATA,lastData);
            yoy.put(GROWTH_RATE,growthRate);
            yearOnYearList.add(yoy);
        }
        return yearOnYearList;
    }
}
