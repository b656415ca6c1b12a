package com.pelbevia.commons.cipher.internal.crypto;

import java.math.BigInteger;

/**
 * Raw RSA on single blocks, without padding: a block is read as an unsigned number and raised to
 * the key's exponent modulo its modulus.
 */
public class RsaEngine
{
    private RsaKeyParameters key;
    private boolean forEncryption;

    public void init(boolean forEncryption, RsaKeyParameters key)
    {
        this.forEncryption = forEncryption;
        this.key = key;
    }

    /**
     * A block to encrypt must stay below the modulus, so it is one byte shorter than the modulus;
     * a block to decrypt is as long as the modulus.
     */
    public int getInputBlockSize()
    {
        int bitLength = key.getModulus().bitLength();
        return forEncryption ? (bitLength - 1) / 8 : (bitLength + 7) / 8;
    }

    public BigInteger convertInput(byte[] in, int inOff, int inLen)
    {
        if (inLen > getInputBlockSize() + 1)
        {
            throw new IllegalArgumentException("input too large for RSA cipher");
        }
        byte[] block = new byte[inLen];
        System.arraycopy(in, inOff, block, 0, inLen);
        BigInteger input = new BigInteger(1, block);
        if (input.compareTo(key.getModulus()) >= 0)
        {
            throw new IllegalArgumentException("input too large for RSA cipher");
        }
        return input;
    }

    public BigInteger processBlock(BigInteger input)
    {
        return input.modPow(key.getExponent(), key.getModulus());
    }

    /**
     * Drops the sign byte that BigInteger may put in front of the number.
     */
    public byte[] convertOutput(BigInteger result)
    {
        byte[] output = result.toByteArray();
        if (output[0] == 0 && output.length > 1)
        {
            byte[] tmp = new byte[output.length - 1];
            System.arraycopy(output, 1, tmp, 0, tmp.length);
            return tmp;
        }
        return output;
    }
}
