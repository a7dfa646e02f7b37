package unnamed;

/**
 * Receives input from a VrInputClient.
 */
public interface InputEventListener {
}
