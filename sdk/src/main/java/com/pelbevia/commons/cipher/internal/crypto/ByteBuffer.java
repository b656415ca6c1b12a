package com.pelbevia.commons.cipher.internal.crypto;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Growing byte buffer whose backing array can be read directly and wiped.
 */
public class ByteBuffer extends ByteArrayOutputStream
{
    /**
     * The backing array itself; only the first size() bytes are data.
     */
    public byte[] getBuffer()
    {
        return buf;
    }

    /**
     * Zeroes the backing array, then empties the buffer.
     */
    public void erase()
    {
        Arrays.fill(buf, (byte) 0);
        reset();
    }
}
