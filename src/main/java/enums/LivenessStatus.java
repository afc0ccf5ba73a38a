/*
 * Liveness verdicts; LivenessResponse.isLive is true only for PASSED.
 */
package enums;

public enum LivenessStatus {
    PASSED, UNKNOWN
}
