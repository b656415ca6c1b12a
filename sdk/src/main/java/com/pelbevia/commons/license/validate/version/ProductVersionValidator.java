/*
 * Compares the product version supplied in a request map with the version recorded in a license
 * and returns a success response or an EDITION_NO_MATCH error response. A null map skips the check
 * entirely and counts as success.
 */
package com.pelbevia.commons.license.validate.version;

import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

import java.util.Map;
import java.util.logging.Logger;

public class ProductVersionValidator implements LicenseValidator {
	private static final Logger logger = Logger.getLogger(ProductVersionValidator.class.getName());
	@Override
	public final Response checkVersion(PelbeViaLicense l, Map m) {
		if(m == null)
			return ResponseFactory.genSuccessResult();

		String version = null;
		// A missing or empty "productVersion" entry falls through to the final else and is
		// reported as an error.
		if((version = (String) m.get("productVersion")) != null && !version.isEmpty())
		{
			if((version.toUpperCase().startsWith(l.getMelneTixVersion().toUpperCase()) && l.getMelneTixVersion().length() >= 5 && version.length() >= 5)
					|| version.equalsIgnoreCase(l.getMelneTixVersion())) {
				return ResponseFactory.genSuccessResult();
			}
			else if (l.getMelneTixName() != null && l.getMelneTixName().equalsIgnoreCase("TongLIC") && l.getMelneTixVersion().charAt(0) == version.charAt(0)) {
				//TongLIC 许可只需版本号首字符一致
				return ResponseFactory.genSuccessResult();
			}
			else {
				// When the license carries no version, the whole license is logged to help
				// diagnose the mismatch.
				if (l.getMelneTixVersion() == null || l.getMelneTixVersion().isEmpty()) {
					logger.warning(l.toString());
				}
				final String errorMessage = "Current License used for version is: " + l.getMelneTixVersion() + ", but your middleware product version is [ " + version + " ].";
				return ResponseFactory.genErrorCodeResult(ResultCodeEnum.EDITION_NO_MATCH, errorMessage);
			}
		}
		else
			return ResponseFactory.genErrorCodeResult(ResultCodeEnum.EDITION_NO_MATCH, "the version of product is empty");
	}
}
