/*
 * Loops while the notify service's running flag is set, logging a heartbeat about every half
 * second. Clearing the flag ends the loop after the current sleep.
 */
package com.galronix.gui.activity.service;

final class RunningMonitor implements Runnable {
	private AybPushNotifyService service;

	RunningMonitor(AybPushNotifyService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (service.running) {
			try {
				Thread.sleep(500); // 每 0.5 秒 跳动一次
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			service.log("Thread is running ---- !");
		}
	}
}
