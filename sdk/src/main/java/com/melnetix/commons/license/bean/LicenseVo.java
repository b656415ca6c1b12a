package com.melnetix.commons.license.bean;

import java.io.Serializable;

/**
 * License data as the license server keeps it. It is on the white list of classes the client
 * accepts in an answer; the client reads none of its members.
 */
public class LicenseVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
