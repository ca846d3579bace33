/*
 * Callbacks reporting whether loading the FFmpeg binary succeeded or failed.
 */
package libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
	void onSuccess();
	void onFailure();
}
