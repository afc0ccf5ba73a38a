/*
 * Builds the error message for a JWS algorithm outside the accepted set, listing the allowed
 * alternatives.
 */
package jose.validation;

import jose.jws.JwsAlgorithm;

import java.util.Collection;

public abstract class AlgorithmErrors {
  /**
   * Puts commas between items and " or " before the last one. For example, [A, B, C] gives "A, B
   * or C", [A] gives "A", and an empty collection gives "".
   */
  private static String joinAlternatives(Collection alternatives) {
    StringBuilder builder = new StringBuilder();

    Object[] array = alternatives.toArray();

    for (int index = 0; index < array.length; index++) {
      if (index != 0) {
        if (index < (array.length - 1)) {
          builder.append(", ");
        } else if (index == (array.length - 1)) {
          builder.append(" or ");
        }
      }
      builder.append(array[index].toString());
    }

    return builder.toString();
  }

  public static String unsupportedAlgorithmMessage(JwsAlgorithm algorithm, Collection alternatives) {
    return "Unsupported JWS algorithm " + algorithm + ", must be " + joinAlternatives(alternatives);
  }
}
