package com.melnetix.commons.license.bean;

import java.io.Serializable;

/**
 * What the license server hands back for a token request: the id this client uses afterwards.
 */
public class TokenVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;

    public TokenVo(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
