/*
 * Checked exception that carries only a caller-supplied message and no other state.
 */
package libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
