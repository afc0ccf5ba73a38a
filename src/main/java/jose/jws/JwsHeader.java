/*
 * Holds only a header's crit names, as given; null means there is no crit parameter, which differs
 * from an empty set.
 */
package jose.jws;

import java.util.Set;

/**
 * A JWS header, as far as the validation helpers read it.
 */
public class JwsHeader {
  private final Set<String> criticalParams;

  /**
   * @param criticalParams The names in the header's {@code crit} parameter, or {@code null} if it has none.
   */
  public JwsHeader(Set<String> criticalParams) {
    this.criticalParams = criticalParams;
  }

  public Set<String> getCriticalParams() {
    return criticalParams;
  }
}
