/*
 * Tests SerialHandler against a loader script started once for the class on a pseudo serial port
 * in a temporary folder. The script links the port the handler opens to a device file the tests
 * write to, either with raw bytes through send or with a press command through loader. Listeners
 * put each RemotePushedEvent into a blocking queue, so each check waits up to a timeout for an
 * event or for its absence.
 */
package com.evmenia.remoteapp.editor.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** On the Nova Loader stand-in of stubs/ (socat) */
public class SerialHandlerTest {

	private static final String LOADER = "stubs/novaloader/novaloader.sh";
	private static Path port;
	private static Path device;

	private static void loader(String... arguments) throws Exception {
		// The first two slots hold bash and the script path, and the arguments follow from index
		// 2.
		String[] command = new String[arguments.length + 2];
		command[0] = "bash";
		command[1] = LOADER;
		System.arraycopy(arguments, 0, command, 2, arguments.length);
		// inheritIO shows the script's output in the test log; a nonzero exit fails the test at
		// once.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@BeforeClass
	public static void startLoader() throws Exception {
		Path folder = Files.createTempDirectory("novaloader");
		port = folder.resolve("ttyLOADER");
		device = folder.resolve("loader");
		// The port is not under /dev, so the gnu.io library is told of it
		System.setProperty("gnu.io.rxtx.SerialPorts", port.toString());
		loader("start", port.toString(), device.toString());
	}

	@AfterClass
	public static void stopLoader() throws Exception {
		loader("stop", device.toString());
	}

	/** Writes the bytes at once, so they arrive together */
	private static void send(int... bytes) throws Exception {
		byte[] buffer = new byte[bytes.length];
		for (int index = 0; index < bytes.length; index++) {
			buffer[index] = (byte) bytes[index];
		}
		try (FileOutputStream out = new FileOutputStream(device.toFile())) {
			out.write(buffer);
		}
		// The pause gives the handler time to read the bytes before the next write or check.
		Thread.sleep(300);
	}

	@Test
	public void aFramedPressIsReportedAndOthersAreNot() throws Exception {
		BlockingQueue<RemotePushedEvent> events = new LinkedBlockingQueue<>();
		SerialHandler handler = new SerialHandler();
		handler.addRemoteSerialListener(events::add);
		assertTrue(handler.startRunning(port.toString()));

		// Neither of these two byte runs may produce an event; the one-second poll below checks
		// that nothing but the press arrives.
		send(91, 0x12, 0x34, 0x56, 32, 0, 0, 221);
		send(90, 0x12, 0x34, 0x56, 32, 0, 0, 220);
		loader("press", "1193046", "3", device.toString());
		RemotePushedEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(1193046, event.getRemoteSerial());
		assertEquals(3, event.getRemoteButton());
		assertNull("only the framed press is reported", events.poll(1, TimeUnit.SECONDS));

		// Stopping closes the port, so a second capture can open it again
		handler.stopRunning();
		// This start can succeed only if stopRunning released the port.
		assertTrue(handler.startRunning(port.toString()));
		loader("press", "500", "4", device.toString());
		assertEquals(4, events.poll(5, TimeUnit.SECONDS).getRemoteButton());
		handler.clear();
	}

	@Test
	public void quickPressesThatArriveTogetherAreEachReported() throws Exception {
		BlockingQueue<RemotePushedEvent> events = new LinkedBlockingQueue<>();
		SerialHandler handler = new SerialHandler();
		handler.addRemoteSerialListener(events::add);
		assertTrue(handler.startRunning(port.toString()));

		// Three presses, 24 bytes, more than one read of 20
		send(90, 0, 0, 1, 32, 0, 0, 221, 90, 0, 0, 2, 64, 0, 0, 221, 90, 0, 0, 3, 16, 0, 0, 221);
		for (int serial = 1; serial <= 3; serial++) {
			RemotePushedEvent event = events.poll(5, TimeUnit.SECONDS);
			assertEquals(serial, event.getRemoteSerial());
			assertEquals(serial == 3 ? 4 : serial, event.getRemoteButton());
		}
		handler.clear();
	}
}
