/*
 * Callback that receives each decoded remote press as a RemotePushedEvent.
 */
package com.evmenia.remoteapp.editor.serial;

public interface RemoteSerialListener {

	public void remoteButtonPushed(RemotePushedEvent event);
}
