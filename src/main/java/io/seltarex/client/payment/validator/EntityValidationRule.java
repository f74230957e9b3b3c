/*
 * Named check that reports whether a given Envelope passes.
 */
package io.seltarex.client.payment.validator;

import io.seltarex.client.payment.proto.Seltarex.Envelope;

public interface EntityValidationRule {

    String name();

    boolean isValid(final Envelope envelope);

}
