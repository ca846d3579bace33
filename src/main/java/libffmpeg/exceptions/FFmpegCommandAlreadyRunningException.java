package libffmpeg.exceptions;

/**
 * This exception will be thrown if a command is already running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
