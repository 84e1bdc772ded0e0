/*
 * Builds a workbench preference page whose drop-down lists every serial port the RXTX library
 * reports, and saves the chosen port name under the key PORT in the plugin's preference store.
 * When Application.runningInTestEnvironment is true, it adds a second drop-down, saved under
 * SERVER, filled from a fixed table of labels and hosts. init must run before the field editors
 * are created, because they load and store their values through the store it sets.
 */
package com.evmenia.remoteapp.editor.preferencepage;

import com.evmenia.remoteapp.editor.Activator;
import com.evmenia.remoteapp.editor.Application;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class G2LoaderPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Overwritten on each getPortNames call and left holding the last identifier enumerated.
	 */
	CommPortIdentifier 				portId;			// used to identify port
	Enumeration<CommPortIdentifier>	portList;			// used to search for serial port
	SerialPort						serialPort;			// used to select a serial port


	public G2LoaderPreferencePage() {
		super();
	}

	public G2LoaderPreferencePage(int style) {
		super(style);
	}

	public G2LoaderPreferencePage(String title, int style) {
		super(title, style);
	}

	public G2LoaderPreferencePage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	@Override
	protected void createFieldEditors() {
		// ComboFieldEditor takes rows of {label, value}, and each port name is used for both, so
		// the saved preference is the port name itself. With no serial ports the list is empty.
		addField(new ComboFieldEditor("PORT", 
				                                                   "Serial Port", getPortNames(),
				                                                   getFieldEditorParent()));
		if (Application.runningInTestEnvironment) {
			addField(new ComboFieldEditor("SERVER", 
                                                                       "Server", getServerNames(),
                                                                       getFieldEditorParent()));
			
		}
	}
	
	
	/**
	 * Returns a list of server names
	 * @return server names
	 */
	private String[][] getServerNames() {
		// server names for display, with their hosts
		final String[][] servernames = { { "Main Comb Connect Site"   , "service-main.example"},
				 					     { "Test Server (Futura)"     , "service-test.example/api"},
				 						 { "Staging Server"           , "service-staging.example" },
				 						 { "Java Test Server"         , "service-dev.example/api" }};

		// The first entry of each row is shown, and the second, the host, is the value stored
		// under SERVER.
		return servernames;
	}

	/**
	 * Returns a list of port names
	 * @return serial port names
	 */
	private String[][] getPortNames() {
		
		int i;
		
		portList  = CommPortIdentifier.getPortIdentifiers();
		List<String[]> list = new ArrayList<String[]>();
		
		while (portList.hasMoreElements()) {
			portId = portList.nextElement();
			// getPortIdentifiers also yields ports that are not serial, and those are skipped
			// here.
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				String name = portId.getName();
				String[] portDetails = { name, name };
				list.add(portDetails);
			}
		}
		
		int size = list.size();
		String[][] names = new String[size][2];
		
		for (i=0; i<size; i++)
			names[i] = list.get(i);
		
		return names;
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Comb Nova Loader Preferences");
	}



}
