/*
 * Callback that LoadingThread invokes on its own thread after its Runnable returns.
 */
package iec.livewallpaper.template.miniapp_ver2;

public interface LoadingFinishedListener {
	public void onLoadingFinished(LoadingThread thread);
}
