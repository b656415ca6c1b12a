package com.pelbevia.commons.license.utils.e;

/**
 * license file aes key plus class
 */
public class FileAesProguard2 {

    /**
     * conver binary to text
     */
    private static String decodeBits(String inputContent) {
        String content = null;
        try {
            // Bits beyond the last full group of eight are dropped.
            byte[] byteArray = new byte[inputContent.length() / 8];
            for (int i = 0; i < byteArray.length; i++) {
                String tmp = inputContent.substring(8 * i, 8 * (i + 1));
                // java is using 2 complement representation
                // eg. -1 in binary is 1111 1111
                // -128 in binary is 1000 0000
                int byteVal = Integer.parseInt(tmp, 2);
                // values above 127 become their negative two's complement byte value
                if (byteVal > 127) {
                    // Equals byteVal - 256, for example 11111111 gives 255 and then -1. The (byte)
                    // cast below would give the same result alone.
                    byteVal = -((byteVal ^ 0b11111111) + 1); // bitwise ^ means XOR
                }
                byteArray[i] = (byte) byteVal;
            }
            // A group that is not binary makes parseInt throw, and the method then returns null.
            content = new String(byteArray, "UTF-8");
            return content;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * conver binary string to true binary string
     */

    public static String getBinaryKey(String binaryStr) {
        // Each char must be a decimal digit, or NumberFormatException escapes. After a run of four
        // 1s, the next 0 is dropped, for example "0111100" becomes "011110".
        StringBuilder sb = new StringBuilder();
        char[] charArray = binaryStr.toCharArray();
        int endFlag = 0;
        //counter
        int count = 0;
        for (char c : charArray) {
            int i = Integer.parseInt(String.valueOf(c), 10);
            if (i == 1) {
                count++;
            }
            if (i == 0) {
                count = 0;
                if (endFlag != 0) {
                    endFlag = 0;
                    continue;
                }
            }
            sb.append(i);
            // after four consecutive 1s the next 0 is skipped
            if (count == 4) {
                endFlag = 1;
                count = 0;
            }
        }
        String conferKey = sb.toString();
        return decodeBits(conferKey);
    }
}
