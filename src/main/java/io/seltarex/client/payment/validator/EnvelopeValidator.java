/*
 * Contract for the validators: isValid returns true to accept an envelope and may throw instead of
 * returning.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex.Envelope;

public interface EnvelopeValidator {

  boolean isValid(Envelope envelope) throws Exception;

}
