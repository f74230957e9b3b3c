/*
 * Checks that envelopes survive the text encodings the client uses. Base64 must carry UTF-8 text
 * unchanged and reject input that is not Base64. The JSON writer and reader must reproduce signed
 * envelopes exactly, so that the signatures, which cover the content bytes, still verify after a
 * round trip. The JSON reader must also ignore fields it does not know.
 */
package io.seltarex.client.payment.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.seltarex.client.payment.Parties;
import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.proto.Seltarex.SignatureReason;
import io.seltarex.client.payment.validator.DepositRequestValidator;
import io.seltarex.client.payment.validator.ECheckValidator;

import org.junit.jupiter.api.Test;

class EnvelopeEncodingTest {

  @Test
  void base64KeepsUtf8TextAndRejectsOtherInput() {
    // German, a check mark and Chinese characters cover two-, three-byte UTF-8 sequences.
    String text = "Zahlung für Café ✓ 支付";
    assertEquals(text, Base64Util.decode(Base64Util.encode(text)));
    // The space and "!" are outside the Base64 alphabet.
    assertThrows(IllegalArgumentException.class, () -> Base64Util.decode("not base64!"));
  }

  @Test
  void signedEnvelopesSurviveJsonAndStillVerify() throws Exception {
    Parties parties = new Parties();
    Envelope check = parties.confirmedCheck(parties.check().build());
    Envelope deposit = parties.payee.sign(SignatureReason.IDENTITY, parties.deposit().build());

    Envelope checkRead = EnvelopeJsonReader.read(EnvelopeJsonWriter.write(check));
    Envelope depositRead = EnvelopeJsonReader.read(EnvelopeJsonWriter.write(deposit));

    // Full message equality after the round trip means the content serializes to the same bytes,
    // which is why the validators below can still accept the envelopes.
    assertEquals(check, checkRead);
    assertEquals(deposit, depositRead);
    assertTrue(new ECheckValidator(Parties.CURRENCIES).isValid(checkRead));
    assertTrue(new DepositRequestValidator(Parties.CURRENCIES).isValid(depositRead));
  }

  @Test
  void unknownJsonFieldsAreSkipped() throws Exception {
    // The unknown field holds a nested object, so the reader must skip a whole value, not just one
    // token.
    Envelope read = EnvelopeJsonReader.read("{\"algorithm\": \"SECP256K1\", \"extra\": {\"a\": 1}}");
    assertEquals(Envelope.newBuilder().setAlgorithm("SECP256K1").build(), read);
  }

}
