package io.seltarex.client.payment.validator.rules;

import io.seltarex.client.payment.protocol.envelope.Envelope;
import io.seltarex.client.payment.validator.EntityValidationRule;

/**
 * Rule reported under the name RULE_DEPOSIT_REQUEST_VALID. Keep that string stable where results
 * are matched by name.
 */
public class DepositRequestValidityRule implements EntityValidationRule {

    @Override
    public String name() {
        return "RULE_DEPOSIT_REQUEST_VALID";
    }

    @Override
    public boolean isValid(
            final Envelope envelope
    ) {
        throw new RuntimeException("Not Implemented");
    }

}
