package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.util.SysParamConfig;

class ParamUtilsTest {

    @Test
    void readsSetParametersAndDefaultsForUnsetOnes() {
        // A stored value is read as text and parsed, so "50" comes back as the int 50.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)", 9001L, ParamUtils.ViewMoreMaxCount, "50", "");
        // The zero-amount switch is set for org 7 only; org 8 has no saved value and must fall
        // back to the default.
        SystemParamServiceHelper.saveAppParameter("83bfebc8000017ac", "10", 7L, 0L, Map.of("zeroamount", Boolean.TRUE));

        assertEquals(50, ParamUtils.getViewMoreMaxCount());
        // The voucher-number flag has no row, so it must read as false.
        assertFalse(ParamUtils.isGenVoucherNoClear());
        // An unset key gives back the default passed in.
        assertEquals("5000", SysParamConfig.get("fah.evt.bigEntrySizeConfig", "5000"));
        assertEquals(ZeroAmountSysParamEnum.ALWAYS_GENERATE.getValue(), ParamUtils.getZeroAmountParam(7L));
        // Org 8 has no saved parameter, so the default applies.
        assertEquals(ZeroAmountSysParamEnum.ALWAYS_NOT_GENERATE.getValue(), ParamUtils.getZeroAmountParam(8L));
    }

    @Test
    void clientModeFollowsTheEncodedMarkAndNewWhenUnreadable() {
        // A mark encoded from oldClient must read back as the old client mode.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)", 9002L, ParamUtils.markCodeKey,
                ParamUtils.encode(ParamUtils.oldClient, 1L), "");
        // A value that cannot be decoded must not fail; the pipe falls back to new-client mode.
        DB.execute(DBRoute.of("ai"), "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)", 9003L, ParamUtils.bizVoucherMarkCodeKey, "not base64", "");

        assertFalse(ParamUtils.isNewClient());
        assertTrue(ParamUtils.isNewClientOfBizVoucher());
    }
}
