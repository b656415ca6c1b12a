/*
 * Applies the RSA public-key operation to a single block through the internal RsaEngine. init
 * builds the engine from the key's modulus and public exponent and must run before doFinal.
 * doFinal collects the input in a per-instance ByteBuffer, processes one block, returns the
 * converted output and erases the buffer. Calls on one instance from several threads would share
 * that buffer.
 */
package com.pelbevia.commons.cipher.helper;

import com.pelbevia.commons.cipher.internal.crypto.ByteBuffer;
import com.pelbevia.commons.cipher.internal.crypto.RsaEngine;
import com.pelbevia.commons.cipher.internal.crypto.RsaKeyParameters;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/**
 * Rsa加密类
 */
public class RSACipher
{
    private RsaEngine engine;
    private ByteBuffer buffer = new ByteBuffer();

    public void init(RSAPublicKey rsaPublicKey, int blockSize)
    {
        // The key parameters carry only the modulus and the public exponent; calling init again
        // replaces the engine and resets the buffer.
        RsaKeyParameters rsaKeyParameters = new RsaKeyParameters(false, rsaPublicKey.getModulus(), rsaPublicKey.getPublicExponent());
        engine = new RsaEngine();
        engine.init(false, rsaKeyParameters);
        buffer.reset();
    }

    public final byte[] doFinal(byte[] input, int offset, int length)
    {
        try
        {
            buffer.write(input, offset, length);
            // Up to one byte more than the engine's input block size is accepted; anything larger
            // throws ArrayIndexOutOfBoundsException before any RSA work.
            if (buffer.size() > engine.getInputBlockSize() + 1)
            {
                throw new ArrayIndexOutOfBoundsException("too much data for RSA block");
            }
            BigInteger c = engine.convertInput(buffer.getBuffer(), 0, buffer.size());
            BigInteger m = engine.processBlock(c);
            return engine.convertOutput(m);
        }
        finally
        {
            // Runs on success and on failure, so the next doFinal always starts with an empty
            // buffer.
            buffer.erase();
        }
    }
}
