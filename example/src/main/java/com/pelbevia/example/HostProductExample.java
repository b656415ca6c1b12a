package com.pelbevia.example;

import com.pelbevia.commons.license.DefaultHandler;
import com.pelbevia.commons.license.LicenseSDKProvider;
import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;
import com.pelbevia.commons.utils.SystemExitUtil;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

/**
 * A host product checking its license twice: first with the license server on 127.0.0.1 at the
 * port given as the first argument (8090 by default), such as the stand-in in stubs/, then from
 * the license file given as the second argument (license.dat by default). The third argument, if
 * any, is the server's public key. No license passes here, so both checks are refused.
 */
public class HostProductExample {

    private static final Logger LOGGER = Logger.getLogger(HostProductExample.class.getName());

    public static void main(String[] args) throws NoSuchAlgorithmException {
        String port = args.length > 0 ? args[0] : "8090";
        String licensePath = args.length > 1 ? args[1] : "license.dat";
        String publicKey = args.length > 2 ? args[2] : generatePublicKey();

        String productKey = LicenseSDKProvider.encryptProductVersion("DemoProduct", "Std", "1.0");
        System.setProperty("server.pelbevia.license.isSync", "true");
        System.setProperty("server.pelbevia.license.productKey", productKey);
        System.setProperty("server.pelbevia.license.melneTixEdition", "Std");
        System.setProperty("server.pelbevia.license.publicKey", publicKey);

        // Without a hook the SDK ends the process when it refuses the license.
        SystemExitUtil.setHook(() -> LOGGER.warning("DemoProduct: the SDK decided to stop it, its license was refused"));

        System.setProperty("server.pelbevia.license.type", "remote");
        System.setProperty("server.pelbevia.license.license-ips", "127.0.0.1:" + port);
        // Registering inits the SDK with the settings as they stand, so they are all set first. The
        // listener hears the results of the checks that follow; the SDK's own notices stay.
        LicenseSDKProvider.addListenerToList(new DefaultHandler() {
            @Override
            public void doLicenseNotFound(int code, String message, boolean failFast) {
                LOGGER.info("DemoProduct listener: no license, code " + code);
            }
        });
        check(productKey);

        System.setProperty("server.pelbevia.license.type", "file");
        System.setProperty("server.pelbevia.license.filePath", licensePath);
        check(productKey);
    }

    private static void check(String productKey) {
        try {
            LicenseSDKProvider.validate(productKey, true);
        } catch (RuntimeException e) {
            // With a hook installed, a license file the SDK cannot load ends here, not in System.exit.
            LOGGER.warning("DemoProduct: " + e.getMessage());
        }
        LOGGER.info("DemoProduct license: " + LicenseSDKProvider.getLicenseInfo());
        LOGGER.info("DemoProduct may start " + LicenseSDKProvider.getLimitThreadsByLicense(8) + " of its 8 threads");
        LicenseSDKProvider.exit();
    }

    // The server's public key comes with the product; without one, this example makes one.
    private static String generatePublicKey() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return MultiJDKBase64Util.encode(generator.generateKeyPair().getPublic().getEncoded());
    }
}
