/*
 * Fixes the accepted algorithms to the RSA PKCS#1 v1.5 and RSA-PSS signature families, each with
 * three hash sizes.
 */
package jose.validation;

import jose.jws.JwsAlgorithm;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class StandardAlgorithmPolicy extends AlgorithmPolicy {
  public static final Set SUPPORTED_ALGORITHMS;

  static {
    // LinkedHashSet keeps insertion order, so iterating the set, for example when joining it into
    // a message, follows this order.
    Set set = new LinkedHashSet();
    set.add(JwsAlgorithm.RS256);
    set.add(JwsAlgorithm.RS384);
    set.add(JwsAlgorithm.RS512);
    set.add(JwsAlgorithm.PS256);
    set.add(JwsAlgorithm.PS384);
    set.add(JwsAlgorithm.PS512);
    SUPPORTED_ALGORITHMS = Collections.unmodifiableSet(set);
  }


  protected StandardAlgorithmPolicy() {
    super(SUPPORTED_ALGORITHMS);
  }
}
