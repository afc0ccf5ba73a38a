package jose.support;

/**
 * The helper an algorithm policy keeps for its subclasses.
 */
public class AlgorithmSupport {
}
