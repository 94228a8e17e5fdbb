/*
 * Hands out event numbers built from a yyyyMMdd date and a per-date counter kept in table
 * t_fah_event_seq. batchLoadSeqsFromDB reserves a block of counter values by reading the date's
 * row and advancing it with a compare-and-set update, or inserting it the first time, with up to
 * ten attempts. The batch genEventNo and genEventNoString reserve exactly cnt values on each call
 * and bypass the cache. The single-value genEventNo draws from a per-date queue in seqQueueCache,
 * refilled in blocks of batchSize under the class lock. Numeric ids are date × 10^10 + seq; string
 * ids join the date and the ten-digit padded sequence with a hyphen.
 */
package kd.fi.v2.fah.utils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * 财务中台业务事件Id生成器
 * 事件Id生成原则：事件创建日期yyyyMMdd  + 10位自增流水号
 */
public class EventNoGenerator {

    /**
     * 每次批量获取流水号的数量
     */
    private static Integer batchSize = 1000;

    /**
     * 流水号队列缓存
     */
    private static Map<String, Queue<Integer>> seqQueueCache = new ConcurrentHashMap<>();

    /**
     * Each thread gets its own DecimalFormat, since the class is not thread-safe. The pattern pads
     * to ten digits, so 123 formats as "0000000123".
     */
    private static final ThreadLocal<DecimalFormat> decimalFormatThreadLocal = ThreadLocal.withInitial(() -> new DecimalFormat("0000000000"));

    /**
     * 根据创建日期批量生成事件Id
     *
     * @param createTime 事件创建日期  yyyyMMdd
     * @return 事件Id
     */
    public static List<Long> genEventNo(String createTime, int cnt) {
        // cnt must be at least 1, because the reserved queue is an ArrayBlockingQueue of capacity
        // cnt and capacity 0 is rejected. Exactly cnt values are reserved, so every poll here
        // returns a value.
        List<Long> noList = new LinkedList<>();
        Queue<Integer> queue = batchLoadSeqsFromDB(createTime, cnt);
        for (int i = 0; i < cnt; i++) {
            noList.add(concat(createTime, queue.poll()));
        }
        return noList;
    }

    public static List<String> genEventNoString(String createTime, int cnt) {
        List<String> noList = new LinkedList<>();
        Queue<Integer> queue = batchLoadSeqsFromDB(createTime, cnt);
        for (int i = 0; i < cnt; i++) {
            noList.add(concatString(createTime, queue.poll()));
        }
        return noList;
    }

    /**
     * For example, "20230626" and 123 give "20230626-0000000123".
     */
    private static String concatString(String createTime, Integer seq) {
        return String.join("-", createTime, decimalFormatThreadLocal.get().format(seq));
    }

    /**
     * 根据创建日期生成事件Id
     *
     * @param createTime 事件创建日期  yyyyMMdd
     * @return 事件Id
     */
    public static Long genEventNo(String createTime) {
        // The fast path polls the cached queue without the class lock. When the queue is absent or
        // drained, it refills and calls itself again; if other threads empty the new block first,
        // it refills once more.
        Queue<Integer> queue = seqQueueCache.get(createTime);
        if (null != queue) {
            Integer seq = queue.poll();
            if (null != seq) {
                return concat(createTime, seq);
            }
        }
        //批量加载
        batchLoadSeqs(createTime);
        //递归调用一次
        return genEventNo(createTime);
    }

    /**
     * 缓存流水号队列
     */
    private static synchronized void batchLoadSeqs(String yyyyMMdd) {
        // The check is repeated inside the synchronized method, so threads that waited on the lock
        // do not reserve another block after one of them has already refilled it.
        Queue<Integer> queue = seqQueueCache.get(yyyyMMdd);
        if (queue != null && !queue.isEmpty()) {
            return;
        }
        //加载新的流水号队列
        Queue<Integer> newQueue = batchLoadSeqsFromDB(yyyyMMdd, batchSize);
        // Pruning happens before the new date is added, so the cache can briefly hold four dates.
        clearOldCache();
        //缓存到MAP中
        seqQueueCache.put(yyyyMMdd, newQueue);
    }

    /**
     * 清理过期的流水号队列缓存，只保留最近3天的流水号队列缓存
     */
    private static void clearOldCache() {
        // A TreeSet orders the eight-digit date keys, and lexical order matches date order here.
        // Dropping the last three leaves the older dates to be removed. For example, six cached
        // dates 21 to 26 lose 21, 22 and 23.
        if (seqQueueCache.size() > 3) {
            //键已排序
            LinkedList<String> dates = new LinkedList<>(new TreeSet<>(seqQueueCache.keySet()));
            for (int i = 0; i < 3; i++) {
                dates.removeLast();
            }
            for (String date : dates) {
                seqQueueCache.remove(date);
            }
        }
    }

    /**
     * 根据创建日期从数据库中获取流水号，构建一个本地流水号队列
     *
     * @param yyyyMMdd  yyyyMMdd
     * @param batchSize  加载的流水号数量
     * @return  流水号队列，不保证准确
     */
    private static Queue<Integer> batchLoadSeqsFromDB(String yyyyMMdd, Integer batchSize) {
        // The date string becomes the row key, for example "20230626" becomes 20230626, so it must
        // be all digits.
        int fid = Integer.parseInt(yyyyMMdd);
        Date now = new Date();
        Queue<Integer> newQueue = new ArrayBlockingQueue<>(batchSize);
        // The counter starts at 1 when no row exists. The first block for a new date is therefore
        // 1..batchSize, and the row stores batchSize+1 as the next free value.
        Integer fseq = 1;
        int retry = 0;
        while (retry < 10) {
            boolean updateFlag = false;
            // Each attempt runs in its own new transaction, separate from any transaction of the
            // caller.
            try (TXHandle tx = TX.requiresNew()) {
                try (DataSet dataSet = DB.queryDataSet("EventNoGenerator.batchLoadSeqsFromDB", FAHCommonConstant.FI, "select fseq from t_fah_event_seq where fid = ?", new Object[]{fid})) {
                    while (dataSet.hasNext()) {
                        fseq = dataSet.next().getInteger("fseq");
                        updateFlag = true;
                    }
                    int nextSeq = fseq + batchSize;
                    if (updateFlag) {
                        // The fseq = ? condition makes the update take effect only if no one
                        // advanced the counter since the read. When DB.execute reports false, the
                        // attempt counts as a retry and the row is read again.
                        boolean updated = DB.execute(FAHCommonConstant.FI, "update t_fah_event_seq set fseq = ?, fmodifytime = ? where fid = ? and fseq = ?", new Object[]{nextSeq, now, fid, fseq});
                        if (!updated) {
                            retry++;
                            continue;
                        }
                    } else {
                        try {
                            // An insert failure also counts as a retry, and the next attempt
                            // re-reads the row.
                            DB.execute(FAHCommonConstant.FI, "insert into t_fah_event_seq (fid,fseq,fcreatetime,fmodifytime) values(?,?,?,?)", new Object[]{fid, nextSeq, now, now});
                        } catch (Exception e) {
                            retry++;
                            continue;
                        }
                    }
                    // For example, a stored value of 1001 with a block of 1000 queues 1001..2000
                    // and leaves 2001 in the row.
                    for (int i = fseq; i < nextSeq; i++) {
                        newQueue.add(i);
                    }
                    break;
                }
            }
        }
        // Ten failed attempts end in an exception naming the date, instead of returning an empty
        // queue.
        if (retry >= 10) {
            throw new IllegalStateException("获取事件流水号失败: " + yyyyMMdd);
        }
        return newQueue;
    }

    /**
     * 日期和流水号做拼接
     */
    private static Long concat(String yyyyMMdd, Integer seq) {
        int date = Integer.parseInt(yyyyMMdd);
        // For example, "20230626" and 123 give 202306260000000123. The long literal keeps the
        // product from overflowing int.
        return date * 10000000000L + seq;
    }

    /**
     * Prints one concatenated id. Then it fills six dated queues and prunes them, leaving the
     * three latest.
     */
    public static void main(String[] args) {
        System.out.println(concat("20230626", 123));
        //模拟创建日期过多的情况
        Arrays.stream(new String[]{"20230621", "20230622", "20230623", "20230624", "20230625", "20230626"}).forEach(e -> {
            Queue<Integer> newQueue = new LinkedList<>();
            for (int i = 0; i < batchSize; i++) {
                newQueue.add(i);
            }
            seqQueueCache.put(e, newQueue);
        });
        clearOldCache();
    }
}
