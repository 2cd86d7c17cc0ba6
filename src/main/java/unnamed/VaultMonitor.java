package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lets one detection path at a time claim a camera (state 1 while a connect is under way, back to
 * 0 when it ends) and lets the monitor thread wait until that camera is detached.
 */
public class VaultMonitor {
	public AtomicInteger state = new AtomicInteger(0);
	private boolean active = false;

	public boolean tryAcquire() {
		if (!state.compareAndSet(0, 1))
			return false;
		setActive(true);
		return true;
	}

	/**
	 * Blocks while the claimed camera is active; an interrupt ends the wait with an exception.
	 */
	public synchronized void waitForDetach() throws InterruptedException {
		while (active)
			wait();
	}

	public synchronized void signalDetach() {
		notifyAll();
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	public void reset() {
		state.set(0);
	}
}
