/*
 * Single shared handler that loads remotes read from the serial port into an Organisation.
 * startHandling creates or reuses a SerialHandler, chooses a port, registers this handler as its
 * listener and sets busy once the port opens; any failure goes to retryStartHandling. While busy,
 * each pushed event is matched to a remote by serial, and an unknown remote is offered to the user
 * for numbering and then added. setOrganisation must come before startHandling, because event
 * handling and the validator both read organisation, and it is refused while busy until
 * finishHandling resets the flag.
 */
package com.evmenia.remoteapp.editor.serial.handler;

import static com.evmenia.remoteapp.editor.Application.printLine;
import static com.evmenia.remoteapp.editor.Application.setStatusLine;

import com.evmenia.remoteapp.editor.Activator;
import com.evmenia.remoteapp.editor.Application;
import com.evmenia.remoteapp.editor.ApplicationWorkbenchWindowAdvisor;
import com.evmenia.remoteapp.editor.editors.MultiPageEditor;
import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.Remote;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.serial.RemotePushedEvent;
import com.evmenia.remoteapp.editor.serial.RemoteSerialListener;
import com.evmenia.remoteapp.editor.serial.SerialHandler;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class RemoteSerialHandler implements RemoteSerialListener {

	/**
	 * Created eagerly; with the constructor private, getHandler always returns this one instance.
	 */
	private static RemoteSerialHandler handler = new RemoteSerialHandler();
	
	/**
	 * Static but set by the instance constructor; the inner validator is bound to the singleton,
	 * so it reads that instance's organisation.
	 */
	private static RemoteNumberValidator validator;
	private Organisation organisation;
	/**
	 * True from a successful startHandling until finishHandling; it gates setOrganisation,
	 * startHandling and event processing.
	 */
	private boolean busy = false;
	
	/**
	 * Created lazily on the first start and reused on later starts.
	 */
	private static SerialHandler serialHandler;
	
	private RemoteSerialHandler() {
		validator = new RemoteNumberValidator();
	}
	
	public static boolean setOrganisation(Organisation organisation) {
		// Refusing a change while busy keeps events and the validator working on the same
		// organisation.
		if (handler.busy) {
			printLine("Handler Busy!!!");
			return false;
		}
		handler.organisation = organisation;
		return true;
	}
	
	public static boolean startHandling() {
		if(!handler.busy) {
			if(serialHandler == null) {
				serialHandler = new SerialHandler();
			} else {
				// Clearing stops any earlier port and empties its listener list, so the add below
				// registers this handler exactly once.
				serialHandler.clear();
			}
			String port = Activator.getDefault().getPreferenceStore().getString("PORT");
			// A missing preference only prints a message; the detected port below may still supply
			// one.
			if(port == null) {
				printLine("Choose port");
			}
			String detectedPort = Application.findUSBSerialComPort();
			// A detected port wins whenever it differs, e.g. stored COM3 and detected COM5 gives
			// COM5.
			if(detectedPort != null && !detectedPort.equals(port)) {
				printLine("Given port = " + port + " and detected port = " + detectedPort);
				port = detectedPort;
			}
			serialHandler.addRemoteSerialListener(handler);
			try {
				// A false return, for a port in use or not serial, is a failure like the exceptions
				if (!serialHandler.startRunning(port)) {
					return retryStartHandling("Port Failure");
				}
				setStatusLine("Ready to capture remotes - Press any button on a remote!");
				// Set only after the port started, so any failure leaves busy false and a later
				// call can try again.
				handler.busy = true;
				return true;
			} catch (NoSuchPortException e) {
				e.printStackTrace();
				return retryStartHandling("Port Doesn't Exist");
			} catch (PortInUseException e) {
				e.printStackTrace();
				return retryStartHandling("Port In Use");
			} catch (UnsupportedCommOperationException e) {
				e.printStackTrace();
				return retryStartHandling("Port Failure");
			} catch (IOException e) {
				e.printStackTrace();
				return retryStartHandling("Port Failure");
			}
		} else {
			printLine("Serial Handler Was Busy");
			setStatusLine("Already capturing remotes!");
		}
		return false;
	}
	
	/**
	 * Logs the message and queues a status-line message and error dialog on the SWT display
	 * thread; returns false so callers can return it directly.
	 */
	private static boolean retryStartHandling(final String message) {
		printLine(message);
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				ApplicationWorkbenchWindowAdvisor.getStatusLineManager().setMessage(null, "Error loading remotes - " + message);
				MessageDialog.openError(null, "Error", "Problems starting loader - "+ message + 
						"\n Please make sure that the Nova Loader is plugged into your computer");
			}
		});
		return false;
	}
	
	public static RemoteSerialHandler getHandler() {
		return handler;
	}
	
	@Override
	public void remoteButtonPushed(RemotePushedEvent event) {
		// Events arriving while not capturing are logged and dropped.
		if(busy) {
			printLine("Been given remote event " + event + " & will work on it");
		} else {
			printLine("Been given remote event " + event + " & not going to work on it");
			return;
		}
		// Remotes are keyed by serial as a string, e.g. 1193046 becomes "1193046"; the lookup and
		// highest number are read on the calling thread before the UI work.
		final Remote remote = organisation.getRemotes().getWithSerial(event.getRemoteSerial() + "");
		final int maxRemoteNumber = organisation.getHighestRemoteNumber();
		if(remote == null) {
			final Remote newRemote = new Remote();
			newRemote.setSerial_number(event.getRemoteSerial() + "");
			// Status line and dialog are touched only inside asyncExec, which runs them on the
			// display thread rather than the serial event thread.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					ApplicationWorkbenchWindowAdvisor.getStatusLineManager().setMessage(null, "Remote <" + newRemote.getDescription() + "> with serial <" + newRemote.getSerial_number() + ">" + " is not loaded");
					String initialValue = "";
					// Suggests the next free number, e.g. highest 7 gives "8"; -1 leaves the field
					// empty.
					if(maxRemoteNumber > -1) {
						initialValue = (maxRemoteNumber+1) + "";
					}
					InputDialog dialog = new InputDialog(
							null,
							"Remote Number",
							"Enter a unique number for this remote",
							initialValue,
							validator);
					printLine("Going to load up " + remote + " & will work on it");
					// Only OK adds the remote, stores the entered number as its description and
					// marks the organisation modified; Cancel discards it.
					if(dialog.open() == InputDialog.OK) {
						newRemote.setDescription(dialog.getValue());
						organisation.getRemotes().add(newRemote);
						organisation.setStatus(StatusEnum.MODIFIED);
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						// Only an active MultiPageEditor is refreshed
						if (page.getActiveEditor() instanceof MultiPageEditor) {
							((MultiPageEditor) page.getActiveEditor()).refreshEditors();
						}
					}
				}
			});
		} else {
			// A known remote is only reported; nothing in the organisation changes.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					printLine("Remote <" + remote.getDescription() + "> with serial <" + remote.getSerial_number() + ">" + " is already loaded");
					ApplicationWorkbenchWindowAdvisor.getStatusLineManager().setMessage(null, "Remote <" + remote.getDescription() + "> with serial <" + remote.getSerial_number() + ">" + " is already loaded");
				}
			});
		}
	}
	
	public static boolean finishHandling() {
		// Nothing was started, so there is nothing to stop and the call still succeeds.
		if(!handler.busy) {
			return true;
		}
		// Clearing closes the port and empties the listener list before the flag is reset.
		serialHandler.clear();
		serialHandler.removeRemoteSerialListener(handler);
		handler.busy = false;
		return true;
	}
	
	/**
	 * Checks in order: null, an existing remote with that exact text, then an integer of at least
	 * 1; e.g. "0" is rejected as not greater than 0 and "abc" as not a number, and a null return
	 * means valid.
	 */
	class RemoteNumberValidator implements IInputValidator {

		@Override
		public String isValid(String newText) {
			if (newText == null)
				return "You must enter a number";
			Remote remote = organisation.getRemotes().getWithRemoteNumber(newText);
			if(remote != null)
				return "A remote with that number already exists";
			try {
				int number = Integer.parseInt(newText);
				if(number < 1)
					return "The remote number must be greater than 0";
			} catch(NumberFormatException e) {
				return newText + " is not a number";
			}
			return null;
		}
	}
}
