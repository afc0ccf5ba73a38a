package jose.validation;

import jose.jws.JwsHeader;

import java.util.Collections;
import java.util.Set;

public class CriticalHeaderPolicy {
  private Set critical = Collections.emptySet();

  /*
   * @return An unmodifiable set of additional critical header parameters that must be supported, or the empty set if none.
   */
  public Set getCritical() {
    return Collections.unmodifiableSet(critical);
  }

  /*
   * Gets the critical header parameters that must be supported by default.
   * <p>The "b64" header parameter
   * must be supported (see {@link #supportsCritical(JwsHeader)}).
   *
   * @return An unmodifiable set with the critical parameters that must be supported by default.
   */
  public Set getDefaultCritical() {
    return Collections.singleton("b64");
  }

  /*
   * Determines if the specified JWS header uses only supported critical header parameters.
   * <p> Specifically this method checks whether each parameter in the JWS header {@code crit} set is among
   * those returned by {@link #getDefaultCritical()} and {@link #getCritical()}.
   *
   * @param header The JWS header to inspect. Must not be {@code null}.
   *
   * @return {@code true} if all critical header parameters are supported, else {@code false}.
   */
  public boolean supportsCritical(JwsHeader header) {
    // A header without a crit list has nothing to check, so it counts as supported.
    if (header.getCriticalParams() == null) {
      return true; // no crit list
    }

    // A parameter passes if it is in either the default or the configured set. The first unknown
    // one rejects the header, and an empty crit set passes.
    for (String param : header.getCriticalParams()) {
      if (getDefaultCritical().contains(param)) {
        continue;
      }
      if (getCritical().contains(param)) {
        continue;
      }
      return false;
    }
    return true;
  }

  /*
   * Sets any additional non-standard header parameters that must be supported.
   * @param critical Additional non-standard header parameter names that must be supported, or {@code null} to clear all.
   */
  public void setCritical(Set critical) {
    if (critical == null) {
      this.critical = Collections.emptySet();
    } else {
      // Stored as given, not copied, so later changes by the caller affect supportsCritical.
      // Callers get only the read-only view from getCritical.
      this.critical = critical;
    }
  }

}
