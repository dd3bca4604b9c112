/*
 * Checks how Utils.JSonParser turns the social server's JSON replies into rows of number,
 * nickname, thumbnail URL and a type flag, and that Utils.CopyStream copies a stream whole. A
 * friendList call merges the friend reply (flag 1) with the invite reply (flag 2); a nonzero
 * ResultCode on every reply, an unknown operation or empty text gives null.
 */
package com.callalin.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private static final String PHOTO = "http://photo.social.example/ShowUserThumbnail.nhs?Key=";

	/**
	 * Builds one list entry; friend(1, "Bo", 11) gives
	 * {"FriendNexonSN":1,"FriendNickName":"Bo","ProfileImageKey":11}.
	 */
	private static String friend(int sn, String nick, int key) {
		return "{\"FriendNexonSN\":" + sn + ",\"FriendNickName\":\"" + nick + "\",\"ProfileImageKey\":" + key + "}";
	}

	@Test
	public void friendRowsAndStreamCopy() {
		String[][] found = Utils.JSonParser("addFriend", "{\"ResultCode\":0,\"FindFriendInfoList\":"
				+ "[{\"NexonSN\":5,\"NickName\":\"Ann\",\"ProfileImageKey\":9}]}", "");
		assertArrayEquals(new String[][] { { "5", "Ann", PHOTO + "9&Size=50", "1" } }, found);

		String friends = "{\"ResultCode\":0,\"FriendInfoList\":[" + friend(1, "Bo", 11) + "]}";
		String invites = "{\"ResultCode\":0,\"InviteInfoList\":[" + friend(2, "Cy", 12) + "," + friend(3, "Di", 13) + "]}";
		// Friends come first, then invites in their order; key 12 becomes PHOTO + "12&Size=50".
		assertArrayEquals(new String[][] { { "1", "Bo", PHOTO + "11&Size=50", "1" },
				{ "2", "Cy", PHOTO + "12&Size=50", "2" }, { "3", "Di", PHOTO + "13&Size=50", "2" } },
				Utils.JSonParser("friendList", friends, invites));

		assertArrayEquals(new String[][] { { "2", "Cy", PHOTO + "12&Size=50", "1" },
				{ "3", "Di", PHOTO + "13&Size=50", "1" } }, Utils.JSonParser("inviteList", invites, ""));

		// 2500 bytes with only the last one nonzero, so a copy that stops short fails the
		// comparison.
		byte[] data = new byte[2500];
		data[2499] = 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void failedResultsAndUnknownOperationsGiveNull() {
		String failed = "{\"ResultCode\":3,\"Message\":\"no session\"}";
		assertNull(Utils.JSonParser("addFriend", failed, ""));
		assertNull(Utils.JSonParser("friendList", failed, failed));
		assertNull(Utils.JSonParser("inviteList", failed, ""));
		assertNull(Utils.JSonParser("blockList", "{\"ResultCode\":0}", ""));
		assertNull(Utils.JSonParser("friendList", "", ""));
	}

	@Test
	public void friendListKeepsTheListThatCameBackWhenTheOtherFailed() {
		String failed = "{\"ResultCode\":3,\"Message\":\"no session\"}";
		// When one of the two replies failed, the rows of the other still come back rather than
		// null.
		assertArrayEquals(new String[][] { { "1", "Bo", PHOTO + "11&Size=50", "1" } }, Utils.JSonParser("friendList",
				"{\"ResultCode\":0,\"FriendInfoList\":[" + friend(1, "Bo", 11) + "]}", failed));
		assertArrayEquals(new String[][] { { "2", "Cy", PHOTO + "12&Size=50", "2" } }, Utils.JSonParser("friendList",
				failed, "{\"ResultCode\":0,\"InviteInfoList\":[" + friend(2, "Cy", 12) + "]}"));
	}
}
