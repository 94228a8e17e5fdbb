/*
 * Saves general-ledger and business voucher objects through SaveServiceHelper while a sharding
 * hint on org and period is set, so the sharding layer can route the writes. The two entry methods
 * split input into batches of 10000 and open a fresh hint context for each batch, bound to
 * t_gl_voucher or t_ai_bizvoucher. saveGLVouchers saves everything in one call and sets the hint
 * only when t_gl_voucher has a sharding config.
 */
package kd.fi.ai.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.xdb.XDBConfig;
import kd.bos.xdb.hint.HintCondition;
import kd.bos.xdb.hint.ShardingHintContext;
import kd.bos.xdb.sharding.config.ShardingConfig;

import org.apache.commons.collections4.ListUtils;

public class VoucherSaveHelper {

    private static Log logger = LogFactory.getLog(VoucherSaveHelper.class);

    /**
     * 按组织和期间分片提示，分批保存凭证分录
     */
    public static void saveGLVoucherEntries(long orgID, long periodID, List<DynamicObject> entries) {
        //分批保存
        List<List<DynamicObject>> pts = ListUtils.partition(entries, 10000);
        // Example: 25000 entries become batches of 10000, 10000 and 5000, each a separate save
        // call. An empty list yields no batch and no save.
        for (List<DynamicObject> el : pts) {
            HintCondition hintOrg = new HintCondition("forgid", "=", orgID);
            HintCondition hintPeroid = new HintCondition("fperiodid", "=", periodID);
            // The hint applies only while the try block is open and is closed after each batch's
            // save.
            try (ShardingHintContext ctx = ShardingHintContext.createAndSet("t_gl_voucher", hintOrg, hintPeroid).prepareShardingIndex()) {
                SaveServiceHelper.save(el.toArray(new DynamicObject[0]));
            }
        }
    }

    /**
     * Same batching and hinting as saveGLVoucherEntries, but routed by the t_ai_bizvoucher table's
     * sharding.
     */
    public static void saveBizVoucherEntries(long orgID, long periodID, List<DynamicObject> entries) {
        //分批保存
        List<List<DynamicObject>> pts = ListUtils.partition(entries, 10000);
        for (List<DynamicObject> el : pts) {
            HintCondition hintOrg = new HintCondition("forgid", "=", orgID);
            HintCondition hintPeroid = new HintCondition("fperiodid", "=", periodID);
            try (ShardingHintContext ctx = ShardingHintContext.createAndSet("t_ai_bizvoucher", hintOrg, hintPeroid).prepareShardingIndex()) {
                SaveServiceHelper.save(el.toArray(new DynamicObject[0]));
            }
        }
    }

    /**
     * 保存凭证，凭证表启用分片时按组织和期间提示
     */
    public static Object[] saveGLVouchers(long orgID, long periodID, List<DynamicObject> vouchers) {
        // Without a sharding config for t_gl_voucher, the hint is skipped and the plain save below
        // runs.
        ShardingConfig hintConfig = XDBConfig.getShardingConfigProvider().getConfig("t_gl_voucher");
        if (hintConfig != null) {
            HintCondition hintOrg = new HintCondition("forgid", "=", orgID);
            HintCondition hintPeroid = new HintCondition("fperiodid", "=", periodID);
            try (ShardingHintContext ctx = ShardingHintContext.createAndSet("t_gl_voucher", hintOrg, hintPeroid).prepareShardingIndex()) {
                logger.info("SaveVoucerByHint,OrgID={},PeriodID={},VoucherSize={}", orgID, periodID, vouchers.size());
                // Returns the save result while the hint context is still open.
                return SaveServiceHelper.save(vouchers.toArray(new DynamicObject[0]));
            }
        }
        return SaveServiceHelper.save(vouchers.toArray(new DynamicObject[0]));
    }
}
