/*
 * Undoes a character scramble on Base64 text and decodes it into a String using the charset given
 * to the constructor; encrypt is not implemented and returns null. decrypt swaps the two
 * 3-character halves of each 6-character group, removes spaces and CRLF pairs, and then calls a
 * Base64 decoder through reflection. The decoder depends on the Java version reported at runtime.
 * Any failure, checked or not, leaves decrypt unchanged through sneakyThrow.
 */
package com.pelbevia.commons.cipher.convertor;

import java.lang.reflect.Method;

public class Base64Decoder implements Convertor<String, String>
{
    /**
     * Used only by decrypt in new String(bytes, charset); an unknown charset name makes decrypt
     * throw UnsupportedEncodingException through sneakyThrow.
     */
    private final String charset;

    public Base64Decoder(String charset)
    {
        this.charset = charset;
    }

    @Override
    public String encrypt(String fromData)
    {
        return null;
    }

    /**
     * Returns true only when java.version starts with "1.7"; a missing property gives false, so
     * decrypt then uses java.util.Base64.
     */
    public static boolean isJDK1point7()
    {
        String property = System.getProperty("java.version");
        if (property != null)
        {
            if (property.startsWith("1.7"))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String decrypt(String fromData)
    {
        try
        {
            String result = "";
            // Walks the input in steps of six and emits the second half before the first, e.g.
            // "abcdefgh" gives "defabc" for i=0, then "gh" for i=6 (since 6+3 >= 8), so the result
            // is "defabcgh".
            for (int i = 0; i < fromData.length(); i += 3 * 2)
            {
                String x;
                String y;
                if (i + 3 >= fromData.length())
                {
                    x = fromData.substring(i);
                    y = "";
                }
                else
                {
                    x = fromData.substring(i, i + 3);

                    // When more than three but at most six characters remain, y is the shorter
                    // remainder, e.g. "abcde" becomes "deabc".
                    if (i + 6 >= fromData.length())
                    {
                        y = fromData.substring(i + 3);
                    }
                    else
                    {
                        y = fromData.substring(i + 3, i + 6);
                    }
                }
                // 每6个字符中前后两段交换位置
                result = result + y + x;
            }
            // Spaces and CRLF are removed only after the swap, so they still count toward the
            // 6-character groups.
            String base64Text = result.replace(" ", "");
            base64Text = base64Text.replace("\r\n", "");
            byte[] bytes;
            // On 1.7 javax.xml.bind.DatatypeConverter is used, otherwise the basic
            // java.util.Base64 decoder; both are reached by reflection, so decoder errors arrive
            // wrapped in InvocationTargetException.
            if (isJDK1point7())
            {
                ClassLoader classLoader = Base64Decoder.class.getClassLoader();
                Class<?> converterClass = classLoader.loadClass("javax.xml.bind.DatatypeConverter");
                Method method = converterClass.getMethod("parseBase64Binary", String.class);
                bytes = (byte[]) method.invoke(converterClass, base64Text);
            }
            else
            {
                ClassLoader classLoader = Base64Decoder.class.getClassLoader();
                Class<?> converterClass = classLoader.loadClass("java.util.Base64");
                Method method = converterClass.getMethod("getDecoder");
                Object decoder = method.invoke(converterClass);
                Class<?> decoderClass = decoder.getClass();
                Method decodeMethod = decoderClass.getMethod("decode", byte[].class);
                bytes = (byte[]) decodeMethod.invoke(decoder, new Object[] {base64Text.getBytes()});
            }
            return new String(bytes, charset);
        }
        catch (Throwable t)
        {
            // The generic T is inferred at this call, so checked exceptions such as
            // InvocationTargetException escape without a throws clause; the throw keyword only
            // satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
