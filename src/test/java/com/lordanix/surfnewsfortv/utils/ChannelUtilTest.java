/*
 * Tests the merge of the server's channel list with the stored one in ChannelUtil. In the merge,
 * stored channels keep their order, new ones are added and channels the server dropped are
 * removed. The tests also check compServerAndLocal, which must treat the same ids in any order as
 * unchanged. Channels are built with only an id and an index.
 */
package com.lordanix.surfnewsfortv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordanix.surfnewsfortv.beans.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

	private static Channel channel(long id, int index) {
		Channel channel = new Channel();
		channel.setChannelId(id);
		channel.setIndex(index);
		return channel;
	}

	/**
	 * Ids are compared as Arrays.toString text so a failure shows both orders.
	 */
	private static long[] ids(List<Channel> channels) {
		long[] ids = new long[channels.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = channels.get(i).getChannelId();
		}
		return ids;
	}

	/** The stored order wins for known channels; new ones take the server's index; gone ones go. */
	@Test
	public void serverListMergedWithStoredOrderThenOrdered() {
		// stored as the DB hands them back: 103, 101, 104 (localIndex not kept in the DB)
		ArrayList<Channel> local = new ArrayList<Channel>(Arrays.asList(channel(103, 2),
				channel(101, 0), channel(104, 3)));
		// 104 is missing from the server, so it must go; 102 is new, with server index 1.
		List<Channel> server = Arrays.asList(channel(101, 0), channel(102, 1), channel(103, 2));

		ArrayList<Channel> ordered = ChannelUtil.orderChannels(ChannelUtil.compareServerAndLocal(
				server, local));

		// 103 and 101 keep their stored order and 102 comes last.
		assertEquals(Arrays.toString(new long[] { 103, 101, 102 }), Arrays.toString(ids(ordered)));
	}

	@Test
	public void sameChannelsInAnyOrderAreNotChanged() {
		ArrayList<Channel> local = new ArrayList<Channel>(Arrays.asList(channel(102, 1),
				channel(101, 0)));
		// The same ids in another order count as unchanged.
		assertTrue(ChannelUtil.compServerAndLocal(Arrays.asList(channel(101, 0), channel(102, 1)),
				local));
		// Same size, but 103 replaces 102, so the lists differ.
		assertFalse(ChannelUtil.compServerAndLocal(Arrays.asList(channel(101, 0), channel(103, 1)),
				local));
		// A shorter server list also counts as changed.
		assertFalse(ChannelUtil.compServerAndLocal(Arrays.asList(channel(101, 0)), local));
	}
}
