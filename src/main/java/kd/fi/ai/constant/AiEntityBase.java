package kd.fi.ai.constant;

/**
 * 会计平台实体常量的基类
 */
public class AiEntityBase {
}
