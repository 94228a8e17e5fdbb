package kd.fi.ai;

import java.io.Serializable;

/**
 * 辅助维度映射子分录
 *
 */
public class AsstDimMapTypeFieldMapEntry implements Serializable {
}
