/*
 * Holds the process-wide connection settings as an enum singleton, read by WebSocketChannelManager
 * for the send-cache size, the wait before re-creating a channel, the reconnect delay and the
 * retry limit. The setters change the shared instance, so they affect every manager that reads it
 * afterwards.
 */
package com.pelbevia.commons.license.socket;

public enum WebSocketConfig {
    /**
     * 整个程序生命周期一共存在单实例子
     */
    INSTANCE;
    /**
     * 预缓存消息条数100条
     */
    private final Integer cacheMessage = 100;

    /**
     * 时间阈值，当当前时间-最后一次连接的时间差超过1分钟后才重新创建连接
     */
    private Long recreateTimeoutMills = 60 * 1000L;

    /**
     * 10s检测一次连通性
     */
    private long reconnectIntervalTimes = 10 * 1000L;

    /**
     * 无限次数
     */
    private Integer reconnectTimes = Integer.MAX_VALUE;

    /**
     * Returns a random delay in [0, interval): with the default 10 000 ms, a Math.random() value
     * of 0.25 gives 2500 ms, which spreads out reconnect attempts.
     */
    public long getReconnectIntervalTimes() {
        // 增加随机性
        return (long) (Math.random() * reconnectIntervalTimes);
    }

    public void setReconnectIntervalTimes(long reconnectIntervalTimes) {
        this.reconnectIntervalTimes = reconnectIntervalTimes;
    }


    public Integer getReconnectTimes() {
        return reconnectTimes;
    }

    public void setReconnectTimes(Integer reconnectTimes) {
        this.reconnectTimes = reconnectTimes;
    }

    public Integer getCacheMessage() {
        return cacheMessage;
    }


    public Long getRecreateTimeoutMills() {
        return recreateTimeoutMills;
    }

    public void setRecreateTimeoutMills(Long recreateTimeoutMills) {
        this.recreateTimeoutMills = recreateTimeoutMills;
    }

    @Override
    public String toString() {
        return "WebSocketConfig{" +
                "cacheMessage=" + cacheMessage +
                ", recreateTimeoutMills=" + recreateTimeoutMills +
                ", reconnectIntervalTimes=" + reconnectIntervalTimes +
                ", reconnectTimes=" + reconnectTimes +
                '}';
    }

}
