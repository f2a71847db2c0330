/*
 * Runs the given Runnable, then calls the listener on the same thread; no callback happens if the
 * Runnable throws or no listener is set.
 */
package iec.livewallpaper.template.miniapp_ver2;

public class LoadingThread extends Thread {
	private LoadingFinishedListener listener;

	public LoadingThread(Runnable r) {
		super(r);
	}

	public void setOnLoadingFinishedListener(LoadingFinishedListener l) {
		listener = l;
	}

	@Override
	public void run() {
		super.run();
		if (listener != null) {
			listener.onLoadingFinished(this);
		}
	}
}
