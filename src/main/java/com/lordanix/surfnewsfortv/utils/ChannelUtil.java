package com.lordanix.surfnewsfortv.utils;

import com.lordanix.surfnewsfortv.beans.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 频道列表工具：合并服务器与本地频道、排序、比较
 */
public class ChannelUtil {
	/**
	 * Tag for the LogUtils calls below.
	 */
	private static final String TAG = ChannelUtil.class.getSimpleName();

	/**
	 * Sorts by localIndex, then by the server index. Collections.sort is stable, so channels equal
	 * on both keep the order they came in.
	 */
	private static final Comparator<Channel> CHANNEL_ORDER = new Comparator<Channel>() {
		@Override
		public int compare(Channel lhs, Channel rhs) {
			int result = compareInt(lhs.getLocalIndex(), rhs.getLocalIndex());
			if (result == 0) {
				result = compareInt(lhs.getIndex(), rhs.getIndex());
			}
			return result;
		}
	};

	/**
	 * Explicit comparison rather than lhs - rhs: localIndex can be Integer.MAX_VALUE, and
	 * MAX_VALUE minus a negative index overflows to a negative result.
	 */
	private static int compareInt(int lhs, int rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	/**
	 * 合并服务器频道与本地频道。服务器决定有哪些频道（本地有而服务器没有的频道被丢弃），
	 * 每个频道使用服务器返回的对象（名称、图标等为最新）。
	 * <p>
	 * A channel the user already has keeps its stored position: its localIndex when one is set,
	 * otherwise its position in the stored list (the database keeps no localIndex and hands rows
	 * back in the order they were written, which is the order orderChannels produced). A channel
	 * new to the user takes the server's index as its localIndex.
	 *
	 * @param serverChannels
	 *            频道列表（服务器）
	 * @param localChannels
	 *            频道列表（本地数据库），可为空
	 * @return 合并后的频道，顺序未排，交给 orderChannels 排序
	 */
	public static List<Channel> compareServerAndLocal(List<Channel> serverChannels,
			ArrayList<Channel> localChannels) {
		List<Channel> result = new ArrayList<Channel>();
		if (serverChannels == null) {
			return result;
		}
		for (Channel server : serverChannels) {
			if (server == null || result.contains(server)) {
				// Channel.equals compares channelId and surfCode; a repeated entry is kept once.
				continue;
			}
			// The local object is only read for its position; the server object is the one
			// returned, so its fields win.
			int localPos = localChannels == null ? -1 : localChannels.indexOf(server);
			if (localPos >= 0) {
				Channel local = localChannels.get(localPos);
				// Integer.MAX_VALUE marks a channel with no localIndex. Example: an unindexed
				// channel at position 2 of the stored list gets localIndex 2.
				int stored = local.getLocalIndex() != Integer.MAX_VALUE ? local.getLocalIndex()
						: localPos;
				server.setLocalIndex(stored);
			} else {
				// Example: a new channel with server index 5 gets localIndex 5; if a stored
				// channel also has 5, the server index decides the order between them.
				server.setLocalIndex(server.getIndex());
				LogUtils.LOGD(TAG, "new channel: id = " + server.getChannelId() + ", name = "
						+ server.getName() + ", index = " + server.getIndex());
			}
			result.add(server);
		}
		LogUtils.LOGD(TAG, "compareServerAndLocal: server = " + serverChannels.size()
				+ ", local = " + (localChannels == null ? 0 : localChannels.size())
				+ ", combined = " + result.size());
		return result;
	}

	/**
	 * 频道排序，用于显示与保存：先按 localIndex，再按服务器 index。
	 *
	 * @return 新的有序列表；参数为空时返回空列表
	 */
	public static ArrayList<Channel> orderChannels(List<Channel> channels) {
		ArrayList<Channel> ordered = new ArrayList<Channel>();
		if (channels != null) {
			ordered.addAll(channels);
			Collections.sort(ordered, CHANNEL_ORDER);
		}
		return ordered;
	}

	/**
	 * 比较两个频道列表是否包含相同的频道（Channel.equals，不计顺序）。
	 * A null list counts as empty.
	 *
	 * @return true 表示频道相同（未变化）
	 */
	public static boolean compServerAndLocal(List<Channel> serverChannels,
			ArrayList<Channel> localChannels) {
		int serverSize = serverChannels == null ? 0 : serverChannels.size();
		int localSize = localChannels == null ? 0 : localChannels.size();
		if (serverSize != localSize) {
			LogUtils.LOGD(TAG, "compServerAndLocal: size changed " + localSize + " -> "
					+ serverSize);
			return false;
		}
		// Two empty or null lists count as unchanged. Past this point both lists are non-null,
		// because their sizes are equal and not zero.
		if (serverSize == 0) {
			return true;
		}
		// Duplicates are not counted: with equal sizes, [A, A, B] and [A, B, B] compare as the
		// same.
		boolean same = localChannels.containsAll(serverChannels)
				&& serverChannels.containsAll(localChannels);
		LogUtils.LOGD(TAG, "compServerAndLocal: same = " + same);
		return same;
	}
}
