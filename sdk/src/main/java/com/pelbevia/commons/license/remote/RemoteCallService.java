/*
 * Acts as the HTTP and WebSocket client of a license server: it builds request maps from the
 * config and host details, moves sensitive fields into an RSA-encrypted mixBody, and posts them as
 * forms to license hosts, trying further hosts from a circular selector when a post throws.
 * setConfig has to run first, because most methods read the config it stores; it also fills the
 * host list, sets up the socket adapter and applies HTTP timeouts. validateConfig then stores the
 * key and trust managers on that config, and each post reads them from there. getToken saves the
 * returned clientId, which later validate, remove and callback requests carry. startValidate opens
 * the WebSocket after a successful reply, and heartbeats and message callbacks then go through
 * that adapter instead of HTTP.
 */
package com.pelbevia.commons.license.remote;

import com.pelbevia.commons.license.socket.Message;
import com.pelbevia.commons.license.socket.MessageType;
import com.pelbevia.commons.license.socket.WebSocketApiAdapter;
import com.pelbevia.commons.license.utils.EnvConfigEnum;
import com.pelbevia.commons.license.utils.ProductConstants;
import com.pelbevia.commons.license.utils.LicenseConfigUtils;
import com.pelbevia.commons.license.utils.KeepAliveCircularList;
import com.pelbevia.commons.license.utils.SampleGate;
import com.pelbevia.commons.license.utils.HostInfo;
import com.pelbevia.commons.license.utils.RsaCipher;
import com.pelbevia.commons.license.utils.SslStores;
import com.pelbevia.commons.license.utils.JsonUtil;
import com.pelbevia.commons.license.utils.VersionInfo;
import com.pelbevia.commons.license.utils.cipher.AESUtil;
import com.pelbevia.commons.utils.HttpUtils;
import com.pelbevia.commons.utils.IPUtils;
import com.pelbevia.commons.utils.SystemExitUtil;
import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.InstanceVo;
import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.LicenseVo;
import com.melnetix.commons.license.bean.TokenVo;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.request.HeartBeatBody;
import com.melnetix.commons.license.bean.request.LicenseRequestBody;
import com.melnetix.commons.license.bean.request.TokenBody;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.lc.service.instance.limit.in.InstanceLimitBean;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

/**
 * Instances carry mutable per-client state, so all requests from one instance share the cached
 * ciphertexts, the clientId and the host selection.
 */
public class RemoteCallService {
    private static final Logger LOGGER = Logger.getLogger(RemoteCallService.class.getName());

    /**
     * Class names handed to the shared HTTP client; Response and TokenVo, which getToken casts
     * from response params, are among them.
     */
    private static final List SAFE_CLASS_NAMES =
        Arrays.asList(Response.class.getName(), InstanceLimitBean.class.getName(), InstanceVo.class.getName(),
            LicenseValidateVo.class.getName(), TokenVo.class.getName(), LicenseVo.class.getName(),
            PelbeViaLicense.class.getName(), Integer.class.getName(), Long.class.getName(), Float.class.getName(),
            Double.class.getName(), Boolean.class.getName(), List.class.getName(), ArrayList.class.getName(),
            Map.class.getName(), HashMap.class.getName(), Number.class.getName());
    /**
     * Consulted only for the unreachable-server warning in sendRequest, to limit how often it is
     * logged.
     */
    private static final SampleGate logLimiter=new SampleGate(100);
    /**
     * Round-robin selector over the hosts from setConfig; sendRequest and checkIpAddress ask it
     * for a host by attempt number and report back which attempt succeeded.
     */
    private final KeepAliveCircularList hostSelector = new KeepAliveCircularList();
    /**
     * Shared HTTP client obtained with the class-name list above; setConfig may change its connect
     * and read timeouts.
     */
    private final HttpUtils httpClient = HttpUtils.getInstance(SAFE_CLASS_NAMES);
    private LicenseConfig config;
    /**
     * Assigned only in sendRequest and never cleared here, so it keeps the ciphertext from the
     * first request that carried a clientId.
     */
    private String encryptedClientId;
    private String encryptedVersion;
    private String clientId;
    /**
     * Filled from licenseIps in setConfig; each setConfig call appends to this list rather than
     * replacing it.
     */
    private List serverHosts = new ArrayList<String>();
    /**
     * Channel used by heartBeat and callbackMessage; its target URL is updated whenever a host is
     * chosen for a request or health check.
     */
    private final WebSocketApiAdapter socketAdapter = new WebSocketApiAdapter();
    /**
     * Keys that are never sent in plain form by sendRequest; they travel only inside mixBody.
     */
    private final List encryptedKeys = Arrays.asList("melnetixEdition", "versionNumber", "melneTixName",
        "clientId", "ext");

    public LicenseConfig getConfig() {
        return config;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * True both before getToken has stored a clientId and after a token reply without params.
     */
    public boolean isClientIdBlank() {
        return getClientId() == null || getClientId().isEmpty();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Encrypts the sensitive fields, then posts the form to one host after another until a post
     * returns or the retry limit is used up, returning the last Response.
     */
    private Response sendRequest(Map requestParams, LicenseApiEndpoint endpoint) {
        try {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(endpoint.getDescription() + " request param : " + requestParams);
            }
            //公钥加密 MixBody,使用公钥加密 clientID，versionNum
            Map encryptedFieldMap = new HashMap();
            // Fields listed in encryptedKeys are removed from the caller's map and sent only
            // inside the RSA-encrypted mixBody, so the map passed in is changed by this call.
            Iterator iterator = requestParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                if (encryptedKeys.contains(key)) {
                    encryptedFieldMap.put(key, requestParams.get(key));
                    iterator.remove();
                }
            }
            // The encrypted clientId is computed only while the cached value is blank; later calls
            // reuse it and pass it to the socket adapter once, even if the clientId changes.
            if ((encryptedClientId == null || encryptedClientId.trim().isEmpty()) && encryptedFieldMap
                .containsKey("clientId")) {
                encryptedClientId = encryptPublic((String)encryptedFieldMap.get("clientId"));
                socketAdapter.setRsaClientId(encryptedClientId);
            }
            if ((encryptedVersion == null || encryptedVersion.trim().isEmpty()) && encryptedFieldMap
                .containsKey("versionNumber")) {
                encryptedVersion = encryptPublic((String)encryptedFieldMap.get("versionNumber"));
            }
            // productKey is only added when at least one field went into mixBody; an empty map is
            // sent with neither.
            if (!encryptedFieldMap.isEmpty()) {
                String mixBody = JsonUtil.toJson(encryptedFieldMap);
                requestParams.put("mixBody", encryptPublic(mixBody));
                // productKey is taken from the config's product info and sent in plain form next
                // to mixBody.
                requestParams.put("productKey", getConfig().getProductInfo());
            }
        } catch (InvalidKeyException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.SEVERE, endpoint + " failed by " + e.getMessage(), e);
            }
            LOGGER.log(Level.WARNING, "The request failed, " + EnvConfigEnum.LICENSE_PUBLIC_KEY.getContent() +
                " is wrong,please check !");
            return new Response(false, ResultCodeEnum.INVALID_PUBLICKEY_CONFIG.getCode(), e.getMessage());
        }

        Response response = null;
        // Example: with a try limit of 2 the loop runs for tryTimes 0, 1 and 2, so at most three
        // posts are made, each possibly to a different host.
        int tryTimes = 0;
        //重试 tryLimitTimes+1 次
        while (tryTimes <= hostSelector.getTryLimitTimes()) {
            //连接失败，选择下一个
            String useEnableUrl = (String)hostSelector.getCircularNext(tryTimes);
            // The endpoint turns the chosen host into the full URL for this call.
            String targetUrl = endpoint.buildUrl(useEnableUrl);
            // The WebSocket target follows the host being tried, so after the loop it points at
            // the last host attempted.
            socketAdapter.reFlushUrl(useEnableUrl);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(endpoint.getDescription() + " request url : " + targetUrl + ", params: " + requestParams);
            }
            try {
                // The form is posted with the key and trust managers that validateConfig stored on
                // the config, and the returned object is cast to Response.
                response =
                    (Response)httpClient.postFormObject(targetUrl, (Map<String, String>)requestParams, getConfig().getKm(),
                        getConfig().getTm());
                //询问服务正常，更新
                hostSelector.flushUsefulIndex(tryTimes);
                // Any returned response ends the loop, whatever its content; only a thrown
                // exception moves on to the next host.
                break;
            } catch (IOException e) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, endpoint + " failed by " + e.getMessage(), e);
                }
                //未成功获取响应时，重试下一个
                response = new Response(false, ResultCodeEnum.TIME_OUT.getCode(), e.getMessage());
                // On the final attempt the loop ends with this failure Response as the result.
                if (tryTimes >= hostSelector.getTryLimitTimes()) {
                    if (logLimiter.shouldSample()) {
                        LOGGER.log(Level.WARNING,
                            "The request failed by " + e.getMessage() + ", the license server is unreachable or the network is abnormal !");
                    }
                    break;
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, endpoint + " failed by " + e.getMessage(), e);
                response = new Response(false, ResultCodeEnum.EXCEPTION.getCode(),
                    endpoint + " failed by " + e.getMessage());
                if (tryTimes >= hostSelector.getTryLimitTimes()) {
                    break;
                }
            } finally {
                // The counter advances in finally so every path, including the breaks, counts the
                // attempt.
                tryTimes++;
            }
        }
        return response;
    }

    /**
     * Posts the product and host details and, from the reply, keeps the clientId that later
     * validate, remove and callback requests send.
     */
    public Response getToken() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("getToken params :" + getConfig().toString());
        }
        Map requestParams = buildTokenRequest();
        Response result = sendRequest(requestParams, LicenseApiEndpoint.GET_TOKEN);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("getToken result :" + result);
        }
        //获取并保存clientId
        setClientId(result.getParams() == null ? null : ((TokenVo)result.getParams()).getClientId());
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("License validate clientId : " + getClientId());
        }
        return result;
    }

    /**
     * Sends the same body as getToken to the pre-validate endpoint but keeps nothing from the
     * reply.
     */
    public Response preValidate() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("preValidate params :" + getConfig().toString());
        }
        Map requestParams = buildTokenRequest();
        Response result = sendRequest(requestParams, LicenseApiEndpoint.PRE_VALIDATE);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("preValidate result :" + result);
        }
        return result;
    }

    /**
     * Closes the WebSocket, then sends a remove-node request carrying the current clientId and
     * license details.
     */
    public Response removeNode() {
        // The socket is disconnected first, even when there is no config and null is returned.
        socketAdapter.disconnection();
        if(getConfig() == null){
            return null;
        }
        Map requestParams = buildValidateParams();
        return sendRequest(requestParams, LicenseApiEndpoint.Remove_Node);
    }

    /**
     * 公钥加密入参
     */
    private String encryptPublic(String toJson) throws InvalidKeyException {
        // A new cipher is built from the configured public key on every call; a bad key surfaces
        // as InvalidKeyException to sendRequest.
        Cipher cipher = RsaCipher.createEncryptCipher(getConfig().getPublicKey());
        return RsaCipher.encrypt(toJson, cipher);
    }

    public Response startValidate() {
        Map requestParams = buildValidateParams();
        Response result = sendRequest(requestParams, LicenseApiEndpoint.START_VALIDATE);
        // 只有启动校验成功才尝试与服务器建立WebSocket连接
        if (result.isResult() || (199 < result.getCode() && result.getCode() < 300)) {
            socketAdapter.init();
        }
        return result;
    }

    /**
     * Same body as startValidate, sent to the periodic-check endpoint, with no effect on the
     * socket.
     */
    public Response fixedPeriodValidate() {
        Map requestParams = buildValidateParams();
        return sendRequest(requestParams, LicenseApiEndpoint.FIXED_PERIOD_VALIDATE);
    }

    /**
     * 通过websocket 发送心跳
     */

    public boolean heartBeat() {
        // Returns what the socket adapter reports for the send; false when no body could be built
        // or the send threw.
        boolean result = false;
        HeartBeatBody heartBeatBody = buildHeartBeatBody();
        // 获取到body之后
        if (heartBeatBody != null) {
            // The heartbeat goes as JSON inside a HEARTBEAT_REQ message over the WebSocket, not
            // through sendRequest, so it gets no host retry.
            String heartBeatBodyStr = JsonUtil.toJson(heartBeatBody);
            Message message =
                Message.builder().type(MessageType.HEARTBEAT_REQ.getType()).content(heartBeatBodyStr).build();
            try {
                return socketAdapter.sendMsg(message);
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "do heart beat retry connect, case by: ", e.getMessage());
                if (!result) {
                    LOGGER.warning("do heart beat fail.");
                }
                // A send exception is reported as false, the same as a failed send.
                return result;
            }
        }
        return result;
    }

    /**
     * Answers a server push over the WebSocket with the license request fields for the given
     * timestamp; returns false when building or sending fails.
     */
    public boolean callbackMessage(String timestamp) {
        boolean result = false;
        try{
            // 1.构造放参数
            Map validateBody = buildCallbackParams(timestamp);
            String messageStr = JsonUtil.toJson(validateBody);
            // Unlike sendRequest, no fields are moved into an encrypted mixBody here; the whole
            // map is serialized as the message content.
            Message message = Message.builder().type(MessageType.MESSAGE_PUSH_MSP.getType()).content(messageStr).build();
            LOGGER.fine("start message callback: " + messageStr);
            result = socketAdapter.sendMsg(message);
        }catch (Exception e) {
            LOGGER.warning("An error occurred during message callback: " + e.getMessage());
        }
        return result;
    }

    /**
     * Issues a GET to the host's health URL and returns the body text, or null when the request
     * throws.
     */
    public String checkHealth(String host) {
        String url = LicenseApiEndpoint.CHECK_HEALTH.buildUrl(host);
        String result = null;
        try {
            // Without a config there are no key or trust managers, so the plain request form is
            // used.
            if (getConfig() == null) {
                result = httpClient.getString(url);
            } else {
                result = httpClient.getString(url, getConfig().getKm(), getConfig().getTm());
            }
        } catch (Exception e) {
            LOGGER.warning(
                "The heart check failed, the license server [" + host + "] is unreachable or the network is abnormal!");
        }
        // Null means the host failed the check; checkIpAddress relies on this.
        return result;
    }

    /**
     * The sign is the AES encryption of the same millisecond timestamp placed in the body, so the
     * two values are paired.
     */
    public HeartBeatBody buildHeartBeatBody() {
        Long timestamp = System.currentTimeMillis();
        HeartBeatBody heartBeatBody = null;
        try {
            heartBeatBody = new HeartBeatBody.Builder().timestamp(timestamp).licenseId(getConfig().getLicenseId()).
                sign(AESUtil.encrypt(timestamp.toString(), ProductConstants.ENCODED_PRODUCT_TAG)).build();
            return heartBeatBody;
        } catch (Exception e) {
            LOGGER.warning("create heart beat body error." + e.getMessage());
        }

        // Returns null on any failure; heartBeat then sends nothing and reports false.
        return null;
    }

    /**
     * Builds the getToken and preValidate body from config, host details and extension config,
     * then flattens it through its getters into a map of strings.
     */
    private Map buildTokenRequest() {
        Long timestamp = System.currentTimeMillis();
        TokenBody tokenBody = null;

        // 配置后台扩展参数
        Map allExtConfig = LicenseConfigUtils.getExtConfig();
        // When no global.cloud.id is configured it defaults to name-version-licenseId, e.g.
        // "tw-7.0-L01", and is written back into the extension config map.
        String globalCloudId = (String)allExtConfig.get("global.cloud.id");
        if (globalCloudId == null || globalCloudId.isEmpty()) {
            globalCloudId = getConfig().getMelneTixName() + "-" + getConfig().getProductVersion() + "-" + getConfig().getLicenseId();
            allExtConfig.put("global.cloud.id", globalCloudId);
        }

        try {
            tokenBody = TokenBody.Builder.aTokenBody().versionNumber(getConfig().getProductVersion())
                .melnetixEdition(getConfig().getMelnetixEdition()).melnetixName(getConfig().getMelneTixName())
                .licenseId(getConfig().getLicenseId()).timestamp(timestamp)
                .sign(AESUtil.encrypt(timestamp.toString(), ProductConstants.ENCODED_PRODUCT_TAG))
                .mac(HostInfo.getMacAddress()).ip(HostInfo.getIpAddress()).hostname(HostInfo.getHostName())
                .core(HostInfo.getCpuCores()).clientVersion(VersionInfo.getVersionNumber())
                .extendsJSON(JsonUtil.toJson(allExtConfig)).build();
            // Keys from the flattened map that match encryptedKeys are later moved into mixBody by
            // sendRequest.
            return parseBodyToMap(tokenBody);
        } catch (Exception e) {
            LOGGER.warning("create token body error." + e.getMessage());
        }

        return null;
    }

    /**
     * The timestamp given here is replaced by transformRequestParams with a fresh one before
     * sending.
     */
    private Map buildValidateParams() {
        Long timestamp = System.currentTimeMillis();
        return buildLicenseRequestParams(timestamp);
    }

    private Map buildCallbackParams(String timestamp) {
        // The text must parse as a long; otherwise the NumberFormatException reaches
        // callbackMessage, which then returns false.
        return buildLicenseRequestParams(Long.valueOf(timestamp));
    }

    /**
     * Combines the clientId from getToken with the config's license fields, then keeps only
     * selected fields through transformRequestParams.
     */
    private Map buildLicenseRequestParams(Long timestamp) {
        LicenseRequestBody requestBody = null;
        try {
            requestBody = new LicenseRequestBody.Builder().clientId(getClientId())
                .licenseId(getConfig().getLicenseId()).versionNumber(getConfig().getProductVersion())
                .melnetixEdition(getConfig().getMelnetixEdition()).melnetixName(getConfig().getMelneTixName())
                .timestamp(timestamp).sign(AESUtil.encrypt(timestamp.toString(), ProductConstants.ENCODED_PRODUCT_TAG))
                .build();
            return transformRequestParams(requestBody);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "create request body error.", e);
        }

        // On failure an immutable empty map is returned; sendRequest then finds nothing to encrypt
        // and posts no parameters.
        return Collections.emptyMap();
    }

    /**
     * Returns an empty map for a null body; the builder's timestamp and sign are overwritten with
     * a fresh pair, so the sign matches the timestamp actually sent.
     */
    private Map transformRequestParams(LicenseRequestBody body) {
        Map map = new LinkedHashMap();
        if (body == null) {
            return map;
        }

        try {
            // Only clientId, versionNumber, melneTixName and licenseId are copied, each only when
            // non-empty; melnetixEdition is not put in the map.
            if (body.getClientId() != null && !body.getClientId().isEmpty()) {
                map.put("clientId", body.getClientId());
            }
            if (body.getVersionNumber() != null && !body.getVersionNumber().isEmpty()) {
                map.put("versionNumber", body.getVersionNumber());
            }
            if (body.getMelneTixName() != null && !body.getMelneTixName().isEmpty()) {
                map.put("melneTixName", body.getMelneTixName());
            }
            if (body.getLicenseId() != null && !body.getLicenseId().isEmpty()) {
                map.put("licenseId", body.getLicenseId());
            }
            // 刷新body中的timestamp与sign
            body.setTimestamp(System.currentTimeMillis());
            // The timestamp is sent as decimal text and the sign is computed from that same text,
            // e.g. a timestamp of 123 is sent as "123" and signed from "123".
            map.put("timestamp", body.getTimestamp() + "");
            body.setSign(AESUtil.encrypt(body.getTimestamp() + "", ProductConstants.ENCODED_PRODUCT_TAG));
            map.put("sign", body.getSign());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "transformRequestParams error, param:" + body, e);
            e.printStackTrace();
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("transformRequestParams result :" + map);
        }
        return map;
    }

    /**
     * Uses reflection on the object's runtime class, so inherited public getters are included too.
     */
    private Map parseBodyToMap(Object obj) {
        Map map = new LinkedHashMap();
        Class clazz = obj.getClass();
        try {
            // Every public no-argument getter except getClass becomes a key with its first letter
            // lowercased, e.g. getClientVersion gives clientVersion.
            for (Method method : clazz.getMethods()) {
                String methodName = method.getName();
                if (methodName.startsWith("get") && !methodName.equals("getClass")) {
                    String key = methodName.substring("get".length());
                    // 首字母小写
                    key = key.substring(0, 1).toLowerCase() + key.substring(1);
                    Object value = method.invoke(obj);
                    // Null values, empty strings and the literal text "null" are left out; all
                    // kept values are sent as strings.
                    if (value != null && !"null".equals(value) && !"".equals(value)) {
                        map.put(key, String.valueOf(value));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER,
                "parse request body failed ." + "method params :" + obj + ". case by " + e.getMessage(), e);
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("parseBodyToMap result :" + map);
        }

        return map;
    }

    /**
     * Checks in order: a usable public key, key managers, trust managers, the license IPs and each
     * server host, a non-empty public key, then the socket adapter's host check; the first failure
     * ends the method.
     */
    public void validateConfig(boolean isFailFast) {
        // 公钥校验
        String targetPublicKey = getConfig().getPublicKey();
        try {
            // The cipher is built only to prove the key can be used, and is then discarded.
            RsaCipher.createEncryptCipher(targetPublicKey);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                "License Client public key [" + getConfig().getPublicKey() + "] error, case by " + e, e);
            // Each check logs, asks SystemExitUtil to exit according to isFailFast, then throws,
            // so the caller still sees an exception when no exit happens.
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Client public key [" + getConfig().getPublicKey() + "] error, case by " + e);
        }

        // 安全存储校验
        try {
            // Key and trust managers are stored on the config here; sendRequest and checkHealth
            // read them from it.
            getConfig().setKm(SslStores.createKeyManagers(getConfig().getSsl()));
        } catch (KeyStoreException | NoSuchAlgorithmException
            | CertificateException | UnrecoverableKeyException e) {
            LOGGER.log(Level.SEVERE, "License Client key store load error, case by " + e, e);
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Client key store load error, case by " + e);
        } catch (IOException e) {
            LOGGER.severe("License Client key store file read error, case by " + e);
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Client key store file read error, case by " + e);
        }
        try {
            getConfig().setTm(SslStores.createTrustManagers(getConfig().getSsl()));
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            LOGGER.log(Level.SEVERE, "License Client trust store load error, case by " + e, e);
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Client trust store load error, case by " + e);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "License Client trust store file read error, case by " + e, e);
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Client trust store file read error, case by " + e);
        }

        //ip 校验
        String ips = getConfig().getLicenseIps();
        if (ips == null || ips.isEmpty()) {
            LOGGER.severe("License Server Ip can not be empty");
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License Server Ip can not be empty");
        } else {
            // The whole licenseIps string is checked first, then each host split from it by
            // setConfig.
            if (!IPUtils.checkIPAddress(ips)) {
                LOGGER.severe("License Server Ip [" + ips + "] is Illegal");
                SystemExitUtil.exit(isFailFast);
                throw new RuntimeException("License Server Ip [" + ips + "] is Illegal");
            }

            // This list holds the hosts added by every setConfig call so far.
            for (String host : (List<String>)getServerHosts()) {
                if (!IPUtils.checkIPAddress(host)) {
                    LOGGER.severe("License Server Ip [" + host + "] is Illegal");
                    SystemExitUtil.exit(isFailFast);
                    throw new RuntimeException("License Server Ip [" + host + "] is Illegal");
                }
            }
        }

        //publickey 校验
        String publicKey = getConfig().getPublicKey();
        if (publicKey == null || publicKey.isEmpty()) {
            LOGGER.severe("License publicKey can not be empty");
            SystemExitUtil.exit(isFailFast);
            throw new RuntimeException("License publicKey can not be empty");
        } else {
            try {
                // Exceptions from the adapter are rethrown unchanged after the exit request, while
                // the other checks throw a new RuntimeException.
                socketAdapter.checkConfig(getServerHosts());
            } catch (Exception e) {
                SystemExitUtil.exit(isFailFast);
                throw e;
            }
        }

    }

    /**
     * Stores the config and derives hosts and timeouts from it; validateConfig and every request
     * read the config set here.
     */
    public void setConfig(LicenseConfig cfg) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("RemoteCallService setConfig config = " + cfg);
        }
        this.config = cfg;
        // The adapter receives the config before it has a host; reFlushUrl below, or later in
        // sendRequest or checkIpAddress, sets its target.
        socketAdapter.config(cfg);
        //license服务器检查地址
        String licenseIps = getConfig().getLicenseIps();
        // licenseIps must be non-null; a comma-separated value such as "a:80,b:80" yields two
        // hosts for round-robin selection.
        String[] hostArray = licenseIps.split(",");
        //初始化request Send Host
        hostSelector.addElementArray(hostArray);
        // The entries are stored exactly as split, with no trimming, e.g. "a:80, b:80" yields
        // "a:80" and " b:80".
        serverHosts.addAll(Arrays.asList(hostArray));
        // With a single host the WebSocket target is set at once, since there is no choice to make
        // later.
        if (hostArray != null && hostArray.length == 1) {
            socketAdapter.reFlushUrl(hostArray[0]);
        }
        // Timeouts are applied only when set and positive; otherwise the HTTP client keeps its own
        // values.
        if (getConfig().getConnectTimeout() != null && getConfig().getConnectTimeout() > 0) {
            httpClient.setConnectTimeout(getConfig().getConnectTimeout());
        }
        if (getConfig().getReadTimeout() != null && getConfig().getReadTimeout() > 0) {
            httpClient.setReadTimeout(getConfig().getReadTimeout());
        }
    }

    public void empty() {
        return;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the host check in
     * validateConfig.
     */
    public List getServerHosts() {
        return serverHosts;
    }

    /**
     * Tries each host once in selector order through checkHealth and points the WebSocket and the
     * selector at the first that answers; if none answers, nothing changes.
     */
    public void checkIpAddress() {
        //选择可用的license host
        for (int tryTimes = 0; tryTimes < hostSelector.size(); tryTimes++) {
            String tempUrl = (String)hostSelector.getCircularNext(tryTimes);
            if (checkHealth(tempUrl) != null) {
                socketAdapter.reFlushUrl(tempUrl);
                hostSelector.flushUsefulIndex(tryTimes);
                break;
            }
        }
    }

    /**
     * Reports whether the selector has more than one host to switch between.
     */
    public boolean isIpPollingEnabled() {
        return hostSelector.hasMultipleElements();
    }

    /**
     * Passes the strategy straight to the socket adapter's topic registration; this class keeps no
     * reference to it.
     */
    public void registerStrategy(Strategy strategy) {
        socketAdapter.registerTopicStrategy(strategy);
    }
}
