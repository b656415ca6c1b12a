package com.pelbevia.example;

import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.SystemExitUtil;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

/**
 * A host product checking its license with the license server at the address given as the first
 * argument (127.0.0.1:8090 by default), such as the stand-in in stubs/, which refuses it.
 */
public class HostProductExample {

    private static final Logger LOGGER = Logger.getLogger(HostProductExample.class.getName());

    public static void main(String[] args) throws NoSuchAlgorithmException {
        // The server's public key comes with the product; this example has none, so it makes one.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());

        String productKey = LicenseSDKProvider.encryptProductVersion("DemoProduct", "Std", "1.0");
        System.setProperty("server.pelbevia.license.isSync", "true");
        System.setProperty("server.pelbevia.license.type", "remote");
        System.setProperty("server.pelbevia.license.license-ips", args.length > 0 ? args[0] : "127.0.0.1:8090");
        System.setProperty("server.pelbevia.license.publicKey", publicKey);
        System.setProperty("server.pelbevia.license.productKey", productKey);
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");

        // Without a hook the SDK ends the process when the license is refused.
        SystemExitUtil.setHook(() -> LOGGER.warning("DemoProduct stops: its license was refused"));
        LicenseSDKProvider.validate(productKey, true);
        LOGGER.info("DemoProduct license: " + LicenseSDKProvider.getLicenseInfo());
        LicenseSDKProvider.exit();
    }
}
