/*
 * Package-private base callbacks for the start and finish of an FFmpeg operation.
 */
package libffmpeg;

interface ResponseHandler {
	void onStart();
	void onFinish();
}
