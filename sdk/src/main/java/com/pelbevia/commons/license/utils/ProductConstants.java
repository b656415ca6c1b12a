package com.pelbevia.commons.license.utils;

/**
 * Placeholder: the real tag that signs requests to the license server is hidden in the vendor's
 * build and is not part of this source. Requests are signed with this text instead.
 */
public class ProductConstants {

    public static final String ENCODED_PRODUCT_TAG = "REPLACE_WITH_PRODUCT_TAG";
}
