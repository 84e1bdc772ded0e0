package com.evmenia.remoteapp.editor.serial;

import static com.evmenia.remoteapp.editor.Application.printLine;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

public class SerialHandler implements SerialPortEventListener, Runnable {

	private String portName;
	private SerialPort serialPort = null;
	private InputStream inputStream;
	private List<RemoteSerialListener> remoteSerialListeners;

	private short[] serialBytes = new short[8];
	private int counter = 0;
	private int serial, button;

	Thread readThread;

	// Build a serial handler object and initialise the list of remote serial listeners
	public SerialHandler() {
		serialBytes = new short[8];
		counter = 0;
		remoteSerialListeners = new ArrayList<RemoteSerialListener>();
	}

	// Add & delete a remote serial listener from this object
	public boolean addRemoteSerialListener(RemoteSerialListener listener) {
		return remoteSerialListeners.add(listener);
	}
	public boolean removeRemoteSerialListener(RemoteSerialListener listener) {
		return remoteSerialListeners.remove(listener);
	}
	
	// Tell the listener that there was a remote pushed
	private void fireRemoteEvent(int remoteSerial, int button) {
		if (remoteSerialListeners.size() > 0) {
			RemotePushedEvent event = new RemotePushedEvent(remoteSerial, button);
			for (RemoteSerialListener listener : remoteSerialListeners) {
				printLine("Dispatched remote event to " + listener);
				listener.remoteButtonPushed(event);
			}
			printLine("Done");
		}
	}
	
	// Create serialPort object, initialise port and set event listener object for handling events
	public boolean startRunning(String port) throws NoSuchPortException, PortInUseException,
			UnsupportedCommOperationException, IOException {

		this.portName = port;
		CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
		if (portIdentifier.isCurrentlyOwned()) {
			printLine("Error: Port is currently in use");
			return false;
		}
		// Waits up to 2000 ms for ownership of the port.
		CommPort commPort = portIdentifier.open(this.getClass().getName(), 2000);

		if (commPort instanceof SerialPort) {
			this.serialPort = (SerialPort) commPort;
			try {
				serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
				this.inputStream = serialPort.getInputStream();
			}
			catch (UnsupportedCommOperationException | IOException e) {
				// Close the port again, so a later start can open it
				commPort.close();
				serialPort = null;
				throw e;
			}
			// Clear input buffer
			byte[] readBuffer = new byte[20];
			try {
				while (inputStream.available() > 0) {
					inputStream.read(readBuffer, 0, readBuffer.length);
				}
			}
			catch (IOException e) {
				printLine("Exception " + e + " trying to clear input stream");
			}
			// Set event listener for serial port events
			try {
				serialPort.addEventListener(this);
			}
			catch (TooManyListenersException tme) {
				tme.printStackTrace();
				stopRunning();
				return false;
			}

			serialPort.notifyOnDataAvailable(true);
			printLine("Ready");

			// Start thread with no events
			readThread = new Thread(this, "SerialHandler");
			readThread.start();
			return true;
		}
		printLine("Error: Only serial ports are handled.");
		commPort.close();
		return false;
	}

	@Override
	// Serial events in here
	public void serialEvent(SerialPortEvent event) {

		switch (event.getEventType()) {
			// If some serial data is available i.e remote button was pressed
			case SerialPortEvent.DATA_AVAILABLE :
				byte[] readBuffer = new byte[20];
				int numBytes = 0;

				// Read the events from the buffer
				try {
					while (inputStream.available() > 0) {
						numBytes = inputStream.read(readBuffer, 0, readBuffer.length);

						// Every byte of each read is taken in turn: a frame begins at a byte of 90;
						// bytes before that are dropped, and later bytes append until the 8 slots are full.
						for (int index = 0; index < numBytes; index++) {
							if ((counter == 0 && readBuffer[index] == 90) || counter > 0) {
								// If its a valid byte sequence then store it in an array
								serialBytes[counter++] = (short) (0xFF & readBuffer[index]);
							}

							// If a full frame starting with 90 and ending with 221 was read
							if (counter > 7 && serialBytes[0] == 90 && serialBytes[7] == 221) {

								serial = 0;
								// Bytes 1 to 3 make up the remote serial number
								serial |= serialBytes[1] << 16;
								serial |= serialBytes[2] << 8;
								serial |= serialBytes[3];

								// Assign appropriate integer to button to be referred later
								switch (serialBytes[4]) {
									case 32 :
										button = 1;
										break;
									case 64 :
										button = 2;
										break;
									case 128 :
										button = 3;
										break;
									case 16 :
										button = 4;
										break;
									default :
										button = 0; // unrecognised button
								}

								printLine("Remote [" + serial + "] and button [" + button + "]");

								// Now we have obtained the remote serial number and which button was pressed, fire this event
								fireRemoteEvent(serial, button);

								// Reset only after dispatch, so a listener sees the counter still at the
								// full frame length.
								counter = 0;
							}
							else if (counter >= serialBytes.length) {
								// A full frame was read but it was not valid, start over
								counter = 0;
							}
						}
					}
				}
				catch (IOException e) {

				}

		}

	}

	// Keep a thread alive for a while; the data itself arrives through serialEvent
	public void run() {
		try {
			// Only sleeps for 20 seconds and then ends; reading continues through serialEvent
			// after this thread exits.
			Thread.sleep(20000);
		}
		catch (InterruptedException e) {
		}
	}

	// Stop the thread, close the serial port and reset the read state
	public void stopRunning() {

		if (readThread != null && readThread.isAlive()) {
			// Thread.stop is deprecated and interrupts the thread at an arbitrary point.
			readThread.stop();
		}
		// Close the serial port
		if (serialPort != null) {
			// The listener is removed before the stream closes so no serialEvent reads from a
			// closed stream.
			serialPort.removeEventListener();
			try {
				inputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			inputStream = null;
			serialPort.close();
			serialPort = null;
		}
		readThread = null;
		this.serialBytes = new short[8];
		this.counter = 0;
	}
	
	// Cleanup the handler
	public void clear() {
		// Also forgets every listener, so a later start must add them again.
		stopRunning();
		remoteSerialListeners.clear();
	}
}
