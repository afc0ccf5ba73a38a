/*
 * The RSA signature algorithms the validation helpers work with.
 */
package jose.jws;

/**
 * The RSA JWS algorithms; each prints as its name.
 */
public enum JwsAlgorithm {
  RS256, RS384, RS512, PS256, PS384, PS512
}
