package com.melnetix.commons.license.bean;

import java.io.Serializable;

/**
 * An instance of a product as the license server counts it. It is on the white list of classes
 * the client accepts in an answer; the client reads none of its members.
 */
public class InstanceVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
