package libffmpeg;

/**
 * Empty callbacks for loading the binary; callers override the ones they need.
 */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}
}
