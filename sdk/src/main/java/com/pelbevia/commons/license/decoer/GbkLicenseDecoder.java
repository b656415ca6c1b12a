/*
 * Builds a convertor chain that holds a GBK decryption step followed by a GBK license decoding
 * step.
 */
package com.pelbevia.commons.license.decoer;

import com.pelbevia.commons.cipher.convertor.SimpleDecryptionConvertor;

final class GbkLicenseDecoder extends ConvertorChain {

	GbkLicenseDecoder() {
		addConvertor(new SimpleDecryptionConvertor("GBK"));
		addConvertor(new LicenseDecoder("GBK"));
	}
	
}
