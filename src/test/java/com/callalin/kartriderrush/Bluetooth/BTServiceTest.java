package com.callalin.kartriderrush.Bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.UnityLog;
import com.callalin.kartriderrush.core.AsyncRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BTServiceTest.ListeningAdapter.class)
public class BTServiceTest {
	private static final String HOST = "00:11:22:33:44:55";

	/** Hands the test each server socket that the service listens on, so that a peer can connect. */
	@Implements(BluetoothAdapter.class)
	public static class ListeningAdapter extends ShadowBluetoothAdapter {
		static final BlockingQueue<BluetoothServerSocket> servers = new LinkedBlockingQueue<BluetoothServerSocket>();

		@Implementation
		@Override
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			BluetoothServerSocket server = super.listenUsingRfcommWithServiceRecord(name, uuid);
			servers.add(server);
			return server;
		}
	}

	private KartRiderRushActivity game;

	@Before
	public void startGame() {
		// An activity of an earlier test may have left its instance, whose receiver Robolectric
		// has already dropped, so unuse() would fail on it.
		BTService.instance = null;
		ListeningAdapter.servers.clear();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setAddress(HOST);
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	@After
	public void stopGame() {
		if (BTService.instance != null) {
			BTService.instance.stop();
		}
		BTService.unuse();
	}

	private BluetoothSocket peerConnects(String address) throws Exception {
		BluetoothServerSocket server = ListeningAdapter.servers.poll(5, TimeUnit.SECONDS);
		assertNotNull("the service listens on no socket", server);
		BluetoothSocket socket = shadowOf(server).deviceConnected(ShadowBluetoothDevice.newInstance(address));
		assertTrue(UnityLog.waitFor("NetHelper.ConnectionSuccess(" + address.hashCode() + ")"));
		return socket;
	}

	private static void send(BluetoothSocket socket, int type, int sender, byte... data) throws IOException {
		ByteBuffer frame = ByteBuffer.allocate(6 + data.length);
		frame.put((byte) (5 + data.length)).put((byte) type).putInt(sender).put(data);
		shadowOf(socket).getInputStreamFeeder().write(frame.array());
		shadowOf(socket).getInputStreamFeeder().flush();
	}

	private static byte[] receive(BluetoothSocket socket) throws Exception {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		for (int i = 0; i < 100 && in.available() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue("nothing was sent", in.available() > 0);
		byte[] frame = new byte[in.read()];
		for (int n = 0; n < frame.length;) {
			n += in.read(frame, n, frame.length - n);
		}
		return frame;
	}

	private static byte[] header(int type, int sender, byte... data) {
		return ByteBuffer.allocate(5 + data.length).put((byte) type).putInt(sender).put(data).array();
	}

	@Test
	public void hostHearsAPeerAndAnswersIt() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BluetoothSocket peer = peerConnects("AA:BB:CC:DD:EE:01");
		int peerId = "AA:BB:CC:DD:EE:01".hashCode();

		send(peer, 0, peerId, (byte) 1, (byte) 2, (byte) 3);
		assertTrue(UnityLog.waitFor("NetHelper.ProcessPacket(" + peerId + "|AQID\n)"));

		BTService.instance.sendPacket(new byte[] {9, 8}, 2, peerId);
		assertArrayEquals(header(0, HOST.hashCode(), (byte) 9, (byte) 8), receive(peer));

		// Once listening stops, Unity's web requests (AsyncTasks) run again.
		game.StopListen();
		AsyncRunnable request = new AsyncRunnable(new HttpGet("http://127.0.0.1:1/"));
		request.run();
		for (int i = 0; i < 100 && request.getWWWAsyncTask().getStatusOrdinal() != 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, request.getWWWAsyncTask().getStatusOrdinal());
	}

	@Test
	public void framesArriveWholeAcrossReadsAndShortOnesAreDropped() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BluetoothSocket peer = peerConnects("AA:BB:CC:DD:EE:01");
		int peerId = "AA:BB:CC:DD:EE:01".hashCode();
		OutputStream wire = shadowOf(peer).getInputStreamFeeder();

		// Under the 5-byte header: dropped. Then a frame whose payload comes after the service
		// has read the head.
		wire.write(new byte[] {3, 0, 1, 2});
		wire.write(6);
		wire.write(header(0, peerId));
		wire.flush();
		InputStream read = peer.getInputStream();
		for (int i = 0; i < 100 && read.available() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, read.available());
		wire.write(9);
		wire.flush();
		assertTrue(UnityLog.waitFor("NetHelper.ProcessPacket(" + peerId + "|CQ==\n)"));
		int packets = 0;
		for (String message : UnityLog.messages()) {
			packets += message.startsWith("NetHelper.ProcessPacket(") ? 1 : 0;
		}
		assertEquals(1, packets);
	}

	@Test
	public void hostRelaysOnlyProxiedBroadcastsAndNotToTheirSender() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BluetoothSocket a = peerConnects("AA:BB:CC:DD:EE:01");
		BluetoothSocket b = peerConnects("AA:BB:CC:DD:EE:02");
		int aId = "AA:BB:CC:DD:EE:01".hashCode();

		// A normal packet is for the host alone; a proxied one goes on to B as normal, not back to A.
		send(a, 0, aId, (byte) 4);
		assertTrue(UnityLog.waitFor("NetHelper.ProcessPacket(" + aId + "|BA==\n)"));
		send(a, 1, aId, (byte) 5);
		assertTrue(UnityLog.waitFor("NetHelper.ProcessPacket(" + aId + "|BQ==\n)"));
		assertArrayEquals(header(0, aId, (byte) 5), receive(b));

		// The host's own broadcast reaches every peer as normal: it is the first thing A gets.
		BTService.instance.broadcast(new byte[] {6}, 1);
		assertArrayEquals(header(0, HOST.hashCode(), (byte) 6), receive(a));
		assertArrayEquals(header(0, HOST.hashCode(), (byte) 6), receive(b));

		game.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UnityLog.messages().contains("NetHelper.PeerDisconnected(" + aId + ")"));
	}

	@Test
	public void aPayloadTooLongForTheLengthByteIsRefusedAndTheNextArrivesWhole() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BluetoothSocket peer = peerConnects("AA:BB:CC:DD:EE:01");
		int peerId = "AA:BB:CC:DD:EE:01".hashCode();

		BTService.instance.sendPacket(new byte[251], 251, peerId);
		BTService.instance.sendPacket(new byte[] {9}, 1, peerId);
		assertArrayEquals(header(0, HOST.hashCode(), (byte) 9), receive(peer));
	}

	@Test
	public void appStartAfterStartAndListenKeepsBothRunning() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BTService.instance.onAppStart();
		peerConnects("AA:BB:CC:DD:EE:01");
	}

	@Test
	public void aServiceWithoutAHandlerListens() throws Exception {
		BTService.unuse();
		BTService.use(game);
		BTService.instance.start();
		BTService.instance.startListen();
		peerConnects("AA:BB:CC:DD:EE:01");
	}

	@Test
	public void stopListenClosesTheServerSocketItWaitsOn() throws Exception {
		BTService.instance.start();
		game.StartListen();
		BluetoothServerSocket server = ListeningAdapter.servers.poll(5, TimeUnit.SECONDS);
		game.StopListen();
		for (int i = 0; i < 20 && !(Boolean) ReflectionHelpers.getField(shadowOf(server), "closed"); i++) {
			Thread.sleep(50);
		}
		assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(server), "closed"));
	}

	private void found(String address, String name, int deviceClass) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, deviceClass)));
		game.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void availableServersListsOnlyGamePhones() throws Exception {
		BTService.instance.start();
		game.Discover();
		found("AA:BB:CC:DD:EE:01", "KartRiderRush:Ann", BluetoothClass.Device.PHONE_SMART);
		found("AA:BB:CC:DD:EE:02", "Headset", BluetoothClass.Device.PHONE_SMART);
		found("AA:BB:CC:DD:EE:03", "KartRiderRush:Laptop", BluetoothClass.Device.COMPUTER_LAPTOP);
		found("AA:BB:CC:DD:EE:04", null, BluetoothClass.Device.PHONE_SMART);
		int annId = "AA:BB:CC:DD:EE:01".hashCode();
		assertEquals(annId + "\nAnn\n", game.AvailableServers());

		assertFalse(BTService.instance.connect("AA:BB:CC:DD:EE:02".hashCode()));

		// Robolectric's devices hand out one socket without a remote end: give it Ann's.
		BluetoothServerSocket annListens = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("Ann", UUID.randomUUID());
		BluetoothSocket ann = shadowOf(annListens).deviceConnected(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01"));
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", ann);
		game.Connect(annId);
		assertTrue(UnityLog.waitFor("NetHelper.ConnectionSuccess(" + annId + ")"));

		// A client's broadcast goes to the host as a proxy packet.
		BTService.instance.broadcast(new byte[] {7}, 1);
		assertArrayEquals(header(1, HOST.hashCode(), (byte) 7), receive(ann));
	}
}
