package com.pelbevia.commons.license.utils;

/**
 * Formats the label and value lines of the license summary.
 */
public class PrintFormatter {

    /**
     * One line ending in a line break, e.g. "  Edition : E\n".
     */
    public static String formatLine(String label, String value) {
        return formatLastLine(label, value) + '\n';
    }

    /**
     * The last line of a section, without the line break.
     */
    public static String formatLastLine(String label, String value) {
        return "  " + label + " : " + value;
    }
}
