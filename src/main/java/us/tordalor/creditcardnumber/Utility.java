/*
 * Holds a regex shared within the package; the private constructor blocks instances.
 */
package us.tordalor.creditcardnumber;

import java.util.regex.Pattern;

final class Utility
{

    /**
     * Matches each character that is not a decimal digit.
     */
    static final Pattern non_digit = Pattern.compile("\\D");

    private Utility()
    {
    }
}
