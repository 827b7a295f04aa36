package com.obvenix.common.util;

/**
 * 对象创建的接口
 */
public interface Provider<T> {
    /**
     * 创建对象
     * @return 创建的对象
     */
    T get();
}
