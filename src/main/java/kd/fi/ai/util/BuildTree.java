/*
 * Builds field-selection trees for a bill or event entity and turns field codes and formulas into
 * readable display names. The tree builders fill an EntityFieldTreeOption and let EntityTreeUtil
 * collect the nodes, while searchTree prunes an already built tree in place by node text. Caption
 * lookup works either against entity metadata, following base-data references and their entries,
 * or against a TreeNode tree serialized as JSON, walking parent ids upward. tranExpression pulls
 * variable codes out of a formula with extractVariables or FormulaEngine, captions each through
 * getLongName and substitutes them back, and tranVchTplFormula joins that result with a filter
 * description. All members are static and keep no shared state.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.Supplier;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.formula.FormulaEngine;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.enums.Token;

import org.apache.commons.collections4.CollectionUtils;

public class BuildTree {

    /**
     * Every public buildTree overload ends in entityBuildTree; this one lets the caller choose the
     * add-date option and passes no entry set.
     */
    public static TreeNode buildTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls, boolean IncludeID,
                                     boolean isAddDate) {
        return buildTree(srcMainET, key, type, readChildEntity, cls, IncludeID, isAddDate, null);
    }

    /**
     * Same as the overload above with the add-date option on and no entry set.
     */
    public static TreeNode buildTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls, boolean IncludeID) {
        return buildTree(srcMainET, key, type, readChildEntity, cls, IncludeID, true, null);
    }

    /**
     * Add-date option on, with the nodes limited by the given entrySet.
     */
    public static TreeNode buildTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls, boolean IncludeID,Set<String> entrySet) {
        return buildTree(srcMainET, key, type, readChildEntity, cls, IncludeID, true, entrySet);
    }

    private static TreeNode buildTree(MainEntityType srcMainET, String key, ExpressionType type,
                                      boolean readChildEntity, Class<?> cls, boolean IncludeID, boolean isAddDate, Set<String> entrySet) {
        return entityBuildTree(srcMainET, type, readChildEntity, cls, IncludeID, isAddDate, entrySet);
    }

    /**
     * 包含特殊函数、单据字段的 field 和 复杂字段类型
     */
    private static TreeNode entityBuildTree(MainEntityType srcMainET, ExpressionType type,
                                            boolean readChildEntity, Class<?> cls, boolean IncludeID,  boolean isAddDate, Set<String> entrySet) {
        // Uses getEntityFieldNodes, unlike getEntitySimNodes in buildSimpleTree, and the returned
        // node list is turned into a single TreeNode by buildBillTree.
        EntityFieldTreeOption option=EntityFieldTreeOption.create();
        option.setEntityType(srcMainET);
        option.setReadEntryEntity(readChildEntity);
        option.setExprType(type);
        option.setFieldType(cls);
        option.setIncludeID(IncludeID);
        option.setEntrySet(entrySet);
        option.setAddDate(isAddDate);
        EntityFieldTreeResult result=EntityTreeUtil.getEntityFieldNodes(option);
        return EntityTreeUtil.buildBillTree(result.getNodes());
    }

    /**
     *  只含单据字段的 field 和 field 的 简单类型
     */
    public static TreeNode buildSimpleTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls, boolean IncludeID){
        // Defaults to no entry set and special nodes kept.
        return buildSimpleTree(srcMainET,key,type,readChildEntity,cls,IncludeID,null,true);
    }

    public static TreeNode buildSimpleTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls,
                                           boolean IncludeID,Set<String> entrySet,boolean addSpecialNodes){
        EntityFieldTreeOption option=EntityFieldTreeOption.create();
        option.setEntityType(srcMainET);
        option.setReadEntryEntity(readChildEntity);
        option.setExprType(type);
        option.setFieldType(cls);
        option.setIncludeID(IncludeID);
        option.setEntrySet(entrySet);
        // 不需要特殊节点时不添加日期字段
        if(!addSpecialNodes){
            option.setAddDate(false);
        }
        EntityFieldTreeResult result=EntityTreeUtil.getEntitySimNodes(option);

        return EntityTreeUtil.buildBillTree(result.getNodes());
    }

    public static List<TreeNode> buildSimpleLevelTree(MainEntityType srcMainET, String key, ExpressionType type, boolean readChildEntity, Class<?> cls,
                                                                 boolean IncludeID,String nodeId) {
        // Unlike the other builders, the list from getEntitySimLevelNodes is returned as is,
        // without buildBillTree; nodeId goes into the option, and no entry set or add-date value
        // is set.
        EntityFieldTreeOption option=EntityFieldTreeOption.create();
        option.setEntityType(srcMainET);
        option.setReadEntryEntity(readChildEntity);
        option.setExprType(type);
        option.setFieldType(cls);
        option.setIncludeID(IncludeID);
        option.setNodeId(nodeId);
        EntityFieldTreeResult result=EntityTreeUtil.getEntitySimLevelNodes(option);
        List<TreeNode> nodes=result.getNodes();
        return  nodes;
    }

    /**
     * Any non-blank isEvent string, "false" included, selects event metadata, and then id must
     * parse as a long or Long.parseLong throws NumberFormatException; otherwise id is an entity
     * number passed to MetadataServiceHelper.
     */
    public static MainEntityType getMainType(String isEvent, String id) {
        MainEntityType srcMainET = new MainEntityType();
        if (StringUtils.isNotBlank(isEvent)) {
            srcMainET = AiEventMetaUtil.getEntityType(Long.parseLong(id));
        } else {
            srcMainET = MetadataServiceHelper.getDataEntityType(id);
        }
        return srcMainET;
    }

    /**
     * Returns null for an empty sourceBill; with isEvent the value must be numeric for
     * Long.valueOf, otherwise it is read from EntityMetadataCache.
     */
    public static MainEntityType getMainEntityType(String sourceBill, boolean isEvent){
        MainEntityType srcMainEntityType = null;
        if(StringUtils.isEmpty(sourceBill)){
            return srcMainEntityType;
        }
        if(isEvent){
            srcMainEntityType = AiEventMetaUtil.getEntityType(Long.valueOf(sourceBill));
        }else {
            srcMainEntityType = EntityMetadataCache.getDataEntityType(sourceBill);
        }
        return srcMainEntityType;
    }


    /**
     * Prunes rootNode's children in place and returns the same root; a blank search text or a root
     * without children leaves the tree unchanged. Matching is a case-sensitive String.contains on
     * node text.
     */
    public static TreeNode searchTree(String searchText, TreeNode rootNode){
        if(StringUtils.isNotBlank(searchText) && CollectionUtils.isNotEmpty(rootNode.getChildren())){
            rootNode.setChildren(getContains(rootNode.getChildren(), searchText));
        }
        return rootNode;
    }
    /**
     * Post-order: a node's children are filtered first, then the node is removed only if it has no
     * children left and its own text lacks searchText. Branches leading to a match therefore
     * survive whatever their text, and a branch whose text matches stays even after all its
     * children are dropped. Example with "Cust": Customer > [Name, Code] drops Name and Code but
     * keeps Customer. Iterator.remove needs modifiable child lists.
     */
    private static List<TreeNode> getContains(List<TreeNode> childrens, String searchText) {
        Iterator<TreeNode> iterator = childrens.iterator();
        while (iterator.hasNext()){
            TreeNode treeNode = iterator.next();
            if(CollectionUtils.isNotEmpty(treeNode.getChildren())){
                treeNode.setChildren(getContains(treeNode.getChildren(), searchText));
            }
            if(CollectionUtils.isEmpty(treeNode.getChildren()) && !treeNode.getText().contains(searchText)){
                iterator.remove();
            }
        }
        return childrens;
    }

    /**
     * 根据字段编码计算字段显示名称
     * @param  nodeID 字段编码
     * @param  json treenode json
     * @return nodePathName 字段显示名称
     * */
    public static String getLongName(String nodeID,String json) {
        // The node is found with getTreeNode(nodeID, 6) and each parent with getTreeNode(parentid,
        // 5); if the node itself is not found the result is null.
        TreeNode rootNode=new TreeNode();
        rootNode=(TreeNode)SerializationUtils.fromJsonString(json,TreeNode.class);
        TreeNode parentNode = rootNode.getTreeNode(nodeID,6);
        if(null==parentNode){
            return null;
        }
        Stack<String> stack = new Stack<String>();
        stack.push(parentNode.getText());
        // Walks upward pushing texts, but stops before the node whose parentid is empty, so the
        // root's own text never enters the name. Example: root > Customer > Name with Name's id
        // pushes Name, then Customer, then sees root has no parent and stops; popping gives
        // "Customer.Name".
        while (StringUtils.isNotEmpty(parentNode.getParentid())) {
            TreeNode parent = rootNode.getTreeNode(parentNode.getParentid(),5);
            if (StringUtils.isEmpty(parent.getParentid())) {
                break;
            }
            parentNode = parent;
            stack.push(parentNode.getText());
        }
        int size = stack.size();
        StringBuilder builder = new StringBuilder();
        for(int j = 0; j< size; j++) {
            builder.append(stack.pop()).append(".");
        }
        // The stack always holds at least the found node's text, so there is always a trailing dot
        // to cut.
        String varCaption = builder.substring(0, builder.length() - 1);

        return varCaption;
    }

    /**
     * Maps a fixed set of pseudo-field codes, ignoring case, to captions: the three expire-date
     * codes to VchExpireDate aliases and the others to localized texts. Any other code gives null,
     * which tells getLongName to resolve the code as a real field.
     */
    private static String getSpecialFieldName(String expr) {
        String tansExpr = null;
        if ("Dapfield_newdate".equalsIgnoreCase(expr)) {
            tansExpr = VchExpireDate.newDateAlias();
        } else if ("Dapfield_firstdate".equalsIgnoreCase(expr)) {
            tansExpr = VchExpireDate.firstDateAlias();
        } else if ("Dapfield_lastdate".equalsIgnoreCase(expr)) {
            tansExpr = VchExpireDate.lastDateAlias();
        } else if ("sscApproveMsg".equalsIgnoreCase(expr)) {
            tansExpr = ResManager.loadKDString("共享审批信息", "BuildTree_1", "fi-ai-common", new Object[0]);
        } else if ("sscInnerMsg".equalsIgnoreCase(expr)) {
            tansExpr = ResManager.loadKDString("共享内部说明", "BuildTree_2", "fi-ai-common", new Object[0]);
        } else if("@autoCal".equalsIgnoreCase(expr)){
            return ResManager.loadKDString("系统自动计算", "BuildTree_0", "fi-ai-common", new Object[0]);
        }
        return tansExpr;
    }

    /**
     * 根据字段编码计算字段显示名称
     * @param  nodeID 字段编码
     * @param meta mainEntity
     * @return nodePathName 字段显示名称
     * */
    public static String getLongName(String nodeID, MainEntityType meta) {
        // Returns "" rather than null when the metadata, the code or its first segment cannot be
        // resolved; tranExpression then falls back to the raw code.
        if (meta == null || StringUtils.isEmpty(nodeID)) {
            return "";
        }
        // Drops the first and last characters, expecting the "{code}" form.
        if(nodeID.startsWith("{")){
            nodeID = nodeID.substring(1, nodeID.length() -1);
        }
        String varCaption = getSpecialFieldName(nodeID);
        if (varCaption != null) {
            return varCaption;
        }
        String[] props = nodeID.split("\\.");
        StringBuilder builder = new StringBuilder();
        // The first segment must be a field anywhere in the entity (getAllFields); if that field
        // sits in an entry, the entry's caption comes first, e.g. "Entries.Customer".
        IDataEntityProperty directProp = (IDataEntityProperty) meta.getAllFields().get(props[0]);
        if(directProp == null){
            return "";
        }
        IDataEntityType parent = directProp.getParent();
        if(parent instanceof EntryType){
            EntryType pe = (EntryType)parent;
            builder.append(pe.getDisplayName()).append(".");
        }
        builder.append(directProp.getDisplayName()).append(".");
        // Each further segment is resolved in the base-data entity referenced by the previous
        // property; the walk stops at a property that is not a BasedataProp, at missing metadata,
        // or at a segment that is neither a field nor an entry, and later segments are left out of
        // the caption.
        if(props.length > 1)
            for(int j = 1; j < props.length; j++){
                if (!(directProp instanceof BasedataProp)) {
                    break;
                }
                BasedataProp baseP = (BasedataProp) directProp;
                MainEntityType type = EntityMetadataCache.getDataEntityType(baseP.getBaseEntityId());
                if(type == null){
                    break;
                }
                directProp = (IDataEntityProperty) type.getAllFields().get(props[j]);
                // When the segment names an entry of the referenced entity, the entry caption is
                // appended and the next segment, if any, is consumed as a field of that entry,
                // e.g. "material.entries.qty" becomes "Material.Entries.Qty". If that field is
                // missing, directProp stays null and the next iteration breaks.
                if(directProp == null){
                    // 可能是一对多
                    Map<String, EntityType> allEntry = type.getAllEntities();
                    if(allEntry != null && allEntry.containsKey(props[j])){
                        EntityType et = allEntry.get(props[j]);
                        builder.append(et.getDisplayName()).append(".");
                        // 分录的字段描述才要追加
                        if(j + 1 < props.length) {
                            j++;
                            directProp = (IDataEntityProperty)et.getFields().get(props[j]);
                            if(directProp != null){
                                builder.append(directProp.getDisplayName()).append(".");
                            }
                        }
                    }else {
                        break;
                    }
                } else {
                    builder.append(directProp.getDisplayName()).append(".");
                }
            }
        // At least the first field's caption was appended, so a trailing dot is always there to
        // remove.
        varCaption =   builder.substring(0, builder.length() - 1);
        return varCaption;
    }
    /**
     * 将公式中的字段编码转换为显示名称
     * @param  expression 公式
     * @param meta mainEntity
     * @return newExpr 转换后的公式
     * */
    public static String tranExpression(String expression, MainEntityType meta) {
        // Missing metadata returns the formula unchanged, while a blank formula returns "".
        if(meta == null){
            return expression;
        }
        if (StringUtils.isBlank(expression)) {
            return "";
        }
        if("@autoCal".equalsIgnoreCase(expression)){
            return ResManager.loadKDString("系统自动计算", "BuildTree_0", "fi-ai-common", new Object[0]);
        }
        String expressionDesc = expression;

        String[] vars = new String[0];
        // Any failure while extracting variables, including errors from FormulaEngine, returns the
        // formula untouched; 123 is the code of '{'.
        try {
            // 含花括号时按 {字段} 形式提取变量
            int endIndex = expression.indexOf(123);
            if(endIndex != -1)
                vars = extractVariables(expression);
            else
                vars = FormulaEngine.extractVariables(expression);

        } catch (Throwable e) {
            return expression;
        }
        // Only the first variable is checked here; later blank ones are skipped inside the loop.
        if (vars.length == 0 || StringUtils.isBlank(vars[0])) {
            return expressionDesc;
        }
        else {
            List<String> orderVars = new ArrayList(vars.length);

            for(String var:vars) {
                orderVars.add(var);
            }
            // 按长度降序排序，先替换较长的变量，避免被其包含的短变量先行替换
            orderVars.sort(new Comparator<String>() {
                public int compare(String o1, String o2) {
                    if (o1.length() > o2.length()) {
                        return -1;
                    }
                    if (o1.length() < o2.length()) {
                        return 1;
                    }
                    // Equal lengths fall back to reverse lexicographic order, which fixes a
                    // deterministic order for the replacements.
                    return o2.compareTo(o1);
                }
            });
            // Replacement runs in two passes: each code first becomes a placeholder "###i###",
            // then placeholders become captions, so text inside an inserted caption is never
            // matched by a later code. Example "{a.b}+{a}": pass one gives "{###1###}+{###2###}",
            // pass two "{Customer.Name}+{Customer}"; the braces stay in the output.
            Map<String,String> tmpVariables = new HashMap(orderVars.size());
            int i = 1;
            for(String var:orderVars){
                String paramVar = var;
                // 含花括号时按 {字段} 形式取显示名称
                int endIndex = expression.indexOf(123);
                if(endIndex != -1){
                    paramVar = "{"+var+"}";
                }
                String tempVariable = String.format("###%s###", String.valueOf(i));

                String varCaption = getLongName(paramVar, meta);
                if(StringUtils.isEmpty(varCaption)){
                    varCaption = var;
                }
                if (StringUtils.isNotBlank(var)) {
                    tmpVariables.put(tempVariable, varCaption);
                    // String.replace swaps every occurrence, so a code listed twice is fully
                    // handled on its first turn and its duplicate only adds an unused placeholder.
                    expressionDesc = expressionDesc.replace(var, tempVariable);
                }
                ++i;
            }
            // HashMap order does not matter because every placeholder number is distinct.
            for (Map.Entry tmpVariable : tmpVariables.entrySet())
                expressionDesc = expressionDesc.replace((String)tmpVariable.getKey(), (String)tmpVariable.getValue());

            return expressionDesc;
        }


    }
    /**
     * 将公式中的字段编码转换为显示名称
     * @param   json treenode json
     * @param  expression 公式
     * @return newExpr 转换后的公式
     * */
    public static String tranExpression(String expression, String json) {
        // Same algorithm as the metadata overload, but captions come from the serialized tree and
        // there is no null-metadata shortcut.
        if (StringUtils.isBlank(expression)) {
            return "";
        }
        if("@autoCal".equalsIgnoreCase(expression)){
            return ResManager.loadKDString("系统自动计算", "BuildTree_0", "fi-ai-common", new Object[0]);
        }
        String expressionDesc = expression;
        String[] vars = new String[0];
        try {
            // 含花括号时按 {字段} 形式提取变量
            int endIndex = expression.indexOf(123);
            if(endIndex != -1)
                vars = extractVariables(expression);
            else
                vars = FormulaEngine.extractVariables(expression);

        } catch (Throwable e) {
            return expression;
        }
        if (vars.length == 0 || StringUtils.isBlank(vars[0])) {
            return expressionDesc;
        }
        else {
            List<String> orderVars = new ArrayList(vars.length);
            for(String var:vars) {
                orderVars.add(var);
            }
            // 按长度降序排序，先替换较长的变量，避免被其包含的短变量先行替换
            orderVars.sort(new Comparator<String>() {
                public int compare(String o1, String o2) {
                    if (o1.length() > o2.length()) {
                        return -1;
                    }
                    if (o1.length() < o2.length()) {
                        return 1;
                    }
                    return o2.compareTo(o1);
                }
            });
            Map<String,String> tmpVariables = new HashMap(orderVars.size());

            int i = 1;
            for(String var:orderVars){
                String paramVar = var;
                // 含花括号时按 {字段} 形式取显示名称
                int endIndex = expression.indexOf(123);
                if(endIndex != -1){
                    paramVar = "{"+var+"}";
                }
                String tempVariable = String.format("###%s###", String.valueOf(i));
                String varCaption = null;
                 // The braced "{code}" form is passed as the node id, since this getLongName does
                 // not strip braces; only a null result falls back to the code, so an empty
                 // caption is kept.
                 varCaption = getLongName(paramVar,json);
                if(null==varCaption){
                    varCaption=var;
                }
                if (StringUtils.isNotBlank(var)) {
                    tmpVariables.put(tempVariable, varCaption);
                    expressionDesc = expressionDesc.replace(var, tempVariable);
                }
                ++i;
            }
            for (Map.Entry tmpVariable : tmpVariables.entrySet())
                expressionDesc = expressionDesc.replace((String)tmpVariable.getKey(), (String)tmpVariable.getValue());

            return expressionDesc;
        }
    }

    /**
     * 从表达式中提取花括号内的变量名
     * @param expression 表达式
     * @return 单据字段数组
     * */
    public static String[] extractVariables(String expression) {
        // Returns the text between each opening brace and the next '}' in order of appearance,
        // e.g. "{a}+{b.c}" gives ["a", "b.c"]; an unclosed "{b" ends the scan without adding it.
        List<String> variables = new ArrayList();
        int len = expression.length();
        Token token = Token.Text;

        for(int pos = 0; pos < len; ++pos) {
            char c = expression.charAt(pos);
            switch (c) {
                case '{':
                    // A '{' directly followed by another '{' sets Escape instead of opening a
                    // variable; the second brace is then examined at the next position on its own.
                    boolean condition = pos + 1 < len && expression.charAt(pos + 1) == '{';
                    token = condition ? Token.Escape : Token.Variable;
                // There is no break above: a '{' that opened a variable falls through here so its
                // closing brace (code 125) is searched in the same step.
                default:
                    if (token == Token.Variable) {
                        int endIndex = expression.indexOf(125, pos + 1);
                        if (endIndex == -1) {
                            pos = len;
                        } else {
                            String variableName = expression.substring(pos + 1, endIndex);
                            variables.add(variableName);
                            // Jumping to the closing brace skips the variable's content, so braces
                            // inside it are not rescanned.
                            pos = endIndex;
                            token = Token.Text;
                        }
                    }
            }
        }

        return (String[])variables.toArray(new String[variables.size()]);
    }

    /**
     * 将凭证规则模板中的表达式转换成字段显示名称表达式
     * @param condition 条件类型参数对象 - CRCondition
     * @param entityNumber 主实体标识
     * @param isEvent  是否是智能事件
     * @return str
     */
    public static String tranVchTplFormula(CRCondition condition, String entityNumber, boolean isEvent) {
        // A null condition or empty entity number gives ""; for events the number must be numeric
        // or Long.valueOf throws.
        if(condition == null || StringUtils.isEmpty(entityNumber)) {
            return "";
        }
        MainEntityType mainType;
        if(isEvent){
            mainType = AiEventMetaUtil.getEntityType(Long.valueOf(entityNumber));
        }else {
            mainType = EntityMetadataCache.getDataEntityType(entityNumber);
        }
        return tranVchTplFormula(condition,mainType);
    }

    /**
     * 将凭证规则模板中的表达式转换成字段显示名称表达式
     * @param condition 条件类型参数对象 - CRCondition
     * @param mainType 单据meta,类型为 MainEntityType
     * @return str
     */
    public static String tranVchTplFormula(CRCondition condition, MainEntityType mainType) {
        if(condition == null || mainType == null){
            return "";
        }
        // Holds at most two parts: the filter description and the translated expression.
        List<String> desc = new ArrayList(2);
        FilterCondition filterCondition = condition.getFilterCondition();
        if(filterCondition != null && !filterCondition.getFilterRow().isEmpty()) {
            FilterBuilder filterBuilder = new FilterBuilder(mainType, filterCondition);
            // Only the second element of the script array is kept, and only when it is not blank.
            String[] scripts = filterBuilder.buildFilterScript();
            if(StringUtils.isNotBlank(scripts[1])){
                desc.add(scripts[1]);
            }
        }
        if(StringUtils.isNotEmpty(condition.getExpression())){
            String tranExpr = tranExpression(condition.getExpression(), mainType);
            if(StringUtils.isNotBlank(tranExpr)){
                desc.add(tranExpr);
            }
        }
        String tranExpr;
        // Two parts are joined with the localized "%1$s 且 %2$s" pattern, filter first; a single
        // part is returned alone and none gives "".
        if(desc.size() >= 2){
            tranExpr = String.format(ResManager.loadKDString("%1$s 且 %2$s", "BuildTree_3", "fi-ai-common", new Object[0]), desc.get(0),desc.get(1));
        }else if(desc.size() == 1){
            tranExpr = desc.get(0);
        }else {
            tranExpr = "";
        }
        return tranExpr != null ? tranExpr : "";
    }

    /**
     * The supplier runs only when description is blank or still equals transDesc; otherwise the
     * given text is returned unchanged.
     */
    public static String multiLangDesc(String description, String transDesc, Supplier<String> transFunc){
        if(StringUtils.isBlank(description) || description.equals(transDesc)){
            description = transFunc.get();
        }
        return description;
    }

    /**
     * Same, but only a blank description triggers the supplier.
     */
    public static String multiLangDesc(String description, Supplier<String> transFunc){
        if(StringUtils.isBlank(description)){
            description = transFunc.get();
        }
        return description;
    }

    /**
     * A null description, or one equal to the caption form of expression, becomes "";
     * tranExpression runs only for a non-null description.
     */
    public static String multiLangDesc(String description, String expression, MainEntityType mainType){
        if(description == null || description.equals(tranExpression(expression, mainType))){
            description = "";
        }
        return description;
    }
}
