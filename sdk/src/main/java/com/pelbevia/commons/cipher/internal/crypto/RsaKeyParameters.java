package com.pelbevia.commons.cipher.internal.crypto;

import java.math.BigInteger;

/**
 * An RSA modulus with one of its exponents. Whether the exponent is the private one makes no
 * difference to raw RSA, so that flag is not kept.
 */
public class RsaKeyParameters
{
    private final BigInteger modulus;
    private final BigInteger exponent;

    public RsaKeyParameters(boolean privateKey, BigInteger modulus, BigInteger exponent)
    {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public BigInteger getExponent()
    {
        return exponent;
    }
}
