/*
 * Holds the regexes used to pull fields out of message text: an amount after BHD or BD, the sender
 * after "received from", From and To IBAN, a reference number, the phrase "was credited", and a
 * credited-on date and time. It also holds a pattern that detects OTP-style keywords.
 * lastFourDigits reduces an IBAN to its last four characters when all of them are digits.
 */
package app.ralletro.util;

import kotlin.text.Regex;

public abstract class SmsPatterns {
    public static final Regex amountPattern;
    public static final Regex creditedOnPattern;
    public static final Regex creditedPattern;
    public static final Regex fromIbanPattern;
    public static final Regex otpPattern;
    public static final Regex referencePattern;
    public static final Regex senderPattern;
    public static final Regex toIbanPattern;

    static {
        // English keywords such as otp, passcode, pin, code, login and sign-in match as whole
        // words, case-insensitively; the further alternatives are written as Unicode escapes and
        // have no word boundaries.
        otpPattern = new Regex("(?i)\\b(?:otp|one[\\s-]?time|verification|verify|passcode|password|pin|code|login|sign[\\s-]?in)\\b|\u0631\u0645\u0632|\u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631|\u062a\u062d\u0642\u0642|\u0913\u091f\u0940\u092a\u0940|\u0938\u0924\u094d\u092f\u093e\u092a\u0928|\u0915\u094b\u0921|\u092a\u093e\u0938\u0935\u0930\u094d\u0921|\u0b93\u0b9f\u0bbf\u0baa\u0bbf|\u0b9a\u0bb0\u0bbf\u0baa\u0bbe\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bc1|\u0b95\u0b9f\u0bb5\u0bc1\u0b9a\u0bcd\u0b9a\u0bca\u0bb2\u0bcd|\u0993\u099f\u09bf\u09aa\u09bf|\u09af\u09be\u099a\u09be\u0987|\u0995\u09cb\u09a1|\u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1");
        // Group 1 is the number, with up to three decimals after a dot or comma: "BHD 12.500"
        // gives "12.500", and "BD5" gives "5".
        amountPattern = new Regex("(?i)(?:BHD|BD)\\s*([0-9]+(?:[.,][0-9]{1,3})?)");
        // The lazy group stops before "From IBAN", a line break or the end of the text, so
        // "Received from: ABC From IBAN ..." gives "ABC".
        senderPattern = new Regex("(?i)received\\s+from:?\\s*(.+?)\\s*(?=From\\s+IBAN|\\r?\\n|$)");
        creditedPattern = new Regex("(?i)was\\s+credited");
        // Group 1 accepts letters, digits and asterisks, so a masked IBAN such as "BH**1234" is
        // captured whole; (?i) lets lowercase through as well.
        fromIbanPattern = new Regex("(?i)From\\s+IBAN:?\\s*([A-Z0-9*]+)");
        toIbanPattern = new Regex("(?i)To\\s+IBAN:?\\s*([A-Z0-9*]+)");
        referencePattern = new Regex("(?i)Reference\\s+no:?\\s*([A-Za-z0-9\\-]+)");
        // Groups are two digits, two digits, four digits, then hour and minute; the pattern does
        // not decide which of the first two is the day.
        creditedOnPattern = new Regex("(?i)Credited\\s+on:?\\s*(\\d{2})/(\\d{2})/(\\d{4})\\s+(\\d{2}):(\\d{2})");
    }

    public static String lastFourDigits(String iban) {
        // Takes at most the last four characters, so a shorter IBAN comes back whole and then
        // fails the length check. "BH**1234" gives "1234", while "BH12" and "12*4" give "", and
        // null gives "".
        String lastFour = iban != null ? iban.substring(iban.length() - (4 > iban.length() ? iban.length() : 4)) : null;
        if (lastFour == null) {
            lastFour = "";
        }
        if (lastFour.length() != 4) {
            return "";
        }
        for (int i = 0; i < lastFour.length(); i++) {
            if (!Character.isDigit(lastFour.charAt(i))) {
                return "";
            }
        }
        return lastFour;
    }
}
