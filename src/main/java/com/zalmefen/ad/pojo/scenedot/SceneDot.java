/*
 * Holds a video's scene-dot items and tells, for a playback second, which items are in their time
 * window by comparing it with each item's two-element KFTS start and end. getFloatShowIndex fills
 * a reused DotAdIndex and getSceneShowIndex a reused three-slot array, so the next call overwrites
 * what a caller holds. remainFloatAd and remainSceneAd shrink ITEM to one type, and bindAdInfo
 * attaches ad values by scene code.
 */
package com.zalmefen.ad.pojo.scenedot;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.util.DotAdIndex;
import com.zalmefen.ad.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneDot implements Serializable {
	public String RID;
	public String VID;
	public int CODE;
	public List<DotItem> ITEM;

	private int adInshow[];

	private DotAdIndex dotAdIndex;

	/**
	 * 返回一个DotAdIndex对象 记录有效窗口期内已展示和已发送的角标
	 * 
	 * @param sec
	 * @return
	 */
	public DotAdIndex getFloatShowIndex(int sec) {

		// The index object is created on the first call, empty when ITEM is null. Its size is fixed
		// from that first call.
		if (dotAdIndex == null) {
			dotAdIndex = new DotAdIndex(ITEM != null ? ITEM.size() : 0);
		}
		dotAdIndex.clear();

		if (ITEM != null && ITEM.size() > 0) {
			for (int i = 0; i < ITEM.size(); i++) {
				if (ITEM.get(i).KFTS == null || ITEM.get(i).KFTS.length != 2) {
					continue;
				}
				// An item counts as sent from five seconds before its start through its end, and
				// as shown only from start to end; e.g. KFTS {100,130} at second 97 sets the send
				// mark but not the show mark.
				if (sec >= ITEM.get(i).KFTS[0] - 5
						&& sec <= ITEM.get(i).KFTS[1]) {
					dotAdIndex.getLastSendInx()[i] = 1;
				}
				if (sec >= ITEM.get(i).KFTS[0]&& sec <= ITEM.get(i).KFTS[1]) {
					dotAdIndex.getLastShowInx()[i] = 1;
				}
			}
		}
		return dotAdIndex;
	}

	/**
	 * 返回当前时间所处的场景广告索引，未命中的位置为-1
	 * 
	 * @param sec
	 */
	public int[] getSceneShowIndex(int sec) {
		if (adInshow == null) {
			adInshow = new int[3];
		}
		adInshow[0] = -1;
		adInshow[1] = -1;
		adInshow[2] = -1;
		if (ITEM != null && ITEM.size() > 0) {
			for (int i = 0; i < ITEM.size(); i++) {
				// Items whose KFTS is missing or not a start-end pair are skipped.
				if (ITEM.get(i).KFTS == null || ITEM.get(i).KFTS.length != 2) {
					continue;
				}
				// Later items overwrite earlier ones, so each slot holds the last matching index.
				// Slot 0 spans start-5 to end-5, slot 1 start to end, slot 2 start-5 to end; with
				// KFTS {100,130}, second 97 fills slots 0 and 2, second 128 fills slots 1 and 2.
				if (sec >= ITEM.get(i).KFTS[0] - 5
						&& sec <= ITEM.get(i).KFTS[1] - 5) {
					adInshow[0] = i;
				}

				if (sec >= ITEM.get(i).KFTS[0]
						&& sec <= ITEM.get(i).KFTS[1]) {
							adInshow[1] = i;
				}

				if (sec >= ITEM.get(i).KFTS[0] - 5 && sec <= ITEM.get(i).KFTS[1]) {
					adInshow[2] = i;
				}
			}
		}
		return adInshow;
	}

	/**
	 * Returns -1 when ITEM is null, inx is out of range or KFTS is null or empty, because any
	 * exception is caught.
	 */
	public int getTimeByInx(int inx) {
		int startTime = -1;
		try {
			startTime = ITEM.get(inx).KFTS[0];
		} catch (Exception e) {
			return startTime;
		}
		return startTime;
	}

	/**
	 * This and getGdByInx return null on any failure, including a null ITEM or a bad index.
	 */
	public String[] getScByInx(int inx) {
		String scenes[] = null;
		try {
			scenes = ITEM.get(inx).CSCENE;
		} catch (Exception e) {
			return scenes;
		}
		return scenes;
	}

	public String[] getGdByInx(int inx) {
		String products[] = null;
		try {
			products = ITEM.get(inx).CPRODUCT;
		} catch (Exception e) {
			return products;
		}
		return products;
	}

	/**
	 * 保留浮层广告
	 */
	public void remainFloatAd() {
		if (ITEM != null && ITEM.size() > 0) {
			List<DotItem> itemsToRemove = new ArrayList<DotItem>();
			for (DotItem cur_item : ITEM) {
				// Keeps only items whose type is 1; removals are collected first so ITEM is not
				// changed inside its own for-each loop.
				if (cur_item.type == 0 || cur_item.type != 1) {
					itemsToRemove.add(cur_item);
				}
			}

			if (itemsToRemove != null && itemsToRemove.size() > 0) {
				if (ITEM != null) {
					for (DotItem item : itemsToRemove) {
						ITEM.remove(item);
					}
				}
			}
		}
	}

	/**
	 * 保留场景广告
	 */
	public void remainSceneAd() {
		if (ITEM != null && ITEM.size() > 0) {
			List<DotItem> itemsToRemove = new ArrayList<DotItem>();
			for (DotItem cur_item : ITEM) {
				// Keeps only items whose type is 0.
				if (cur_item.type == 1 || cur_item.type != 0) {
					itemsToRemove.add(cur_item);
				}
			}

			if (itemsToRemove != null && itemsToRemove.size() > 0) {
				if (ITEM != null) {
					for (DotItem item : itemsToRemove) {
						ITEM.remove(item);
					}
				}
			}
		}
	}

	public DotItem getDotItemByInx(int inx) {
		DotItem item = null;
		try {
			item = ITEM.get(inx);
		} catch (Exception e) {
			return item;
		}
		return item;
	}

	private boolean hasBindAdInfo = false;

	public boolean isHasBindAdInfo() {
		return hasBindAdInfo;
	}

	/**
	 * For each VAL entry, every item whose first CSCENE entry equals its SC gets it; a later entry
	 * with the same SC overwrites an earlier one.
	 */
	public void bindAdInfo(AdInfo adInfo) {
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
			if (ITEM != null && ITEM.size() > 0) {
				for (AdValue av : adInfo.VAL) {
					for (int i = 0; i < ITEM.size(); i++) {
						if (av.SC != null
								&& ITEM.get(i).CSCENE[0].equals(av.SC)) {
							ITEM.get(i).adValue = av;

							LogUtils.de("SceneDot", i + ","
									+ ITEM.get(i).KFTS[0] + "~"
									+ ITEM.get(i).KFTS[1] + ":" + av.RS);
						}
					}
				}
				// Set once both lists are non-empty, even if no SC matched.
				hasBindAdInfo = true;
			}
		}
	}

	public AdValue getAdValue(int inx) {
		// Returns null for a null or empty ITEM or for an item that nothing was bound to.
		if (ITEM != null && ITEM.size() > 0 && ITEM.get(inx).adValue != null) {
			return ITEM.get(inx).adValue;
		} else {
			return null;
		}
	}
}
