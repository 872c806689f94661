/*
 * Result codes stored as negative-number strings, so compare them as strings, not ints.
 */
package app.constants;

public interface ResultCodes {
    String ERROR_CODE_3 = "-3";
    String ERROR_CODE_4 = "-4";
    String ERROR_CODE_3332 = "-3332";
    String ERROR_CODE_1 = "-1";
}
