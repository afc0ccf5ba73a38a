/*
 * Runs three checks of the jose.validation helpers and prints each answer. It asks a subclass
 * policy about PS256, checks a header whose crit names b64 and exp before and after exp is
 * configured, and prints the message for RS256.
 */
import java.util.Collections;
import java.util.Set;

import jose.jws.JwsAlgorithm;
import jose.jws.JwsHeader;
import jose.validation.AlgorithmErrors;
import jose.validation.CriticalHeaderPolicy;
import jose.validation.StandardAlgorithmPolicy;

/** A caller of jose.validation: its own RSA policy, a critical header check and the error message. */
public class JwsPolicyExample {
  /**
   * Accepts exactly the algorithms in the inherited SUPPORTED_ALGORITHMS set, so its answer
   * follows that set.
   */
  static class RsaPolicy extends StandardAlgorithmPolicy {
    boolean accepts(JwsAlgorithm alg) {
      return SUPPORTED_ALGORITHMS.contains(alg);
    }
  }

  public static void main(String[] args) {
    RsaPolicy policy = new RsaPolicy();
    System.out.println("policy accepts PS256: " + policy.accepts(JwsAlgorithm.PS256));

    JwsHeader header = new JwsHeader(Set.of("b64", "exp"));
    CriticalHeaderPolicy critical = new CriticalHeaderPolicy();
    System.out.println("crit [b64, exp] supported: " + critical.supportsCritical(header));
    // The same header is checked again after this, so the two printed lines differ only by the
    // configured names.
    critical.setCritical(Collections.singleton("exp"));
    System.out.println("crit [b64, exp] supported with exp configured: " + critical.supportsCritical(header));

    System.out.println(AlgorithmErrors.unsupportedAlgorithmMessage(JwsAlgorithm.RS256, StandardAlgorithmPolicy.SUPPORTED_ALGORITHMS));
  }
}
