package foundation;

/*
 * wird geworfen, wenn ein datenpunkt ausserhalb des bereichs liegt
 */
public class PinchOutOfBoundsException extends Exception {

    /**
     * Constructs a new <code>PinchOutOfBoundsException</code>.
     */
    public PinchOutOfBoundsException() {}

    /**
     * Constructs a new <code>PinchOutOfBoundsException</code> with the
     * specified detail String.
     *
     * @param    msg    the detail String.
     */
    public PinchOutOfBoundsException(
            String msg) {

        super(msg);
    }
}
