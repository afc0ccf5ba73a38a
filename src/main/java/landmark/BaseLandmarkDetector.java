package landmark;

import detection.LandmarkDetector;

/**
 * Base of the SDK's landmark detectors.
 */
public abstract class BaseLandmarkDetector implements LandmarkDetector {
}
