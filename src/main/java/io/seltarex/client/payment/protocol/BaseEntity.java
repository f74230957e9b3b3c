/*
 * Abstract base for entities whose builder narrows the shared build step to BaseEntity subclasses
 * and delegates it upward.
 */
package io.seltarex.client.payment.protocol;

import io.seltarex.client.payment.protocol.exception.BuilderException;

public abstract class BaseEntity extends AbstractEntity {

    // ------ Builder ------ //
    public abstract static class BaseEntityBuilder extends AbstractEntityBuilder {

        protected BaseEntityBuilder() {

        }

        /**
         * Passes toBuild up the builder chain unchanged.
         */
        public <T extends BaseEntity> T build(
                final T toBuild
        ) throws BuilderException {
            return super.build(toBuild);
        }

    }
}
