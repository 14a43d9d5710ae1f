/*
 * Runs a daemon timer that calls the callback with the fixed notification type once per period,
 * the first call coming one full period after start. The timer exists only between start and stop.
 */
package MITI.bridges.file.common.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls back every few seconds while a long step runs, so its progress can be logged.
 */
public class ProgressNotifier {

	public interface IProgressNotifier {
		void updateLog(int notificationType);
	}

	private final int notificationType;
	private final long periodMillis;
	private final IProgressNotifier notifier;
	private Timer timer;

	public ProgressNotifier(int notificationType, int periodSeconds, IProgressNotifier notifier) {
		this.notificationType = notificationType;
		// Widened to long before multiplying, so 5 seconds gives 5000 ms without int overflow.
		this.periodMillis = periodSeconds * 1000L;
		this.notifier = notifier;
	}

	public void start() {
		timer = new Timer("Progress notifier", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				notifier.updateLog(notificationType);
			}
		}, periodMillis, periodMillis);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
