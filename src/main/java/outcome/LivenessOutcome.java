/*
 * Wraps one LivenessStatus for the host app; toString prints the status name, or "null" when none
 * is set.
 */
package outcome;

import status.LivenessStatus;

public class LivenessOutcome {
    public final LivenessStatus status;

    public LivenessOutcome(LivenessStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.valueOf(status);
    }
}
