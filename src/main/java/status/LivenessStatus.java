/*
 * The six final statuses a capture can end with; LivenessCaptureTest reaches all but
 * FACE_NOT_MATCHED and LIVENESS_NOT_ASSURED.
 */
package status;

/**
 * Outcome of a liveness capture session as the host app receives it.
 */
public enum LivenessStatus {
    ZOOM_NOT_SUPPORTED,
    FACE_NOT_MATCHED,
    LIVENESS_ASSURED,
    LIVENESS_NOT_ASSURED,
    PROCESSING_TIMEOUT,
    CANCELLED
}
