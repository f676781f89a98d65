/*
 * Runs the SmsPatterns regexes against a sample credit text and checks each captured group: the
 * amount, the credited marker, the sender, the reference and the masked IBAN. The IBAN is then
 * reduced by lastFourDigits. The second test feeds short one-time-code texts and texts that must
 * not match.
 */
package app.ralletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.text.MatchResult;
import org.junit.Test;

public class SmsPatternsTest {
    private static final String CREDIT = "BD 12.500 was credited to your account.\n"
            + "Received from: Ali Hasan From IBAN: BH12****1234\n"
            + "Reference no: FT24-0099\nCredited on: 05/03/2026 14:07";

    @Test
    public void readsAmountDirectionSenderAndReference() {
        MatchResult amount = SmsPatterns.amountPattern.find(CREDIT, 0);
        assertEquals("12.500", amount.getGroupValues().get(1));
        assertTrue(SmsPatterns.creditedPattern.containsMatchIn(CREDIT));
        assertEquals("Ali Hasan", SmsPatterns.senderPattern.find(CREDIT, 0).getGroupValues().get(1));
        assertEquals("FT24-0099", SmsPatterns.referencePattern.find(CREDIT, 0).getGroupValues().get(1));
        // fromIbanPattern captures the masked IBAN, and lastFourDigits keeps only its trailing
        // four digits.
        assertEquals("1234", SmsPatterns.lastFourDigits(SmsPatterns.fromIbanPattern.find(CREDIT, 0).getGroupValues().get(1)));
        assertFalse(SmsPatterns.otpPattern.containsMatchIn(CREDIT));
    }

    @Test
    public void tellsOtpTextsApartAndRefusesAmountsWithoutCurrency() {
        assertTrue(SmsPatterns.otpPattern.containsMatchIn("Your OTP is 123456. Do not share it."));
        assertTrue(SmsPatterns.otpPattern.containsMatchIn("Use code 4455 to sign-in"));
        assertFalse(SmsPatterns.otpPattern.containsMatchIn("Topup of BD 5 received"));
        // With no currency before the number there is no amount match, so find returns null rather
        // than an empty match.
        assertEquals(null, SmsPatterns.amountPattern.find("12.500 was credited", 0));
        // The last four characters here include a letter, and the result is then an empty string,
        // not a shorter run of digits.
        assertEquals("", SmsPatterns.lastFourDigits("BH12****12A4"));
    }
}
