/*
 * Callbacks for one FFmpeg command run, each receiving an output message.
 */
package libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {	
	void onSuccess(String message);
	void onProgress(String message);
	void onFailure(String message);
}
