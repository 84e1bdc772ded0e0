/*
 * Carries one decoded remote press, a serial number and a button code, set in the constructor and
 * only read afterwards.
 */
package com.evmenia.remoteapp.editor.serial;

public class RemotePushedEvent {

	private int remoteSerial;
	private int remoteButton;
	
	public RemotePushedEvent(int remoteSerial, int button) {
		this.remoteSerial = remoteSerial;
		this.remoteButton = button;
	}
	
	public int getRemoteSerial() {
		return remoteSerial;
	}
	
	public int getRemoteButton() {
		return remoteButton;
	}
}
