/*
 * Converts a template's voucher type list to and from XML as a vchtypes element holding one
 * vchtype child per item, each with the type number and its filter as JSON. When marshalling, an
 * item that has no number falls back to loading its gl_vouchertype record by id. Unmarshalling
 * looks up all collected numbers in one gl_vouchertype query for the current organization. It
 * keeps only the numbers that resolve and rebuilds each item with the stored id, number, name and
 * filter.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplVoucherType;
import kd.fi.ai.VchTplVoucherTypes;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;
import kd.fi.ai.util.DapFileUtil;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @Description 凭证类型转换
 */
public class VchTypesConverter extends AbstractConverter {

    private static final Log log = LogFactory.getLog(VchTypesConverter.class);

    @Override
    public Object marshal(String field, Object source, MarshallingContext context) {
        super.marshal(field, source, context);
        // A null source returns the root with no vchtypes element, which unmarshal reads back as
        // an empty set.
        if (source == null) {
            return root;
        }
        VchTplVoucherTypes vchTplVoucherTypes = (VchTplVoucherTypes) source;
        List<VchTplVoucherType> items = vchTplVoucherTypes.getItems();
        if (items.size() > 0) {
            marshalVchTypes(items);
        }
        return root;
    }

    private void marshalVchTypes(List<VchTplVoucherType> items) {
        Element vchtypeNodes = DocumentHelper.createElement("vchtypes");
        this.addChild(root, vchtypeNodes);
        for (VchTplVoucherType vchTplVoucherType : items) {
            Element vchtypeNode = DocumentHelper.createElement("vchtype");
            if (StringUtils.isNotEmpty(vchTplVoucherType.getVchGrpNumber())) {
                this.addChild(vchtypeNode, "number", vchTplVoucherType.getVchGrpNumber());
            } else {
                // Items without a number are resolved by id, and if no record loads, the vchtype
                // node is written with only its filter.
                DynamicObject dyn = BusinessDataServiceHelper.loadSingle(vchTplVoucherType.getVchGrpId(), "gl_vouchertype");
                if (dyn != null) {
                    this.addChild(vchtypeNode, "number", dyn.getString("number"));
                }
            }
            this.addChild(vchtypeNode, "filterSet", SerializationUtils.toJsonString(vchTplVoucherType.getFilterSet()));
            this.addChild(vchtypeNodes, vchtypeNode);
        }
    }


    @Override
    public Object unmarshal(Object source, UnmarshallingContext context) {
        VchTplVoucherTypes tps = new VchTplVoucherTypes();
        if (source == null) {
            return tps;
        }
        Element data = (Element) source;
        // Data with no child elements, as written for a null source or an empty item list, returns
        // an empty set.
        if (data.elements().size() == 0) {
            return tps;
        }
        VCHTemplate vchTemplate = (VCHTemplate) context.get("vchTemplate");
        // 按编码收集凭证类型及其过滤条件

        Element vchtypes = data.element("vchtypes");
        List<Element> nodes = vchtypes.elements();
        // numbers keeps document order and any duplicates, while map keeps one filter per number.
        // For a number that appears twice, both rebuilt items get the filter of the later node.
        Map<String, String> map = new HashMap<>(nodes.size());
        List<String> numbers = new ArrayList<>(nodes.size());
        for (Element node : nodes) {
            numbers.add(node.elementText("number"));
            map.put(node.elementText("number"), node.elementText("filterSet"));
        }

        // 凭证字
        QFilter filter = new QFilter("number", "in", numbers);
        // All numbers are resolved in one query limited to the organization from
        // DapFileUtil.getOrgId(), fetching id, number and name.
        Map<Object, DynamicObject> dyns = SysBasePropDataDaoImpl.queryBaseDataMap("gl_vouchertype", DapFileUtil.getOrgId(), "id,number,name", filter);
        log.info("--DAP--vouchertype:number:" + numbers +
                ";DapFileUtil.getOrgId:" + DapFileUtil.getOrgId() +
                ";dyn:" + dyns.size());
        Map<String, Long> numberIdMap = new HashMap<>(dyns.size());
        Map<String, String> numberNameMap = new HashMap<>(dyns.size());
        for (Map.Entry<Object, DynamicObject> entry : dyns.entrySet()) {
            DynamicObject dyn = entry.getValue();
            numberIdMap.put(dyn.getString("number"), dyn.getLong("id"));
            numberNameMap.put(dyn.getString("number"), dyn.getString("name"));
        }
        // Numbers with no matching record are skipped without error, so the result may hold fewer
        // items than the XML. The log line after the loop shows the final count.
        for (String number : numbers) {
            if (numberIdMap.containsKey(number)) {
                VchTplVoucherType vt = new VchTplVoucherType();
                vt.setVchGrpId(numberIdMap.get(number));
                vt.setVchGrpNumber(number);
                vt.setVchGrpName(new LocaleString(numberNameMap.get(number)));
                // The filter text written by marshalVchTypes is parsed back into a
                // VchTplExpression.
                VchTplExpression filterSet = (VchTplExpression) SerializationUtils.fromJsonString(map.get(number), VchTplExpression.class);
                vt.setFilterSet(filterSet);
                tps.getItems().add(vt);
            }
        }
        log.info("--DAP--voucherTypes:" + tps.getItems().size());
        return tps;
    }

    @Override
    public String getType() {
        // This is the same key VchTplHeadConverter passes when it marshals and unmarshals
        // fvchtype.
        return "vouchertypes";
    }


}
