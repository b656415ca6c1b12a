package com.pelbevia.commons.license.remote;

import com.pelbevia.commons.license.utils.EnvConfigEnum;

/**
 * 远程授权服务接口枚举。
 * <p>定义远程授权服务的API端点，包括：
 * <ul>
 *   <li>获取令牌</li>
 *   <li>预验证</li>
 *   <li>启动验证</li>
 *   <li>心跳检测</li>
 *   <li>周期验证</li>
 *   <li>移除节点</li>
 *   <li>健康状态检测</li>
 * </ul>
 * </p>
 *
 */
public enum LicenseApiEndpoint {
    /**
     * 获取授权令牌的API端点
     */
    GET_TOKEN("/getToken", "获取token"),

    /**
     * 预验证授权的API端点
     */
    PRE_VALIDATE("/preValidate", "预先校验"),

    /**
     * 启动验证的API端点
     */
    START_VALIDATE("/validate", "启动校验"),

    /**
     * 心跳检测的API端点
     */
    HEARTBEAT("/heartbeat", "心跳"),

    /**
     * 周期验证的API端点
     */
    FIXED_PERIOD_VALIDATE("/fixedPeriodValidate", "周期校验"),

    /**
     * 移除节点的API端点
     */
    Remove_Node("/removeNode", "移除启动失败节点"),

    /**
     * 健康状态检测的API端点
     */
    CHECK_HEALTH("/checkHearth", "健康状态检测");

    /**
     * API端点的URI路径
     */
    private String uri;

    /**
     * API端点的描述信息
     */
    private String description;

    /**
     * 构造函数
     *
     * @param uri      API端点的URI路径
     * @param describe API端点的描述信息
     */
    private LicenseApiEndpoint(String uri, String describe) {
        this.description = describe;
        this.uri = uri;
    }

    /**
     * 获取API端点的URI路径
     *
     * @return API端点的URI路径
     */
    public String getUri() {
        return uri;
    }

    /**
     * 获取API端点的描述信息
     *
     * @return API端点的描述信息
     */
    public String getDescription() {
        return description;
    }

    /**
     * 构建完整的API端点URL
     * <p>包括：
     * <ul>
     *   <li>主机名</li>
     *   <li>协议类型</li>
     *   <li>上下文路径</li>
     *   <li>API端点路径</li>
     * </ul>
     * </p>
     *
     * @param host 远程授权服务的主机名
     * @return 完整的API端点URL
     */
    public String buildUrl(String host) {
        // The context path is appended right after the host, so no slash is inserted between them.
        String contextPath = EnvConfigEnum.LICENSE_CONTEXT_PATH.getConfigProperty();
        String protocol = !host.toUpperCase().contains("HTTP") && !host.toUpperCase().contains("HTTPS") ? "http://" : "";

        return protocol + host + contextPath + "/remote/license" + getUri();
    }
}
