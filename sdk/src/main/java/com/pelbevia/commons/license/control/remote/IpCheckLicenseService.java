package com.pelbevia.commons.license.control.remote;

import com.pelbevia.commons.license.LicenseChangeListener;
import com.pelbevia.commons.license.control.BaseLicenseManager;
import com.pelbevia.commons.license.control.LicenseCallback;
import com.pelbevia.commons.license.local.LicenseFileLoader;
import com.pelbevia.commons.license.remote.RemoteCallService;
import com.pelbevia.commons.license.socket.MessageType;
import com.pelbevia.commons.license.utils.JsonUtil;
import com.pelbevia.commons.license.utils.LicenseType;
import com.pelbevia.commons.license.validate.LicenseValidateService;
import com.pelbevia.commons.utils.strategy.Strategy;
import com.melnetix.commons.license.bean.LicenseChangeMessage;
import com.melnetix.commons.license.bean.LicenseValidateVo;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.commons.license.bean.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 远程授权客户端，通过授权服务器校验授权（类型 remote 与 active）。
 * <p>
 * Every answer of the license server but a granted token goes to the handler chain. A successful
 * answer also applies the license and id it carries. Type active reads the license file or
 * content when the server hands back no license, and saves the one it hands back.
 * </p>
 */
public class IpCheckLicenseService extends BaseLicenseManager implements LicenseCallback {

    private final static Logger logger = Logger.getLogger(IpCheckLicenseService.class.getName());

    private final RemoteCallService remoteCallService = new RemoteCallService();

    private final LicenseFileLoader loader = new LicenseFileLoader();

    private List changeListeners = new ArrayList();

    @Override
    public void setConfig(LicenseConfig config) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("config remote license client : " + config);
        }
        super.setConfig(config);
        remoteCallService.setConfig(getConfig());
        loader.setConfig(getConfig());
        setValidateService(LicenseValidateService.initLocalValves());
    }

    /**
     * The remote calls, with the server list used for IP polling.
     */
    public RemoteCallService getIpConfig() {
        return remoteCallService;
    }

    public void setChangeListeners(List changeListeners) {
        this.changeListeners = changeListeners;
    }

    /**
     * A pushed license change goes to every listener, then the push is confirmed to the server.
     */
    public void initChangeListeners() {
        remoteCallService.registerStrategy(new Strategy() {
            @Override
            public String getCode() {
                return MessageType.MESSAGE_PUSH_MSP.getTypeToStr();
            }

            @Override
            public Object execute(Object arg) {
                LicenseChangeMessage message = JsonUtil.fromJson((String) arg, LicenseChangeMessage.class);
                for (LicenseChangeListener listener : (List<LicenseChangeListener>) changeListeners) {
                    listener.innerProcess(message);
                }
                return remoteCallService.callbackMessage(message.getTimestamp());
            }
        });
    }

    @Override
    public void init() {
        checkConfig();
        remoteCallService.validateConfig(getFailFast());
        // A granted token is no license: getToken keeps its clientId and only a refusal or a
        // failure goes to the handlers.
        Response token = remoteCallService.getToken();
        if (!token.isResult()) {
            handleResponse(token, getFailFast());
        }
    }

    @Override
    public void start() {
        handleResponse(remoteCallService.startValidate(), getFailFast());
    }

    @Override
    public boolean refresh(boolean isFailFast) {
        return handleResponse(remoteCallService.fixedPeriodValidate(), isFailFast);
    }

    @Override
    public boolean checkValid() {
        return remoteCallService.heartBeat();
    }

    @Override
    public PelbeViaLicense readLicense() {
        Response result = remoteCallService.preValidate();
        PelbeViaLicense license = handleResponse(result, getFailFast()) ? getLicense() : null;
        if (LicenseType.ACTIVE.equalsIgnoreCase(getConfig().getLicenseType())) {
            if (license != null) {
                loader.saveLicense(getConfig().getFilePath(), getLicenseContent());
            } else {
                license = loader.loadLicense();
            }
        }
        return license;
    }

    @Override
    public void release() {
        remoteCallService.removeNode();
        super.release();
    }

    /**
     * Reports the answer to the handler chain. A successful one first applies the license and id
     * its LicenseValidateVo carries, so the handlers see them, and checks the instance limit.
     */
    boolean handleResponse(Response result, boolean isFailFast) {
        if (result.isResult() && result.getParams() instanceof LicenseValidateVo) {
            LicenseValidateVo vo = (LicenseValidateVo) result.getParams();
            setLicenseId(vo.getLicenseId());
            reloadIfNeeded(vo.getLicense());
            checkLimit(result);
        }
        handleFailure(result.getCode(), result.getMessage(), isFailFast);
        return result.isResult();
    }
}
