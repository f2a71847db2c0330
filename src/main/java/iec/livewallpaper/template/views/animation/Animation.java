/*
 * Keeps two shared static lists of animations: addToList and removeSelf maintain one, which
 * getObjAt reads by index, while register and unregister maintain a logic list that mainLogic
 * walks, calling logic() on each non-null entry.
 */
package iec.livewallpaper.template.views.animation;

import java.util.ArrayList;

public abstract class Animation {
	private int aniTime = 0;

	boolean removed = false;
	private boolean loop = true;
	private static ArrayList<Animation> logic_list = new ArrayList<Animation>();
	private static ArrayList<Animation> list = new ArrayList<Animation>();

	public void addToList() {
		if (!list.contains(this))
			list.add(this);
	}

	public static void mainLogic() {
		if (logic_list != null) {
			for (int i = 0; i < logic_list.size(); i++) {
				Animation ani = logic_list.get(i);
				if (ani != null)
					ani.logic();
			}
		}

	}

	public abstract void logic();

	static Animation getObjAt(int index) {
		return index < list.size() ? list.get(index) : null;
	}

	/**
	 * The removed flag makes this run once per object; it only touches the indexed list, so a
	 * registered animation keeps receiving logic() until it is unregistered.
	 */
	public synchronized void removeSelf() {
		if (!removed) {
			removed = true;
			if (list.size() > 0)
				list.remove(this);

		}
	}

	public static void register(Animation animation) {
		if (!logic_list.contains(animation))
			logic_list.add(animation);
	}

	public static void unregister(Animation animation) {
		if (logic_list.contains(animation))
			logic_list.remove(animation);
	}

	public void reg_me() {
		register(this);
	}

	public void unreg_me() {
		unregister(this);
	}

	public int getAniTime() {
		return aniTime;
	}

	public void setAniTime(int aniTime) {
		// Negative times clamp to 0, so setAniTime(-5) stores 0.
		this.aniTime = aniTime < 0 ? 0 : aniTime;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}
}
