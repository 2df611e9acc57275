/*
 * Holds one static channel list, null until setListC stores a fresh copy of its argument and
 * returns that copy.
 */
package com.lordanix.surfnewsfortv.beans;

import java.util.ArrayList;
import java.util.List;

public class PicList {
private static List<Channel> lChannel;

	public static List<Channel> getListC() {
		return lChannel;
	}

	public static List<Channel> setListC(List<Channel> lChannel) {
		PicList.lChannel = new ArrayList<Channel>();
		PicList.lChannel.addAll(lChannel);
		return PicList.lChannel ;
	}
}
