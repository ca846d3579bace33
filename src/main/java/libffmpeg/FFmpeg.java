/*
 * Keeps one shared runner that finds an ffmpeg executable and runs it as a child process.
 * loadBinary records the first executable found on the PATH. execute allows one command at a time,
 * reads the process's merged output on a worker thread, and posts each line and the final result
 * back through a main-looper Handler; onStart alone runs on the calling thread.
 */
package libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * Runs the ffmpeg program found on the PATH, one command at a time. The handler is called on the
 * main thread: onStart, onProgress for each line ffmpeg prints, onSuccess or onFailure with the
 * whole output, then onFinish.
 */
public class FFmpeg {

	private static FFmpeg instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String binary;
	private boolean running = false;

	private FFmpeg() {
	}

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/**
	 * Looks the program up on the PATH; without it no command can run.
	 */
	public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		handler.onStart();
		binary = null;
		String path = System.getenv("PATH");
		for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
			File file = new File(dir, "ffmpeg");
			// Empty PATH entries are skipped; if nothing is found, execute still falls back to the
			// bare name and leaves the lookup to ProcessBuilder.
			if (!dir.isEmpty() && file.canExecute()) {
				binary = file.getAbsolutePath();
				break;
			}
		}
		if (binary != null) {
			handler.onSuccess();
		} else {
			handler.onFailure();
		}
		handler.onFinish();
	}

	public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
		synchronized (this) {
			if (running) {
				throw new FFmpegCommandAlreadyRunningException("a command is still running");
			}
			// The flag is tested and set under the lock, so two callers cannot both start. It is
			// cleared on the main thread just before the result callbacks, so a handler may start
			// the next command from onSuccess or onFailure.
			running = true;
		}
		final List<String> command = new ArrayList<>();
		command.add(binary != null ? binary : "ffmpeg");
		command.addAll(Arrays.asList(cmd));
		handler.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder output = new StringBuilder();
				int exitCode;
				try {
					ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
					// Input comes from /dev/null, so the process never waits on the app for input.
					builder.redirectInput(new File("/dev/null"));
					Process process = builder.start();
					// ffmpeg ends its status lines with '\r', the others with '\n'
					Reader reader = new InputStreamReader(process.getInputStream());
					StringBuilder line = new StringBuilder();
					int c;
					while ((c = reader.read()) != -1) {
						if (c == '\r' || c == '\n') {
							// A \r\n pair or a blank line ends an empty line, which is neither
							// reported nor stored.
							if (line.length() > 0) {
								final String message = line.toString();
								output.append(message).append('\n');
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										handler.onProgress(message);
									}
								});
							}
							line.setLength(0);
						} else {
							line.append((char) c);
						}
					}
					exitCode = process.waitFor();
				} catch (Exception e) {
					output.append(e);
					exitCode = -1;
				}
				final boolean success = exitCode == 0;
				final String result = output.toString();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (FFmpeg.this) {
							running = false;
						}
						if (success) {
							handler.onSuccess(result);
						} else {
							handler.onFailure(result);
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}
}
