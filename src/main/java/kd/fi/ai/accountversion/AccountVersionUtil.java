/*
 * Runs an account revision across modules: enable and disable each call AccountMappingVersion
 * first and VchTemplateVersion second, with the same arguments. No transaction is opened here
 * around the two calls.
 */
package kd.fi.ai.accountversion;

import java.util.Date;

import kd.bos.ext.fi.accountref.AccountTableRef;

/**
 * 描述:科目修订工具类
 */
public class AccountVersionUtil {

    public static void enable(long orgId, Date enableDate, AccountTableRef accountIdRef) {
        AccountMappingVersion.enable(orgId, enableDate, accountIdRef);
        VchTemplateVersion.enable(orgId, enableDate, accountIdRef);
    }

    public static void disable(long orgId, Date disableDate, AccountTableRef accountIdRef) {
        AccountMappingVersion.disable(orgId, disableDate, accountIdRef);
        VchTemplateVersion.disable(orgId, disableDate, accountIdRef);
    }

}
