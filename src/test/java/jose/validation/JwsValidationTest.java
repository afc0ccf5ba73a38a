/*
 * Checks the unsupported-algorithm message wording, which critical header names
 * CriticalHeaderPolicy accepts by default and once configured, and the algorithm set and null
 * check of the policies; each test builds its own objects.
 */
package jose.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import jose.jws.JwsAlgorithm;
import jose.jws.JwsHeader;

import org.junit.Test;

public class JwsValidationTest {

  /**
   * With no names the crit set is empty, not null.
   */
  private static JwsHeader header(String... crit) {
    return new JwsHeader(new HashSet<>(Arrays.asList(crit)));
  }

  @Test
  public void unsupportedAlgorithmMessageListsTheAlternatives() {
    // RS256 is itself supported yet still gets the message: the helper only formats, joining with
    // commas and putting or before the last name.
    assertEquals("Unsupported JWS algorithm RS256, must be RS256, RS384, RS512, PS256, PS384 or PS512",
        AlgorithmErrors.unsupportedAlgorithmMessage(JwsAlgorithm.RS256, StandardAlgorithmPolicy.SUPPORTED_ALGORITHMS));
    assertEquals("Unsupported JWS algorithm PS384, must be ",
        AlgorithmErrors.unsupportedAlgorithmMessage(JwsAlgorithm.PS384, Collections.emptySet()));
    assertEquals("Unsupported JWS algorithm PS384, must be RS512",
        AlgorithmErrors.unsupportedAlgorithmMessage(JwsAlgorithm.PS384, Collections.singleton(JwsAlgorithm.RS512)));
    // LinkedHashSet fixes the order; two names join with or and no comma.
    assertEquals("Unsupported JWS algorithm PS384, must be RS512 or PS256",
        AlgorithmErrors.unsupportedAlgorithmMessage(JwsAlgorithm.PS384,
            new LinkedHashSet<>(Arrays.asList(JwsAlgorithm.RS512, JwsAlgorithm.PS256))));
  }

  @Test
  public void criticalHeaderPassesOnlyDefaultAndConfiguredNames() {
    CriticalHeaderPolicy policy = new CriticalHeaderPolicy();
    assertTrue(policy.supportsCritical(header("b64")));
    assertTrue(policy.supportsCritical(new JwsHeader(null)));
    assertTrue(policy.supportsCritical(header()));
    // One unknown name, exp, fails the whole header even beside b64.
    assertFalse(policy.supportsCritical(header("b64", "exp")));

    // Configured names add to b64, and null returns to accepting b64 alone.
    policy.setCritical(Collections.singleton("exp"));
    assertTrue(policy.supportsCritical(header("b64", "exp")));
    policy.setCritical(null);
    assertFalse(policy.supportsCritical(header("exp")));
  }

  @Test
  public void standardPolicySupportsTheRsaAlgorithmsAndPoliciesRefuseNull() {
    StandardAlgorithmPolicy policy = new StandardAlgorithmPolicy() { };
    // Compared as lists, so the set's iteration order is checked too.
    assertEquals(Arrays.asList(JwsAlgorithm.RS256, JwsAlgorithm.RS384, JwsAlgorithm.RS512,
        JwsAlgorithm.PS256, JwsAlgorithm.PS384, JwsAlgorithm.PS512), Arrays.asList(policy.SUPPORTED_ALGORITHMS.toArray()));
    // The cast types the null for the constructor taking a Set.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new AlgorithmPolicy((Set) null) { });
    assertEquals("The supported JWS algorithm set must not be null", e.getMessage());
  }
}
