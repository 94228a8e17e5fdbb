/*
 * Collects, for one voucher template entry identified by its sequence number, which source-entity
 * fields each part of the entry reads. Parts include the summary, account, dimensions, cash flow,
 * amounts, rate and the entry filter. Each setter takes field keys from its part's configuration,
 * either directly or as the variables of an expression. It passes them to getFieldMap, which
 * groups them by the entity that owns each field in the main entity type, and stores the result in
 * entryFields under a fixed part key. isCrossEntity and getFieldAndEntityInfo read entryFields, so
 * they reflect only the setters already called.
 */
package kd.fi.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.formula.FormulaEngine;
import kd.fi.ai.enums.Token;

/**
 * @Description 分录中使用到的字段信息
 */
public class VchTemplEntryFieldInfo {

    /**
     * Identity of the entry: equals and hashCode use only this value, so entries with the same
     * sequence collide in sets and maps whatever fields they collected.
     */
    private int seq;
    /**
     * Entity type whose field metadata maps each field key to its owning entity in getFieldMap and
     * getFieldAndEntityInfo, and which setDatascope passes to buildFullFormula.
     */
    private MainEntityType type;
    /**
     * Cache of part key to localized label, built on the first getFieldAndName call and reused
     * afterwards.
     */
    private Map<String, String> fieldAndName;

    /**
     * A null type makes every lookup in getFieldMap throw, which its catch turns into an empty map
     * for every part.
     */
    public VchTemplEntryFieldInfo(int seq, MainEntityType type) {
        this.seq = seq;
        this.type = type;
    }

    /**
     * Part key, such as "account" or "quantity", mapped to owning-entity name, mapped to the field
     * keys that part reads; calling a setter again for the same part replaces its earlier entry.
     */
    private Map<String, Map<String, Set<String>>> entryFields = new HashMap<>();

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller are seen by
     * isCrossEntity and getFieldAndEntityInfo.
     */
    public Map<String, Map<String, Set<String>>> getEntryFields() {
        return entryFields;
    }

    /**
     * Equal when the other object is an entry with the same seq, or an Integer with the same
     * value; for example an entry with seq 3 equals Integer.valueOf(3).
     */
    @Override
    public boolean equals(Object seq) {
        if (seq instanceof VchTemplEntryFieldInfo) {
            return this.seq == ((VchTemplEntryFieldInfo) seq).seq;
        }
        return (seq instanceof Integer && this.seq == Integer.parseInt(seq + ""));
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(seq);
    }

    public boolean isCrossEntity() {
        // key为实体的name，判断cross的时候通过子字段所属的实体是否相同，相同则不是跨单据分录字段
        Set<String> set = new HashSet<>();
        // Collects owning-entity names across all parts and stops at the second distinct one. If
        // "description" reads a field of one entity and "account" a field of another, there are
        // two names and the result is true. With no parts, or only parts with empty maps, the
        // result is false.
        for (Map.Entry<String, Map<String, Set<String>>> entryFeild : entryFields.entrySet()) {
            Map<String, Set<String>> fields = entryFeild.getValue();
            for (Map.Entry<String, Set<String>> property : fields.entrySet()) {
                set.add(property.getKey());
                if (set.size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理摘要
     *
     * @param formula
     */
    public void setExplanation(String formula) {
        // Uses this class's own brace scanner rather than FormulaEngine, so only names written as
        // {field} in the summary are found; any exception, such as from a null formula, is
        // swallowed and leaves "description" as it was.
        try {
            String[] fields = extractVariables(formula);
            entryFields.put("description", getFieldMap(fields));
        } catch (Exception e) {
        }
    }

    /**
     * 处理科目
     *
     * @param vchAcctObj
     */
    public void setAccount(VchTplAccts vchAcctObj) {
        try {
            // For "mapping", each factor contributes its source field key when set, otherwise the
            // variables of its value expression. For "exp", the variables of the account
            // expression are used. Any other source type stores an empty map under "account".
            String sourcetype = vchAcctObj.getSourcetype();
            Set<String> resolveProperties = new HashSet<>();
            if ("mapping".equals(sourcetype)) {
                List<VchTplAcctFactorMap> factors = vchAcctObj.getFactorMaps();
                if (factors != null && !factors.isEmpty()) {
                    for (VchTplAcctFactorMap fact : factors) {
                        if (StringUtils.isNotBlank(fact.getSourceFieldKey())) {
                            resolveProperties.add(fact.getSourceFieldKey());
                        } else {
                            String[] vars = FormulaEngine.extractVariables(fact.getExpvalentity());
                            resolveProperties.addAll(Arrays.asList(vars));
                        }
                    }
                }
            } else if ("exp".equals(sourcetype)) {
                String[] vars = FormulaEngine.extractVariables(vchAcctObj.getExp());
                resolveProperties.addAll(Arrays.asList(vars));
            }
            if (resolveProperties != null) {
                entryFields.put("account", getFieldMap(resolveProperties.toArray(new String[0])));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理核算信息
     *
     * @param vchTplAsst
     */
    public void setAsst(AbstractVchTplAsst vchTplAsst) {
        try {
            // Item class maps and dimension factors feed one set, so a field used by several of
            // them is recorded once; an item map with neither a source key nor an expression adds
            // nothing.
            List<AbstractVchTplItemMap> tplItems = vchTplAsst.getItemClassMaps();
            Set<String> resolveProperties = new HashSet<>();
            if (tplItems != null && !tplItems.isEmpty()) {
                for (AbstractVchTplItemMap tplItem : tplItems) {
                    if (StringUtils.isNotBlank(tplItem.getSourceFieldKey())) {
                        resolveProperties.add(tplItem.getSourceFieldKey());
                    } else if (StringUtils.isNotBlank(tplItem.getExp())) {
                        // 表达式
                        String[] vars = FormulaEngine.extractVariables(tplItem.getExp());
                        resolveProperties.addAll(Arrays.asList(vars));
                    }
                }
            }
            List<VchTplAsstDimFactorSource> factors = vchTplAsst.getAsstFactors();
            if (factors != null && !factors.isEmpty()) {
                for (VchTplAsstDimFactorSource fact : factors) {
                    if (StringUtils.isNotBlank(fact.getSourceFieldKey())) {
                        resolveProperties.add(fact.getSourceFieldKey());
                    } else {
                        String[] vars = FormulaEngine.extractVariables(fact.getEntityExp());
                        resolveProperties.addAll(Arrays.asList(vars));
                    }
                }
            }
            if (resolveProperties != null) {
                entryFields.put("accountAsst", getFieldMap(resolveProperties.toArray(new String[0])));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理到期日
     * @param vchExpireDate
     */
    public void setExpireData(VchExpireDate vchExpireDate) {
        // Records the part with no fields, so it appears as a key of entryFields but adds no
        // entity to isCrossEntity or getFieldAndEntityInfo.
        entryFields.put("expiredata", new HashMap<>());
    }

    /**
     * 处理现金流量信息
     *
     * @param vchTplCashflow
     */
    public void setCashFlow(VchTplCashflow vchTplCashflow) {
        try {
            String type = vchTplCashflow.getSourcetype();
            // A null source type records nothing, and any type other than "exp" or "mapping" falls
            // through the switch without storing "cashflowitem".
            if (type == null) {
                return;
            }
            switch (type) {
                case "exp":
                    String[] vars = FormulaEngine.extractVariables(vchTplCashflow.getExp());
                    entryFields.put("cashflowitem", getFieldMap(vars));
                    break;
                case "mapping":
                    // In mapping mode the source field is used as a field key as it stands, not
                    // parsed as an expression.
                    entryFields.put("cashflowitem", getFieldMap(new String[]{vchTplCashflow.getSourcefield()}));
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理现金流量核算项目
     *
     * @param vchTplAsst
     */
    public void setCashAsst(AbstractVchTplAsst vchTplAsst) {
        try {
            // Same gathering as setAsst, except that an item map without a source key always has
            // its expression parsed, even when blank; the result goes under "cashflowAsst".
            List<AbstractVchTplItemMap> tplItems = vchTplAsst.getItemClassMaps();
            Set<String> resolveProperties = new HashSet<>();
            if (tplItems != null && !tplItems.isEmpty()) {
                for (AbstractVchTplItemMap tplItem : tplItems) {
                    if (StringUtils.isNotBlank(tplItem.getSourceFieldKey())) {
                        resolveProperties.add(tplItem.getSourceFieldKey());
                    } else {
                        // 表达式
                        String[] vars = FormulaEngine.extractVariables(tplItem.getExp());
                        resolveProperties.addAll(Arrays.asList(vars));
                    }
                }
            }
            List<VchTplAsstDimFactorSource> factors = vchTplAsst.getAsstFactors();
            if (factors != null && !factors.isEmpty()) {
                for (VchTplAsstDimFactorSource fact : factors) {
                    if (StringUtils.isNotBlank(fact.getSourceFieldKey())) {
                        resolveProperties.add(fact.getSourceFieldKey());
                    } else {
                        String[] vars = FormulaEngine.extractVariables(fact.getEntityExp());
                        resolveProperties.addAll(Arrays.asList(vars));
                    }
                }
            }
            if (resolveProperties != null) {
                entryFields.put("cashflowAsst", getFieldMap(resolveProperties.toArray(new String[0])));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理方向
     *
     * @param vchTplDcs
     */
    public void setDC(VchTplDcs vchTplDcs) {
        // Like setExpireData, registers "dc" with no fields.
        entryFields.put("dc", new HashMap<>());
    }

    /**
     * 处理数量
     *
     * @param fields
     */
    public void setQuantity(String... fields) {
        try {
            // Entries equal to "@autoCal" or blank are skipped, and the variables of every
            // remaining expression are concatenated. A field found in two expressions is kept
            // once, because getFieldMap collects into sets. A null fields array throws and is
            // swallowed, leaving "quantity" unset.
            List<String> fieldlist = new ArrayList<>();
            for (String field : fields) {
                if ("@autoCal".equals(field) || StringUtils.isBlank(field)) {
                    continue;
                }
                String[] vars = FormulaEngine.extractVariables(field);
                fieldlist.addAll(Arrays.asList(vars));
            }
            entryFields.put("quantity", getFieldMap(fieldlist.toArray(new String[0])));
        } catch (Exception e) {
        }

    }

    /**
     * 处理单价
     *
     * @param fields
     */
    public void setPrice(String... fields) {
        try {
            // Same filtering and parsing as setQuantity, stored under "price".
            List<String> fieldlist = new ArrayList<>();
            for (String field : fields) {
                if ("@autoCal".equals(field) || StringUtils.isBlank(field)) {
                    continue;
                }
                String[] vars = FormulaEngine.extractVariables(field);
                fieldlist.addAll(Arrays.asList(vars));
            }
            entryFields.put("price", getFieldMap(fieldlist.toArray(new String[0])));
        } catch (Exception e) {
        }
    }

    /**
     * 处理计量单位
     *
     * @param vchTplMeasureUnit
     */
    public void setMeasureunit(VchTplMeasureUnit vchTplMeasureUnit) {
        // Registers "measureunit" with no fields.
        entryFields.put("measureunit", new HashMap<>());
    }

    /**
     * 处理币种
     *
     * @param fields
     */
    public void setCurrency(String... fields) {
        // Entries are plain field keys, not expressions, and there is no try here because
        // getFieldMap catches its own failures, so "currency" is always stored, possibly empty.
        entryFields.put("currency", getFieldMap(fields));
    }

    public void setRate(String propName, boolean isOld) {
        try {
            // In the old format propName is itself the rate expression, and a blank one stores
            // nothing. Otherwise propName is JSON for a VchTplRate, and only source type "field"
            // with an expression that is neither blank nor "@autoCal" stores "Rate". A null source
            // type makes the switch throw, which is swallowed.
            if (isOld) {
                if (StringUtils.isNotBlank(propName)) {
                    String[] vars = FormulaEngine.extractVariables(propName);
                    entryFields.put("Rate", getFieldMap(vars));
                }

                return;
            }
            VchTplRate rate = SerializationUtils.fromJsonString(propName, VchTplRate.class);
            String type = rate.getSourcetype();
            switch (type) {
                case "field":
                    if ("@autoCal".equals(rate.getExp()) || StringUtils.isBlank(rate.getExp())) {
                        break;
                    }
                    String[] vars = FormulaEngine.extractVariables(rate.getExp());
                    entryFields.put("Rate", getFieldMap(vars));
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 处理原币
     *
     * @param fields
     */
    public void setOriAmount(String... fields) {
        try {
            // Same filtering and parsing as setQuantity, stored under "oriamount".
            List<String> fieldlist = new ArrayList<>();
            for (String field : fields) {
                if ("@autoCal".equals(field) || StringUtils.isBlank(field)) {
                    continue;
                }
                String[] vars = FormulaEngine.extractVariables(field);
                fieldlist.addAll(Arrays.asList(vars));
            }
            entryFields.put("oriamount", getFieldMap(fieldlist.toArray(new String[0])));
        } catch (Exception e) {
        }
    }

    /**
     * 处理本位币
     *
     * @param fields
     */
    public void setLocalAmount(String... fields) {
        try {
            // Unlike the other amount setters, entries are plain field keys: only "@autoCal" is
            // skipped and nothing is parsed. A null entry makes getFieldMap stop there and keep
            // only the fields before it.
            List<String> fieldlist = new ArrayList<>();
            for (String field : fields) {
                if ("@autoCal".equals(field)) {
                    continue;
                }
                fieldlist.add(field);
            }
            entryFields.put("localamount", getFieldMap(fieldlist.toArray(new String[0])));
        } catch (Exception e) {
        }
    }

    public void setDatascope(VchTplExpression vchTplExpression) {
        try {
            // When a filter condition is set, the plain expression is replaced by the formula
            // buildFullFormula returns for this entry's entity type; a null result records
            // nothing.
            String expression = vchTplExpression.getExpression();
            if (vchTplExpression.getFilterCondition() != null) {
                expression = vchTplExpression.buildFullFormula(this.type);
            }
            if (expression == null) {
                return;
            }
            entryFields.put("datascope", getFieldMap(FormulaEngine.extractVariables(expression)));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the text between each '{' that starts a variable and the next '}', in order; for
     * example "Pay {billno} to {supplier.name}" gives billno and supplier.name. A '{' with no
     * later '}' ends the scan, so "{a} {b" gives only a, and a null formula throws.
     */
    private String[] extractVariables(String formula) {
        List<String> variables = new ArrayList<>();
        int len = formula.length();
        // Identify variables in the script
        Token ts = Token.Text;
        for (int pos = 0; pos < len; ++pos) {
            char c = formula.charAt(pos);
            switch (c) {
                case '{':
                    // A '{' directly followed by another '{' switches to Escape instead of
                    // Variable, so no name is read from that position.
                    boolean condition = ((pos + 1) < len) && formula.charAt(pos + 1) == '{';
                    ts = condition ? Token.Escape : Token.Variable;
                    break;
            }
            if (ts == Token.Variable) {
                int endIndex = formula.indexOf('}', pos + 1);
                if (endIndex == -1) {
                    break;
                }
                String variableName = formula.substring(pos + 1, endIndex);
                variables.add(variableName);
                // Jumping to the closing brace keeps the variable's own text from being rescanned;
                // the loop's increment resumes just after the '}'.
                pos = endIndex;
                ts = Token.Text;
            }
        }
        return variables.toArray(new String[variables.size()]);
    }

    /**
     * Looks up the part before the first dot among the type's fields and files the whole key under
     * that property's parent entity name; "material.number" is stored as written, under the parent
     * of material. Keys whose first part is not a field of the type are dropped. One try around
     * the loop means an exception, such as a null key, ends it and returns what was gathered so
     * far.
     */
    private Map<String, Set<String>> getFieldMap(String[] fields) {
        Map<String, Set<String>> map = new HashMap<>();
        try {
            for (String field : fields) {
                String[] split = field.split("\\.");
                if (split.length > 1) {
                    if (type.getAllFields().get(split[0]) != null) {
                        map.computeIfAbsent(((IDataEntityProperty) type.getAllFields().get(split[0])).getParent().getName(), k -> new HashSet<>()).add(field);
                    }
                } else {
                    if (type.getAllFields().get(field) != null) {
                        map.computeIfAbsent(((IDataEntityProperty) type.getAllFields().get(field)).getParent().getName(), k -> new HashSet<>()).add(field);
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return map;
    }

    public MainEntityType getType() {
        return type;
    }

    /**
     * 获取分录部分各个字段的名称
     *
     * @return
     */
    public Map<String, Set<String>> getFieldAndEntityInfo() {
        // Looks up each owning-entity name of each part as a property of the type and adds that
        // property's display name in the current locale. Names that are not properties are
        // skipped, and parts left with none are absent from the result. Before any setter has run,
        // the result is empty.
        Map<String, Set<String>> map = new HashMap<>();
        for (Map.Entry<String, Map<String, Set<String>>> entryField : entryFields.entrySet()) {
            Map<String, Set<String>> fields = entryField.getValue();
            for (Map.Entry<String, Set<String>> entry : fields.entrySet()) {
                DynamicProperty property = type.getProperty(entry.getKey());
                if (property != null) {
                    map.computeIfAbsent(entryField.getKey(), k -> new HashSet<>()).add(property.getDisplayName().getLocaleValue());
                }
            }
        }

        return map;
    }

    public Map<String, String> getFieldAndName() {
        // Built once and then reused; the keys match those the setters write into entryFields,
        // including the capitalized "Rate".
        if (fieldAndName == null) {
            fieldAndName = new HashMap<>();
            fieldAndName.put("description", ResManager.loadKDString("摘要", "VchTemplEntryFieldInfo_0", "fi-ai-common"));// 摘要
            fieldAndName.put("account", ResManager.loadKDString("科目", "VchTemplEntryFieldInfo_1", "fi-ai-common"));// 科目
            fieldAndName.put("accountAsst", ResManager.loadKDString("核算维度", "VchTemplEntryFieldInfo_2", "fi-ai-common"));// 核算维度
            fieldAndName.put("expiredata", ResManager.loadKDString("到期日", "VchTemplEntryFieldInfo_3", "fi-ai-common"));// 到期日
            fieldAndName.put("cashflowitem", ResManager.loadKDString("现金流量项目", "VchTemplEntryFieldInfo_4", "fi-ai-common"));// 现金流量项目
            fieldAndName.put("cashflowAsst", ResManager.loadKDString("主表项目", "VchTemplEntryFieldInfo_5", "fi-ai-common"));// 主表项目
            fieldAndName.put("dc", ResManager.loadKDString("方向", "VchTemplEntryFieldInfo_6", "fi-ai-common"));// 方向
            fieldAndName.put("quantity", ResManager.loadKDString("数量", "VchTemplEntryFieldInfo_7", "fi-ai-common"));// 数量
            fieldAndName.put("price", ResManager.loadKDString("单价", "VchTemplEntryFieldInfo_8", "fi-ai-common"));// 单价
            fieldAndName.put("measureunit", ResManager.loadKDString("计量单位", "VchTemplEntryFieldInfo_9", "fi-ai-common"));// 计量单位
            fieldAndName.put("currency", ResManager.loadKDString("币种", "VchTemplEntryFieldInfo_10", "fi-ai-common"));// 币种
            fieldAndName.put("Rate", ResManager.loadKDString("汇率", "VchTemplEntryFieldInfo_11", "fi-ai-common"));// 汇率
            fieldAndName.put("oriamount", ResManager.loadKDString("原币", "VchTemplEntryFieldInfo_12", "fi-ai-common"));// 原币
            fieldAndName.put("localamount", ResManager.loadKDString("本位币", "VchTemplEntryFieldInfo_13", "fi-ai-common"));// 本位币
            fieldAndName.put("datascope", ResManager.loadKDString("分录筛选条件", "VchTemplEntryFieldInfo_14", "fi-ai-common"));// 分录筛选条件
        }

        return fieldAndName;
    }
}
