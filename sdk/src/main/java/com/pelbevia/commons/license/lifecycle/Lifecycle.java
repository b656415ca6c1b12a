package com.pelbevia.commons.license.lifecycle;

/**
 * 组件生命周期接口
 */
public interface Lifecycle {
    /**
     * 初始化组件
     */
    void init();
    /**
     * 在 init() 之后启动组件
     */
    void start();
}
