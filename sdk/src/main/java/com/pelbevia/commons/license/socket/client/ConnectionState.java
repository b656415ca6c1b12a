package com.pelbevia.commons.license.socket.client;

/**
 * 连接状态
 * 1. 0正常 如果连接正常只会创建一次 如果连接异常则会走重连逻辑
 * 2. 1忙等待 如果程序正常加载会创建连接，如果连接异常则会走重连逻辑，如果重连成功或者失败则复位到正常状态
 */
public enum ConnectionState {
    /**
     * 忙等待，代表正在重连或者重连线程被创建
     */
    BUSY,
    /**
     * 可以正常连接
     */
    NORMAL
}
