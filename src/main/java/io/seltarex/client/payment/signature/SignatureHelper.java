/*
 * Checks an envelope's signature against the public key named in its own content. verify takes
 * three inputs from the envelope: the serialized content bytes as the message, content.address
 * decoded from hex as the key, and the signature bytes. It then picks a verifier by the algorithm
 * name. Because the signature covers the whole serialized content, changing any content field
 * after signing breaks it, including the address or the reason. The class has no state beyond two
 * shared constants, so calls may run in any order.
 */
package io.seltarex.client.payment.signature;

import io.seltarex.client.payment.proto.Seltarex.Envelope;
import io.seltarex.client.payment.protocol.SignatureAlgorithm;

import java.security.KeyFactory;
import java.security.Provider;
import java.security.Signature;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPublicKeyParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumSigner;
import org.bouncycastle.util.encoders.Hex;

public final class SignatureHelper {

  /**
   * One provider instance serves every ECDSA call, so nothing needs to be installed in the global
   * security provider list.
   */
  private static final Provider PROVIDER = new BouncyCastleProvider();

  /**
   * Curve parameters are looked up once. They are used both to decode the key point and to build
   * the public key spec.
   */
  private static final ECNamedCurveParameterSpec SECP256K1 = ECNamedCurveTable.getParameterSpec("secp256k1");

  private SignatureHelper() {

  }

  /**
   * Verifies the signature over the content bytes with the key in content.address (hex). A bad
   * key or an unknown algorithm name throws.
   */
  public static boolean verify(Envelope envelope) throws Exception {
    byte[] message = envelope.getContent().toByteArray();
    byte[] key = Hex.decode(envelope.getContent().getAddress());
    byte[] signature = envelope.getSignature().toByteArray();
    // Enum valueOf throws IllegalArgumentException for a name that is not a constant, such as
    // "RSA", so an unknown name fails here before any key is decoded.
    switch (SignatureAlgorithm.valueOf(envelope.getAlgorithm())) {
      case SECP256K1:
        // ECDSA with SHA-256, DER-encoded signature; the key point may be compressed or not.
        Signature verifier = Signature.getInstance("SHA256withECDSA", PROVIDER);
        verifier.initVerify(KeyFactory.getInstance("EC", PROVIDER)
          .generatePublic(new ECPublicKeySpec(SECP256K1.getCurve().decodePoint(key), SECP256K1)));
        verifier.update(message);
        return verifier.verify(signature);
      case DILITHIUM5:
        DilithiumSigner signer = new DilithiumSigner();
        // The key bytes are passed as they are; false marks this signer for verification, not
        // signing.
        signer.init(false, new DilithiumPublicKeyParameters(DilithiumParameters.dilithium5, key));
        return signer.verifySignature(message, signature);
      default:
        throw new IllegalArgumentException(envelope.getAlgorithm());
    }
  }

}
