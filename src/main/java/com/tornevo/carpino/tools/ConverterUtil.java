/*
 * Replaces the ASCII digits in text with characters from a ten-entry table indexed by digit value,
 * leaving every other character unchanged.
 */
package com.tornevo.carpino.tools;

public class ConverterUtil {

    public static String convertToPersianNumber(String input) {
        // A null input throws NullPointerException when its length is read.
        char[] persianNumbers = new char[] { '\u0660', '\u0661', '\u0662', '\u0663', '\u06f4', '\u06f5', '\u06f6', '\u0667', '\u0668', '\u06f9' };
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < input.length(); ++i) {
            // only ASCII digits map into the table; other digits pass through
            if (input.charAt(i) >= '0' && input.charAt(i) <= '9')
                builder.append(persianNumbers[input.charAt(i) - '0']);
            else
                builder.append(input.charAt(i));
        }
        return builder.toString();
    }

    public static String convertToPersianNumber(int input) {
        String inputStr = String.valueOf(input);
        // The table is indexed by digit value, so '7' picks entry 7.
        char[] persianNumbers = new char[] { '\u0660', '\u0661', '\u0662', '\u0663', '\u06f4', '\u06f5', '\u06f6', '\u0667', '\u0668', '\u0669' };
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < inputStr.length(); ++i) {
            // The text from String.valueOf of an int holds only ASCII digits and an optional
            // leading minus, so this test matches the same characters as the range test above; for
            // -12, the '-' is kept and 1 and 2 are mapped.
            if (Character.isDigit(inputStr.charAt(i)))
                builder.append(persianNumbers[inputStr.charAt(i) - '0']);
            else
                builder.append(inputStr.charAt(i));
        }
        return builder.toString();
    }
}
