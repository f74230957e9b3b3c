/*
 * Fixed set of signature purposes, with NONE as the no-reason value.
 */
package io.seltarex.client.payment.protocol.envelope;

public enum SignatureReason {
    NONE,
    IDENTITY,
    FEE_LOCK,
    CONFIRM
}
