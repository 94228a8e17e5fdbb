/*
 * Serializable accounting-platform settings for one bill entity: entry summing, enabled flag,
 * operation, write-back plugin, entry-saving and delayed-event flags, and the field lists used by
 * voucher templates.
 */
package kd.fi.ai.dap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 单据的会计平台配置：单据、是否分录汇总、是否启用、操作、反写插件、是否保存业务凭证分录、是否延迟生成事件，
 * 及凭证模板用到的业务日期、业务组织、凭证日期字段
 */
@Getter
@Setter
public class DapConfig implements Serializable {
    private String billentity;
    private boolean entrysum;
    private boolean isdap;
    private String oper;
    private String writebackplugin;
    private boolean savebizvoucherentry;
    private boolean delaybuildevent;
    /**
     * The three field lists are final, so callers fill them in place.
     */
    private final List<String> bizDateFields = new ArrayList<>();
    private final List<String> bizOrgFields = new ArrayList<>();
    private final List<String> voucherDateFields = new ArrayList<>();
}
