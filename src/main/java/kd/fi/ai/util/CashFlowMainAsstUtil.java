/*
 * Fills a voucher entry's main group flex data with the assistant accounting values that its main
 * cash flow item requires. The constructor reads the accounting organization's autosetcfassgrp
 * parameter once and keeps it in setcfassgrp. getMainAsst, only for a nonzero item id, trims the
 * given flex data to the item's fields and, when the switch is on, fills gaps from the entry's
 * business flex map. The no-argument getMainAsstFromAcctAsst builds the group from the business
 * flex map alone. Both paths attach their result to the entry row.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.flex.FlexEntireData.FlexData;
import kd.bos.entity.flex.FlexEntireData.FlexFieldDataType;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.CashFlowItem;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.mservice.builder.buildresult.BizVoucherEntry;
import kd.fi.ai.mservice.dao.BaseDataLoader;

/**
 * Description: 用于处理性质核算量设置核算辅助项金额分录辅助项的问题
 */
public class CashFlowMainAsstUtil {
    /**
     * Entry that supplies the business flex values and receives the built main group flex data.
     */
    private BizVoucherEntry voucherEntryRow;
    /**
     * Id of the main cash flow item; zero makes getMainAsst do nothing.
     */
    private long maincfitemid;
    private ISingleTaskContext taskContext;

    /**
     * Cached switch; true lets fields missing from the given flex data be taken from the entry's
     * business flex map.
     */
    private Boolean setcfassgrp;

    public CashFlowMainAsstUtil(BizVoucherEntry voucherEntryRow, long maincfitemid,
                                ISingleTaskContext taskContext) {
        super();
        this.voucherEntryRow = voucherEntryRow;
        this.maincfitemid = maincfitemid;
        this.taskContext = taskContext;
        // The parameter is scoped to the accounting organization of the task's book and read only
        // once, at construction.
        Object autosetcfassgrp = SystemParamServiceHelper.loadAppParameterFromCache(new AppParam("2FMS=8GUFGGN", "10",
                taskContext.getBookInfo().getAcctOrgId(), 0L), "autosetcfassgrp");
        // A missing parameter counts as on; a present value must be a Boolean or the cast fails.
        setcfassgrp = autosetcfassgrp != null ? (Boolean) autosetcfassgrp : true;// 现金流量设置辅助项组 switch
    }

    /**
     * Description: 该方法处理如果交易分录上有辅助项分录不带现金流量辅助项的问题
     *
     * @param flexEntireData 传入的流水分录辅助项信息
     */
    public void getMainAsst(FlexEntireData flexEntireData) {
        // 获取性质核算量上的辅助核算项
        if (maincfitemid != 0) {
            getMainAsstFromAcctAsst(flexEntireData);
        }
    }

    /**
     * 如果按照业务流水构建的辅助项，应该是异常的
     *
     * @param flexFieldValueMap 度量上的辅助项信息
     */
    public Long rebuildAssgrpId(Map<String, Object> flexFieldValueMap) {
        return 0L;
    }

    /**
     * Description:解决性质核算量带辅助项，但是流水分录没有带辅助项的情况
     */
    public void getMainAsstFromAcctAsst() {
        // Does nothing when the entry already has main group flex data, so an earlier result is
        // not overwritten, or when the switch is off.
        if (voucherEntryRow.getMainGrpFlexData() == null && setcfassgrp) {
            // 现金流量辅助核算组开关
            Map<String, Object> bizFlexMap = voucherEntryRow.getFlexData();
            if (bizFlexMap != null && bizFlexMap.size() > 0) {
                CashFlowItem cf = BaseDataLoader.loadCashflowItem(taskContext.getBuildVchContext(), maincfitemid);
                if (cf != null) {
                    Map<String, Object> cfItemMap = new HashMap<String, Object>();
                    // Lookup is by exact key here, unlike the case-insensitive match in the
                    // private overload; only non-null values are copied, so a field mapped to null
                    // counts as absent.
                    for (String flexField : cf.asstactitemFlexFields) {
                        Object flexValue = bizFlexMap.get(flexField);
                        if (flexValue != null) {
                            cfItemMap.put(flexField, flexValue);
                        }
                    }
                    if (cfItemMap.size() > 0) {
                        List<FlexData> flexDatas = new ArrayList<>();
                        FlexEntireData flexEntireData = new FlexEntireData();
                        Set<Entry<String, Object>> flexFieldEntrySet = cfItemMap.entrySet();
                        for (Entry<String, Object> flexFieldEntry : flexFieldEntrySet) {
                            FlexData flexData = flexEntireData.new FlexData();
                            Object value = flexFieldEntry.getValue();
                            // Integer and Long values get LONG and String gets STRING; any other
                            // type is stored with no db type set.
                            if (value instanceof Integer || value instanceof Long) {
                                flexData.setDbType(FlexFieldDataType.LONG);
                            } else if (value instanceof String) {
                                flexData.setDbType(FlexFieldDataType.STRING);
                            }
                            flexData.setPropId(flexFieldEntry.getKey());
                            flexData.setValue(value);
                            if (value != null) {
                                flexDatas.add(flexData);
                            }
                        }
                        flexEntireData.setFlexDatas(flexDatas);
                        // Reached only when at least one field was found; otherwise the entry
                        // keeps null main group data.
                        voucherEntryRow.setMainGrpFlexData(flexEntireData);
                    }
                }
            }
        } else {
            return;
        }
    }

    private void getMainAsstFromAcctAsst(FlexEntireData flexEntireData) {
        // With no loadable cash flow item, the entry row and the passed flex data are left
        // unchanged.
        CashFlowItem cash = BaseDataLoader.loadCashflowItem(taskContext.getBuildVchContext(), maincfitemid);
        if (cash == null) {
            return;
        }
        Map<String, Object> bizFlexMap = voucherEntryRow.getFlexData();
        // 保留现金流量项目需要的分录辅助项，缺少的从业务辅助项中补充
        if (bizFlexMap != null && bizFlexMap.size() > 0 && setcfassgrp) {
            List<FlexData> flexList = new ArrayList<FlexData>();
            Map<String, Object> cfItemMap = new HashMap<String, Object>();
            for (String flexField : cash.asstactitemFlexFields) {
                // Assumes flexEntireData and its list are non-null; the list is scanned once per
                // required field.
                Iterator<FlexData> it = flexEntireData.getFlexDatas().iterator();
                boolean ishasProp = false;
                while (it.hasNext()) {
                    FlexData fd = it.next();
                    if (fd.getPropId().equalsIgnoreCase(flexField)) {
                        flexList.add(fd);
                        ishasProp = true;
                        break;
                    }
                }
                if (!ishasProp) {
                    Object flexValue = bizFlexMap.get(flexField);
                    if (flexValue != null) {
                        cfItemMap.put(flexField, flexValue);
                    }
                }
            }
            // Supplemented entries go after the kept ones, in hash map iteration order rather than
            // the item's field order.
            if (cfItemMap.size() > 0) {
                Set<Entry<String, Object>> flexFieldEntrySet = cfItemMap.entrySet();
                for (Entry<String, Object> flexFieldEntry : flexFieldEntrySet) {
                    FlexData flexData = flexEntireData.new FlexData();
                    Object value = flexFieldEntry.getValue();
                    if (value instanceof Integer || value instanceof Long) {
                        flexData.setDbType(FlexFieldDataType.LONG);
                    } else if (value instanceof String) {
                        flexData.setDbType(FlexFieldDataType.STRING);
                    }
                    flexData.setPropId(flexFieldEntry.getKey());
                    flexData.setValue(value);
                    if (value != null) {
                        flexList.add(flexData);
                    }
                }
            }
            // The passed object itself is changed and then attached, so the caller's reference
            // sees the trimmed list.
            flexEntireData.setFlexDatas(flexList);
            voucherEntryRow.setMainGrpFlexData(flexEntireData);
        } else {
            // Switch off or no business flex values: only filters the passed entries and adds
            // nothing.
            List<FlexData> flexList = new ArrayList<FlexData>();
            for (String flexField : cash.asstactitemFlexFields) {
                Iterator<FlexData> it = flexEntireData.getFlexDatas().iterator();
                while (it.hasNext()) {
                    FlexData fd = it.next();
                    if (fd.getPropId().equalsIgnoreCase(flexField)) {
                        flexList.add(fd);
                        break;
                    }
                }
            }
            flexEntireData.setFlexDatas(flexList);
            voucherEntryRow.setMainGrpFlexData(flexEntireData);
        }
    }
}
