/*
 * Finds which voucher templates reference given fields of a bill. getVoucherTemplateJsonMap loads
 * each template's fxml text for the bill, and for its parent bill when one is configured. The
 * callback overload then scans that text for every check field and reports a template id and field
 * when an occurrence sits under a key accepted by VchTemplateMatchKeyEnum.isKeyMatched. The map
 * overload collects those reports into a set of fields per template id.
 */
package kd.fi.v2.fah.validator.vchTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.VchTemplateMatchKeyEnum;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 引用校验：在凭证模板列表中，查询凭证模板xml中匹配字段名称，且字段所在的key为目标key时，认为有引用
 */
public class VchTemplateRefValidator {
    /** 凭证模板引用校验
     *
     * @param entityNumber 对象编号
     * @param checkFields 检验字段
     * @param consumer 每个引用了检验字段的凭证模板id及匹配字段的回调
     */
    public static void checkVchTemplateRefessrence(final String entityNumber, final List<String> checkFields, final BiConsumer<Long, PairTuple<String,String>> consumer) {
        Map<Long,String> voucherTemplateJsonMap = getVoucherTemplateJsonMap(entityNumber);
        for (Map.Entry<Long, String> entry : voucherTemplateJsonMap.entrySet()) {
            // 匹配字段缓存，key为匹配到的字段
            PairTuple<String, String> matchFieldBuffer = new PairTuple<>(null, null);
            for (String checkField : checkFields) {
                //2.2.1 遍历json,找到的每一个checkFields内字段的位置，所在key为目标key时计数+1
                Long templateId = entry.getKey();
                String json = entry.getValue();
                char[] sourceCharts = json.toCharArray();
                int counts = 0;
                // Restarting at startPos + 1 visits every occurrence, including ones inside longer
                // names. The key check decides which occurrences count.
                for (int startPos = json.indexOf(checkField);
                    startPos != -1;
                    startPos = json.indexOf(checkField, startPos + 1)) {

                    // 2.2 查找字段名表达式左侧的"的位置
                    int leftPos = StringUtils.findWordLeftPos(sourceCharts, startPos, '"', '\\');
                    // 2.3 以该位置为起动点，向左查找出key与value的分隔位置
                    int kvSplitterPos = StringUtils.findWordLeftPos(sourceCharts, leftPos - 1, '"', '\\');
                    // 2.4 以该位置为起动点，向左查找出key
                    String key = StringUtils.parseWord(sourceCharts, kvSplitterPos - 1, '"', '\\');
                    // 2.5 判断key是否为目标key
                    if(VchTemplateMatchKeyEnum.isKeyMatched(key)) {
                        counts++;
                    }

                }
                // Only whether the count is non-zero matters, so each field is reported at most
                // once per template. An empty checkFields list produces no callbacks.
                if(counts > 0) {
                    // 1.3 存在引用，回调后继续检查下一个字段
                    matchFieldBuffer.setKey(checkField);
                    consumer.accept(templateId, matchFieldBuffer);
                }
            }
        }
    }

    public static Map<Long,Set<String>> checkVchTemplateRefessrence(final String entityNumber, final List<String> checkFields) {
        Map<Long,Set<String>> result = new HashMap<>();
        // Example: fields f1 and f2 both matched in template 7 give {7: {f1, f2}}. A template with
        // no match never gets an entry.
        checkVchTemplateRefessrence(entityNumber, checkFields, (templateId, matchFieldBuffer)-> {
            Set<String> fields = result.get(templateId);
            if(fields == null){
                 fields = new HashSet<>();
                fields.add(matchFieldBuffer.getKey());
            }
            else {
                fields.add(matchFieldBuffer.getKey());
            }
            result.put(templateId, fields);
        });
        return result;
    }

    /** 获取凭证模板内容，key为凭证模板id，value为fxml
     */
    public static Map<Long,String> getVoucherTemplateJsonMap(String entityNumber) {
        List<QFilter> filterList = new ArrayList<>();
        QFilter billTypeFilter = new QFilter("fsourcebill","=",entityNumber);

        //存在父单据时，同时匹配父单据对应的凭证模板
        DynamicObject dapConfig = BusinessDataServiceHelper.loadSingleFromCache("ai_dapconfig", "parentbill.id",
            new QFilter("billentity.id","=", entityNumber).toArray());
        // Templates whose fsourcebill is the parent bill are included by adding an OR to the same
        // filter.
        if (dapConfig != null && StringUtils.isNotEmpty(dapConfig.getString("parentbill.id"))) {
            billTypeFilter.or(new QFilter("fsourcebill", "=", dapConfig.getString("parentbill.id")));
        }
        filterList.add(billTypeFilter);

        // The cache lookup returns a map, and only its values are kept as the template array.
        DynamicObject[] templateCol = BusinessDataServiceHelper.loadFromCache("ai_vchtemplate", filterList.toArray(new QFilter[]{})).values().toArray(new DynamicObject[]{});

        Map<Long, String> result = new HashMap<>(templateCol.length);
        Arrays.stream(templateCol).forEach(o-> {
            // Entries are keyed by template id, so a repeated id keeps the last fxml read.
            String s = result.put(o.getLong("id"), o.getString("fxml"));
        });

        return result;
    }

}
