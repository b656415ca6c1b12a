package com.melnetix.commons.license.bean;

import com.melnetix.lc.service.instance.limit.in.InstanceLimitBean;

import java.io.Serializable;

/**
 * What a successful check hands back: the license, its id and, from the license server, the
 * instance limit of the edition.
 */
public class LicenseValidateVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PelbeViaLicense license;

    private String licenseId;

    private InstanceLimitBean limitBean;

    public LicenseValidateVo(PelbeViaLicense license, String licenseId) {
        this.license = license;
        this.licenseId = licenseId;
    }

    public PelbeViaLicense getLicense() {
        return license;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public InstanceLimitBean getLimitBean() {
        return limitBean;
    }
}
