/*
 * Decodes scrambled Base64 strings into text in a given charset, in one direction only. decrypt
 * delegates to decode, which undoes the 6-character half swap and passes the result to
 * MultiJDKBase64Util. encrypt only logs a warning and returns null.
 */
package com.pelbevia.commons.cipher.convertor;

import com.pelbevia.commons.license.utils.cipher.MultiJDKBase64Util;

import java.util.logging.Logger;

/**
 * Uses the same half-swap as Base64Decoder, then MultiJDKBase64Util. Unlike Base64Decoder, it does
 * not strip spaces or line breaks first.
 */
public class SimpleDecryptionConvertor implements Convertor<String, String>
{
    private static final Logger LOGGER = Logger.getLogger(SimpleDecryptionConvertor.class.getName());

    /**
     * Read only by decode for new String(bytes, charset); assigned once in the constructor.
     */
    private String charset;

    public SimpleDecryptionConvertor(String charset)
    {
        this.charset = charset;
    }

    public String decode(String fromData)
    {
        try
        {
            String result = "";
            // Same grouping as the other decoder, e.g. "123456789" becomes "456123" from the first
            // group plus the untouched tail "789".
            for (int i = 0; i < fromData.length(); i += 3 * 2)
            {
                String x;
                String y;
                if (i + 3 >= fromData.length())
                {
                    x = fromData.substring(i, fromData.length());
                    y = "";
                }
                else
                {
                    x = fromData.substring(i, i + 3);
                    if (i + 6 >= fromData.length())
                    {
                        y = fromData.substring(i + 3, fromData.length());
                    }
                    else
                    {
                        y = fromData.substring(i + 3, i + 6);
                    }
                }
                // 每6个字符中前后两段交换位置
                result = result + y + x;
            }
            // Whatever MultiJDKBase64Util throws for text it cannot decode reaches the caller
            // unchanged through sneakyThrow.
            byte[] bytes = MultiJDKBase64Util.decode(result);
            return new String(bytes, charset);
        }
        catch (Throwable t)
        {
            // Checked and unchecked failures pass through as they are, e.g. a NullPointerException
            // from fromData.length() when the input is null.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String encrypt(String fromData)
    {
        // Logs a warning on every call.
        LOGGER.warning("no support this method");
        return null;
    }

    @Override
    public String decrypt(String fromData)
    {
        return decode(fromData);
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
