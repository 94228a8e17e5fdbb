package kd.fi.v2.fah.utils;

import java.util.Date;
import java.util.List;

import kd.bos.ext.fi.util.DateUtils;

public class EventDataUtil {

    /**
     * 批量生成事件Id
     *
     * @param createTime 事件创建时间
     * @param cnt 批量大小
     * @return 事件Id列表
     */
    public static List<Long> genEventNo(Date createTime, int cnt) {
        // The day, formatted as yyyyMMdd, selects the counter row, so each day has its own
        // sequence starting at 1.
        String yyyyMMdd = DateUtils.formatString(createTime, "yyyyMMdd");
        return EventNoGenerator.genEventNo(yyyyMMdd, cnt);
    }

    /**
     * 批量生成事件Id
     *
     * @param createTime 事件创建时间
     * @param cnt 批量大小
     * @return 事件Id列表
     */
    public static List<String> genEventNoString(Date createTime, int cnt) {
        String yyyyMMdd = DateUtils.formatString(createTime, "yyyyMMdd");
        return EventNoGenerator.genEventNoString(yyyyMMdd, cnt);
    }
}
