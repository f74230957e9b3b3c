/*
 * Checks the three eCheck validators, one for each signing stage: after the party's IDENTITY,
 * after the processor's FEE_LOCK, and after the processor's final CONFIRM. Each stage takes the
 * envelope Parties builds for that step and rejects a chain that lacks the right outer signer. A
 * last test runs all three under two default time zones, with expiry set an hour ahead and an hour
 * behind.
 */
package io.seltarex.client.payment.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.seltarex.client.payment.Parties;
import io.seltarex.client.payment.proto.Seltarex.ECheck;
import io.seltarex.client.payment.proto.Seltarex.ECheckSplit;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ECheckValidatorsTest {

  private final EnvelopeValidator preFeeLock = new ECheckPreFeeLockValidator(Parties.CURRENCIES);

  private final EnvelopeValidator preProcConfirm = new ECheckPreProcConfirmValidator(Parties.CURRENCIES);

  private final EnvelopeValidator confirmed = new ECheckValidator(Parties.CURRENCIES);

  @Test
  void preFeeLockNeedsIdentityOfPayerOrPayeeAndMatchingSplits() throws Exception {
    Parties parties = new Parties();
    ECheck check = parties.check().build();
    assertTrue(preFeeLock.isValid(parties.payer.sign(SignatureReason.IDENTITY, check)));
    assertTrue(preFeeLock.isValid(parties.payee.sign(SignatureReason.IDENTITY, check)));
    // The processor is not the check's payer or payee, so its IDENTITY does not count.
    assertFalse(preFeeLock.isValid(parties.processor.sign(SignatureReason.IDENTITY, check)));
    // Replacing the second split with 4.99 makes the splits add up to 24.99 against a face of 25.
    ECheck badSplits = parties.check().setSplits(1, ECheckSplit.newBuilder().setAmount("4.99")).build();
    assertFalse(preFeeLock.isValid(parties.payer.sign(SignatureReason.IDENTITY, badSplits)));
  }

  @Test
  void preProcConfirmNeedsTheProcessorsFeeLock() throws Exception {
    Parties parties = new Parties();
    ECheck check = parties.check().build();
    assertTrue(preProcConfirm.isValid(parties.feeLockedCheck(check)));
    // This chain has the payer's CONFIRM directly over the IDENTITY, with no processor FEE_LOCK
    // between them.
    Envelope unlocked = parties.payer.sign(SignatureReason.CONFIRM,
      parties.payer.sign(SignatureReason.IDENTITY, check));
    assertFalse(preProcConfirm.isValid(unlocked));
  }

  @Test
  void confirmedCheckNeedsTheProcessorsConfirmationOutside() throws Exception {
    Parties parties = new Parties();
    ECheck check = parties.check().build();
    assertTrue(confirmed.isValid(parties.confirmedCheck(check)));
    // The outermost layer is the payee's CONFIRM, not the processor's, so the fully confirmed
    // stage rejects it.
    assertFalse(confirmed.isValid(parties.payee.sign(SignatureReason.CONFIRM, parties.feeLockedCheck(check))));
  }

  @Test
  void expiryIsReadInUtcWhateverTheDefaultZone() throws Exception {
    Parties parties = new Parties();
    TimeZone zone = TimeZone.getDefault();
    try {
      // These zones are UTC+14 and UTC−10, a full day apart. Reading the expiry in local time
      // would shift it by far more than the one-hour margin and flip some results.
      for (String zoneId : new String[] {"Pacific/Kiritimati", "Pacific/Honolulu"}) {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        for (long expiresIn : new long[] {Parties.HOUR, -Parties.HOUR}) {
          ECheck check = parties.check().setExpiresAt(System.currentTimeMillis() + expiresIn).build();
          // A check expiring an hour from now must pass, and one that expired an hour ago must
          // fail, in both zones.
          boolean expected = expiresIn > 0;
          assertEquals(expected, preFeeLock.isValid(parties.payer.sign(SignatureReason.IDENTITY, check)));
          assertEquals(expected, preProcConfirm.isValid(parties.feeLockedCheck(check)));
          assertEquals(expected, confirmed.isValid(parties.confirmedCheck(check)));
        }
      }
    } finally {
      // The JVM-wide default is put back even if an assertion fails, so later tests see the
      // original zone.
      TimeZone.setDefault(zone);
    }
  }

}
