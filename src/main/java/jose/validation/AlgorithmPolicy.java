/*
 * Base for policies that hold a read-only view of the accepted JWS algorithms and an
 * AlgorithmSupport helper.
 */
package jose.validation;

import jose.support.AlgorithmSupport;

import java.util.Collections;
import java.util.Set;

public abstract class AlgorithmPolicy {
  private final AlgorithmSupport helper;

  private final Set supportedAlgorithms;

  public AlgorithmPolicy(Set algorithms) {
    helper = new AlgorithmSupport();

    if (algorithms == null) {
      throw new IllegalArgumentException("The supported JWS algorithm set must not be null");
    }

    // This wraps the set rather than copying it, so later changes to the caller's set show
    // through.
    supportedAlgorithms = Collections.unmodifiableSet(algorithms);
  }

  public AlgorithmSupport getHelper() {
    return helper;
  }
}
