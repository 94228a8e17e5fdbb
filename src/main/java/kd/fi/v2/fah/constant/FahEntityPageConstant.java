/*
 * Collects string keys for entity, field, operation, app and separator names, plus two shared
 * structures. Nearly every member is a compile-time String constant, which Java inlines into
 * callers, so a changed value only reaches code that is recompiled. ORG_TPLS is filled with nine
 * template names when the class initialises. KD_MULTI_LANG_CACHE is one static map of per-language
 * entry maps, shared by all code that reads it. Several constants share one value, so a comparison
 * by string cannot tell which name a caller meant.
 */
package kd.fi.v2.fah.constant;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.util.LRUCacheMap;

public class FahEntityPageConstant {

    public static final String ID = "id";
    public static final String MASTERID = "masterid";
    public static final String NAME = "name";
    public static final String BILL_STATUS = "billstatus";
    public static final String NUMBER = "number";
    public static final String SEQ = "seq";
    public static final String LONG_NUMBER = "longnumber";
    public static final String BILL_LIST_AP = "billlistap";
    public static final String BILL_LIST_FILTER_CONTAINER_AP = "filtercontainerap";
    public static final String EDAH_APPID = "edah";

    /**
     * EDAH_BIZ_APPID holds the same string as FormBuilderConstant.BIZ_APP_ID, and FI_BIZ_CLOUDID
     * the same as FormBuilderConstant.CLOUD_FI_ID; each pair is two separate literals, so editing
     * one leaves the other unchanged.
     */
    public static final String EDAH_BIZ_APPID = "2FMS=8GUFGGN";
    public static final String AI_APPID = "ai";
    public static final String AI_BIZ_APPID = "3815fd110001feac";
    public static final String IEP_APPID = "iep";
    public static final String IEP_BIZ_APPID = "3815fd11000209ac";
    public static final String FI_BIZ_CLOUDID = "83bfebc8000002ac";
    public static final String GL_APPID = "gl";
    /**
     * 分隔符
     */
    public static final String DOT = ".";
    public static final String EN_COMMA = ",";
    /**
     * CN_COMMA is the full-width comma and CN_PERIOD the ideographic full stop, characters
     * distinct from EN_COMMA and DOT, so splitting text on EN_COMMA leaves full-width commas
     * inside the pieces.
     */
    public static final String CN_COMMA = "，";
    public static final String EN_COLON = ":";
    public static final String CN_PERIOD = "。";
    /**
     * 字符常量
     */
    public static final String NULL = "null";

    /**
     * 单据体标识
     */
    public static final String ENTRYENTITY = "entryentity";

    /**
     * 是否启用标识
     */
    public static final String KEY_ENABLE = "enable";
    /**
     * The enable flags are the strings "1" and "0", and TRUE and FALSE are text as well, so they
     * match only String values through equals; an Integer 1 or Boolean.TRUE never equals them.
     */
    public static final String ENABLE_VALUE = "1";
    public static final String DISABLE_VALUE = "0";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * 业务组织标识
     */
    public static final String KEY_ORG = "org";

    /**
     * 版本号标识
     */
    public static final String VER_6_0_15 = "6.0.15";
    public static final String VER_6_0_16 = "6.0.16";

    /**
     * 业务数据的生成凭证操作标识
     */
    public static final String OPT_KEY_GENERATEVOUCHER = "generatevoucher";

    public static final String KEY_MODELTYPE = "modeltype";
    public static final String KEY_BIZAPPID = "bizappid";
    public static final String KEY_VOUCHER = "voucher";
    /**
     * These nine template names are also added to ORG_TPLS in the static block below, so a new
     * template needs both a constant here and an add call there before membership checks can find
     * it.
     */
    public static final String BOS_BASEGROUPORGTPL = "bos_basegrouporgtpl";
    public static final String BOS_BASEORGRELTPL = "bos_baseorgreltpl";
    public static final String BOS_BASEORGTPL = "bos_baseorgtpl";
    public static final String BOS_BASETREEORGTPL = "bos_basetreeorgtpl";
    public static final String BD_GROUPORGTPL = "bd_grouporgtpl";
    public static final String BD_ORGDIALOGTPL = "bd_orgdialogtpl";
    public static final String BD_ORGDIALOGTPL_SMALL = "bd_orgdialogtpl_small";
    public static final String BD_ORGTPL = "bd_orgtpl";
    public static final String BD_TREEORGTPL = "bd_treeorgtpl";
    /**
     * Filled only by the static block; contains is an exact, case-sensitive match, so "BD_ORGTPL"
     * is not found while "bd_orgtpl" is.
     */
    public static final Set<String> ORG_TPLS = new HashSet<String>();
    /**
     * key:语言编码，例如：en_US，zh_CN;value:词条Map
     */
    public static final Map<String, Map<String, String>> KD_MULTI_LANG_CACHE = new LRUCacheMap<String, Map<String, String>>(16);


    static {
        // Runs once during class initialisation, after ORG_TPLS has been created, so the set is
        // complete before any outside code can read the class's fields.
        ORG_TPLS.add(BOS_BASEGROUPORGTPL);
        ORG_TPLS.add(BOS_BASEORGRELTPL);
        ORG_TPLS.add(BOS_BASEORGTPL);
        ORG_TPLS.add(BOS_BASETREEORGTPL);
        ORG_TPLS.add(BD_GROUPORGTPL);
        ORG_TPLS.add(BD_ORGDIALOGTPL);
        ORG_TPLS.add(BD_ORGDIALOGTPL_SMALL);
        ORG_TPLS.add(BD_ORGTPL);
        ORG_TPLS.add(BD_TREEORGTPL);
    }

    public static final String BOS_FORMMETA = "bos_formmeta";
    public static final String KEY_PAREN_ID = "parentid";
    public static final String KEY_DEPLOYSTATUS = "deploystatus";
    public static final String BOS_USER = "bos_user";
    public static final String BOS_ORG = "bos_org";
    public static final String BOS_ADMINORG = "bos_adminorg";

    public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";

    /**
     * GROUP, KEY_GROUP and KEY_DISPATCH_GROUP all hold "group"; changing one alters only the code
     * that references that particular name.
     */
    public static final String GROUP = "group";
    /**
     * Equals GROUP + DOT + ID written out as one literal, a dotted property path; a change to any
     * of those three constants is not reflected here.
     */
    public static final String GROUP_ID = "group.id";
    public static final String BOS_ASSISTANTDATAGROUP = "bos_assistantdatagroup";
    public static final String GL_VOUCHER = "gl_voucher";
    public static final String GL_ACCOUNTBOOK = "gl_accountbook";
    public static final String KEY_PERIODTYPE = "periodtype";
    public static final String KEY_BOOKSTYPE = "bookstype";
    public static final String GL_VOUCHERTYPE = "gl_vouchertype";
    public static final String BD_CURRENCY = "bd_currency";

    public static final String BD_ACCOUNTVIEW = "bd_accountview";

    /**
     * 现金帐户、银行账户
     */
    public static final String BD_ACCOUNTBANKS = "bd_accountbanks";
    /**
     * 计量单位
     */
    public static final String BD_MEASUREUNITS = "bd_measureunits";
    public static final String AM_ACCOUNTBANK = "am_accountbank";
    public static final String CAS_ACCOUNTCASH = "cas_accountcash";

    public static final String AI_ACCOUNTMAPTYPE = "ai_accountmaptype";

    public static final String FAH_VALMAP_TYPENEW = "fah_valmap_typenew";

    public static final String FAH_REGBILL = "fah_regbill";

    /**
     * 事件相关单据类型
     */
    public static final String KEY_SRC_BILL_TYPE = "srcbilltype";

    public static final String KEY_SRC_APP = "srcapp";
    public static final String KEY_SRC_BILL_ORG_FIELD = "srcbillorgfield";
    public static final String KEY_SRC_BILL_STATUS_FIELD = "srcbillstatusfield";
    public static final String KEY_SRC_BILL_DATE_FIELD = "srcbilldatefield";
    public static final String KEY_WRITE_BACK_PLUGIN = "writebackplugin";
    public static final String KEY_KEY_FIELD_ENTRY = "keyfieldentry";
    /**
     * 字段编码：事件状态
     */
    public static final String KEY_EVT_STATUS_FIELD_NUM = "evtstatusfieldnum";
    public static final String KEY_SRC_BILL_STATUS_VAL = "srcbillstatusval";
    public static final String KEY_SRC_BILL_DATE_FIELD_NUM = "srcbilldatefieldnum";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * 操作
     */
    public static final String TB_DELETE = "tbdelete";
    public static final String TB_DISABLE = "tbdisable";
    /**
     * Unlike TB_DELETE and TB_DISABLE, the value "updata" carries no "tb" prefix.
     */
    public static final String TB_UPDATA = "updata";
    /**
     * 事件生成规则
     */
    public static final String FAH_EVT_GEN_RULE = "fah_evt_gen_rule";
    public static final String KEY_GROUP = "group";
    public static final String KEY_BOOKEDDATE = "bookeddate";
    /**
     * 事件分流方案
     */
    public static final String FAH_EVT_DISPATCH_SCHEME = "fah_evt_dispatch_scheme";
    public static final String KEY_ORGSRCFIELD = "orgsrcfield";
    /**
     * 核算规则
     */
    public static final String FAH_ACCTRULE = "fah_acctrule";
    public static final String KEY_FCREATOR = "fcreator";
    public static final String FAH_EVT_ACCOUNTPURPOSE = "fah_evt_accountpurpose";

    public static final String FAH_DISPATCH_FIELD = "fah_dispatch_field";
    public static final String KEY_FIELD_SOURCE = "fieldsource";
    public static final String KEY_FIELD_SOURCE_SHOW = "fieldsourceshow";
    /**
     * 取数字段
     */
    public static final String KEY_DB_FIELD = "dbfield";
    public static final String KEY_FIELD_NAME = "fieldname";

    public static final String KEY_ZONE = "zone";
    public static final String KEY_DISPATCH_GROUP = "group";

    /**
     * 单据字段树使用
     */
    public static final String CUS_PARAM_KEY_SOURCE_BILL = "sourceBill";
    public static final String FAH_BILLFIELDTREE = "fah_billfieldtree";
    /**
     * The custom-parameter keys are camelCase, as in "sourceBill" and "maxLevel", and
     * CUS_PARAM_KEY_NEED_FILTER_ORG holds "needOrg", so a case-sensitive map lookup must use these
     * exact spellings.
     */
    public static final String CUS_PARAM_KEY_PARAM = "param";
    public static final String CUS_PARAM_KEY_MAX_LEVEL = "maxLevel";
    public static final String CUS_PARAM_KEY_NEED_FILTER_ORG = "needOrg";
}
