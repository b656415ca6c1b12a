/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.pelbevia.commons.license.control;

public interface LicenseCallback {
}
