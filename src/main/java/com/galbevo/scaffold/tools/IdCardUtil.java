/*
 * Validates an 18-character resident id in three steps: a format regex, then the birth date held
 * in characters 6 to 13, then the check character picked by a weighted digit sum.
 */
package com.galbevo.scaffold.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks an 18-character mainland China resident id number (GB 11643): 17 digits, a valid birth
 * date, and the check character (0-9 or X).
 */
public final class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtil() {
    }

    public static boolean isValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // The regex has already made these characters digits, so parseInt cannot throw here.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        // GregorianCalendar months are zero-based, hence month - 1; for 20230229 the month maximum
        // is 28, so the id fails.
        if (year < 1900 || month < 1 || month > 12 || day < 1 || day > new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Lowercase x passes through toUpperCase; a sum of 57 gives 57 % 11 = 2, so the last
        // character must be 'X'.
        return Character.toUpperCase(id.charAt(17)) == CHECKS[sum % 11];
    }
}
