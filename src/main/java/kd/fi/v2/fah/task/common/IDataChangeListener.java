package kd.fi.v2.fah.task.common;

/**
 * 数据修改 回调事件监听
 */
public interface IDataChangeListener {
    /** 数据修改模式枚举 */
    enum DataChangeModeEnum {
        /** 清空 所有数据状态   */
        Clear_All(0),
        /** 添加单个或多个数据状态   */
        Add(1),
        /** 更新单个或多个数据状态   */
        Update(2),
        /** 删除单个或多个数据状态   */
        Delete(3);
        /**
         * Fixed codes 0 to 3, set explicitly rather than taken from declaration order.
         */
        int code;
        DataChangeModeEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 数据修改监听业务方法实现
     * @param changeMode    数据改变的模式
     * @param cachePreKey   数据缓存的key前缀
     * @param lineNo    行号
     * @param changedData   变化的数据（单个或一批数据集合）
     */
    void onDataChange(DataChangeModeEnum changeMode, String cachePreKey, int lineNo, Object changedData);


    /**
     * 数据修改监听业务方法实现
     * @param changeMode    数据改变的模式
     * @param cachePreKey   数据缓存的key前缀
     * @param changedData   变化的数据（单个或一批数据集合）
     */
    default void onDataChange(DataChangeModeEnum changeMode, String cachePreKey, Object changedData) {
        onDataChange(changeMode, cachePreKey, 0, changedData);
    }

    /**
     * 数据修改监听业务方法实现
     * @param changeMode    数据改变的模式
     * @param changedData   变化的数据（单个或一批数据集合）
     */
    default void onDataChange(DataChangeModeEnum changeMode, Object changedData){
        // Also passes a null cache prefix, which implementations must accept.
        onDataChange(changeMode, null, 0, changedData);
    }
}
