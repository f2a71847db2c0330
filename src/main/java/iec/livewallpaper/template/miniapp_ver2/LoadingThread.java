package iec.livewallpaper.template.miniapp_ver2;

public class LoadingThread extends Thread {
	private LoadingFinishedListener lfl;

	public LoadingThread(Runnable r) {
		super(r);
	}

	public void setOnLoadingFinishedListener(LoadingFinishedListener l) {
		lfl = l;
	}

	@Override
	public void run() {
		// The listener fires only after a normal return. An exception from the Runnable skips it.
		super.run();
		if (lfl != null) {
			lfl.onLoadingFinished(this);
		}
	}
}
