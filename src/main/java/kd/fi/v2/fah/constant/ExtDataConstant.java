/*
 * String keys for extended source data; LOCK_ENTITY_KEY has the same value as
 * FahEntityConstant.AI_EVENT.
 */
package kd.fi.v2.fah.constant;

public class ExtDataConstant {

    /**
     * 业务事件单加锁实体
     */
    public static final String LOCK_ENTITY_KEY = "ai_event";

    /******************************************************** 其他 ********************************************************/

    /**
     * 对单据不进行任何操作的动作编码
     */
    public static final String DO_NOTHING_OP_KEY = "savedata";
}
