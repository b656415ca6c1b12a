package com.pelbevia.commons.license.validate.version;

import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.response.Response;

import java.util.Map;

/**
 * One check of a license against the attributes of the running instance.
 */
public interface LicenseValidator {

	Response checkVersion(PelbeViaLicense license, Map attributes);
}
