package callback;

/**
 * An action that can be carried out.
 */
public interface Action {
    /**
     * Carries the action out; what that means is up to each implementation.
     */
    void proceed();
}
