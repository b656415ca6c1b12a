/*
 * Builds a chain of validators and checks one license against it. initLocalValves fills the list
 * with a single ProductVersionValidator. validateForInstance passes the license and instance
 * attributes to each validator's checkVersion in list order.
 */
package com.pelbevia.commons.license.validate;

import com.pelbevia.commons.license.validate.version.LicenseValidator;
import com.pelbevia.commons.license.validate.version.ProductVersionValidator;
import com.melnetix.commons.license.bean.PelbeViaLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResponseFactory;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs its validators in order. The first failure is the answer, otherwise success.
 */
public class LicenseValidateService {

    /**
     * Only initLocalValves adds to this list. A service made with the implicit constructor has no
     * validators, so it answers success for any non-null license.
     */
    private final List<LicenseValidator> validators = new ArrayList<LicenseValidator>();

    public static LicenseValidateService initLocalValves() {
        LicenseValidateService service = new LicenseValidateService();
        service.validators.add(new ProductVersionValidator());
        return service;
    }

    public Response validateForInstance(PelbeViaLicense license, Map attributes) {
        // Null is handled before the loop, so validators never receive a null license.
        if (license == null) {
            return ResponseFactory.genErrorCodeResult(ResultCodeEnum.LICENSE_NOT_FOUND, "license not found");
        }
        for (LicenseValidator validator : validators) {
            Response result = validator.checkVersion(license, attributes);
            if (!result.isResult()) {
                return result;
            }
        }
        return ResponseFactory.genSuccessResult();
    }
}
