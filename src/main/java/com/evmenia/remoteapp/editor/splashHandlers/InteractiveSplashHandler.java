package com.evmenia.remoteapp.editor.splashHandlers;

import com.evmenia.remoteapp.editor.Activator;
import com.evmenia.remoteapp.editor.Application;
import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.OrganisationModel;
import com.evmenia.remoteapp.editor.model.Organisations;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;

import java.util.Collections;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.splash.AbstractSplashHandler;

/**
 * A splash handler that shows a login form on the splash screen and
 * blocks until the user has been authenticated.
 * 
 */
public class InteractiveSplashHandler extends AbstractSplashHandler 
{
	/** String representation of NO */
	private static final String NO = "NO";

	/** Identifier for Proxy Port field in PreferenceStore */
	private static final String PROXY_PORT = "PROXY_PORT";

	/** Identifier for Proxy Address field in PreferenceStore */
	private static final String PROXY_ADDRESS = "PROXY_ADDRESS";

	/** String representation of YES */
	private static final String YES = "YES";

	/** Identifier for Use Proxy field in PreferenceStore */
	private static final String USE_PROXY = "USE_PROXY_1";

	/** Indent to show text labels */
	private static final int F_LABEL_HORIZONTAL_INDENT = 275;

	/** Width of cancel and ok buttons */
	private static final int F_BUTTON_WIDTH_HINT = 80;

	/** Width for input fields */
	private static final int F_TEXT_WIDTH_HINT = 175;

	/** Number of columns to show */
	private static final int F_COLUMN_COUNT = 3;

	/** Internal list of organisations */
	private Organisations organisations;

	/** Composite covering Login UI */
	private Composite fCompositeLogin;

	/** Input field for username */
	private Text fTextUsername;

	/** Input field for Comb Code */
	private Text fTextCombCode;

	/** Input field for password */
	private Text fTextPassword;

	/** Checkbox for Load Customers field */
	private Button fButtonLoadCustomers;

	/** Button to signify acceptance of current field values */
	private Button fButtonOK;

	/** Button to cancel operation */
	private Button fButtonCancel;

	/** Customer Select ComboBox */
	private Combo customerCombo;

	/** Label for customer Select ComboBox */
	private Label customerLabel;

	/** Label for Comb Code field */
	private Label fLabelCombCode;

	/** Label for Password field */
	private Label fLabelPassword;

	/** Label for Username field */
	private Label fLabelUsername;

	/** Label for comb version */
	private Label fLabelVersion;

	/** Label for Load Customers checkbox */
	private Label fLabelLoadCustomers;

	/** Indicates whether or not the user has been authenticated */
	private boolean fAuthenticated;

	/** Label to display when working */
	private Label progressLabel;

	/** Progress bar displayed when working */
	private ProgressBar progressBar;

	/** Text foreground colour */
	private Color textColour;

	/** Label for Use Proxy checkbox */
	private Label fLabelUseProxy;

	/** Checkbox to use proxy settings */
	private Button fButtonUseProxy;

	/** Label for proxy address */
	private Label fLabelProxyAddress;

	/** Input field for proxy address */
	private Text fTextProxyAddress;

	/** Label for proxy port */
	private Label fLabelProxyPort;

	/** Input field for proxy port */
	private Text fTextProxyPort;

	/** flag holding whether customer has been selected */
	private boolean haveSelectedCustomer = false;

	/** Label for button to finish selection of customer (when login complete) */
	private static final String OK_BUTTON_GET_CUSTOMERS = "Proceed";

	/** Label for button to press to login to comb */
	private static final String OK_BUTTON_LOGIN = "Login";

	/** Default value for this variable indicating that login has not been called */
	private volatile int loginStatus = -1;

	/** Current text to display when logging in */
	private String progressText;

	/** Flag to indicate whether the splash screen needs to present a customer select screen */
	private boolean needToSelectCustomer;

	/**
	 * Create splash screen object and initialise member variables to defaults
	 */
	public InteractiveSplashHandler() 
	{
		Application.printLine("Starting product splash");
		fCompositeLogin = null;
		fTextUsername = null;
		fTextCombCode = null;
		fTextPassword = null;
		fButtonOK = null;
		fButtonCancel = null;
		fAuthenticated = false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.splash.AbstractSplashHandler#init(org.eclipse.swt.widgets.Shell
	 * )
	 */
	@Override
	public void init(final Shell splash)
	{
		super.init(splash);

		textColour = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

		// The splash gets its FillLayout before the login composite is created, so that composite
		// fills the splash.
		configureUISplash();
		createUI();
		// Listeners come after createUI because they attach to the buttons it creates. doEventLoop
		// returns only after authentication.
		createUIListeners();

		splash.layout(true);
		splash.setFocus();

		doEventLoop();
	}

	/**
	 * Wait for User To Log In
	 */
	private void doEventLoop() 
	{
		Shell splash = getSplash();
		// Blocks init, and so start-up, until login finishes. The worker thread only sets
		// loginStatus and progressText, and this loop applies them to widgets, because SWT widgets
		// may only be touched on the UI thread.
		while (!fAuthenticated)	
		{		
			if(!splash.getDisplay().readAndDispatch())
			{
				// Status is checked only when no events are pending. -1 means idle, 1 success and
				// 2 failure, and each handler resets it to -1 so a result is acted on once.
				if (loginStatus == 1)
				{
					loginSuccess();
				} else if (loginStatus == 2) {
					loginFailure();
				}

				// progressText can be changed by setLoginStatus from another thread. It is copied
				// into the label only while the progress row shows and the text differs.
				if (progressLabel.isVisible() && !progressLabel.getText().equals(progressText)) {
					progressLabel.setText(progressText);
				}

				splash.getDisplay().sleep();
			}
		}
	}

	/**
	 * Operations to perform on successful login
	 */
	private void loginSuccess() {

		// This is the first pass after a successful login with Load Customer ticked. More than one
		// organisation shows the customer picker; zero or one finishes at once with the default
		// organisation.
		if (((fButtonLoadCustomers.getSelection()) && (haveSelectedCustomer == false)))
		{
			if ((organisations != null ) && (organisations.organisation != null))
			{
				if (organisations.organisation.size() > 1) {
					// Sorting before filling the combo keeps combo index i in step with
					// organisations.organisation.get(i), which the second pass relies on.
					Collections.sort(organisations.organisation);
					for (Organisation o : organisations.organisation)
					{
						customerCombo.add(o.display_name);
						Application.printLine("Adding organisation <" + o.display_name
							+ "> with ID <" + o.id + ">");
					}
				} else {

					OrganisationModel.initializeOrganisation(this);
					toggleCheckProgress(false);
					fCompositeLogin.setVisible(false);
					fAuthenticated = true;
					// This early return skips the reset at the end of the method, so the status is
					// cleared here.
					this.loginStatus = -1;
					return;
				}
			} else {
				Application.printLine("MAJOR PROBLEMS - something's null ");
				Application.printLine(organisations);
				if (organisations != null) {
					Application.printLine(organisations.organisation);
				}
			}

			fButtonOK.setText(OK_BUTTON_GET_CUSTOMERS);
			needToSelectCustomer = true;
			hideLoginInfo();
			showCustomerSelectInfo();
			toggleCheckProgress(false);
		}
		else 
		{
			// This is the second pass, after Proceed. The worker set haveSelectedCustomer without
			// a network call, and the selected combo index maps back into the sorted list.
			if (haveSelectedCustomer) {
				Organisation organisation = organisations.organisation.get(customerCombo.getSelectionIndex());
				// Checks that the entry at the selected index carries the name shown in the combo
				// before its id is used.
				if (customerCombo.getText().equals(organisation.display_name))
				{
					OrganisationModel.initializeOrganisation(organisation.id, this);
				} else {
					System.err.println("Wrong ORGANISATION !!!!");
				}
			} else {
				OrganisationModel.initializeOrganisation(this);
			}

			toggleCheckProgress(false);
			fCompositeLogin.setVisible(false);
			fAuthenticated = true;
		}
		loginStatus = -1;
	}

	/**
	 * method to show the customer selection combo box
	 */
	private void showCustomerSelectInfo() {
		customerCombo.setVisible(true);
		customerLabel.setVisible(true);
	}

	/**
	 * method to hide the lgoin information
	 */
	private void hideLoginInfo() {
		fTextCombCode.setVisible(false);
		fTextPassword.setVisible(false);
		fTextUsername.setVisible(false);
		fLabelCombCode.setVisible(false);
		fLabelPassword.setVisible(false);
		fLabelUsername.setVisible(false);
		fLabelLoadCustomers.setVisible(false);
		fButtonLoadCustomers.setVisible(false);
		fLabelUseProxy.setVisible(false);
		fButtonUseProxy.setVisible(false);
		setProxyFieldsVisible(false);

	}

	/**
	 * Make the fields appearing in the proxy panel either visible or invisible.
	 * 
	 * @param visible pass true to make fields visible. False to make them invisible.
	 */
	private void setProxyFieldsVisible(boolean visible) {
		fLabelProxyAddress.setVisible(visible);
		fTextProxyAddress.setVisible(visible);
		fLabelProxyPort.setVisible(visible);
		fTextProxyPort.setVisible(visible);
	}

	/**
	 * method called if login attempt failed...
	 * tells use what h appened...
	 * if response code is 502 to 504 show maintenance dialog
	 */
	private void loginFailure() {
		toggleCheckProgress(false);
		// Cleared before the modal dialog, which runs its own event loop until it is dismissed.
		this.loginStatus = -1;

		// A login that failed with no HTTP error, such as no organisations or no connection, has
		// no recorded exception and gets the generic message.
		UniformInterfaceException exception = OrganisationModel.getLastException();
		int responseCode = 0;
		if (exception != null) {
			ClientResponse response = exception.getResponse();
			responseCode = response.getStatus();
		}
		// 401 and 403 mean bad credentials, 502 to 504 mean maintenance, and any other code gets a
		// generic message.
		if ((responseCode == 401) || (responseCode == 403)) {
			MessageDialog.openError(getSplash(), "Authentification failed", "Your username or password was wrong");
		} else if ((responseCode >= 502) && (responseCode <= 504)) {
			MessageDialog.openError(getSplash(), "Server Maintenance", "The server is currently undergoing maintenance. Please try again later.");
		} else {
			MessageDialog.openError(getSplash(), "Unknown Failure", "There was a problem logging you on. Please try again later");
		}
	}

	/**
	 * methd to create UI listeners for user input
	 */
	private void createUIListeners() 
	{
		createUIListenersButtonOK();
		createUIListenersButtonCancel();
	}

	/**
	 * Used to add a listener to the cancel button
	 */
	private void createUIListenersButtonCancel() 
	{
		fButtonCancel.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(final SelectionEvent e)
			{
				handleButtonCancelWidgetSelected();
			}
		});
	}

	/**
	 * User selected button to cancel the login
	 * it just plain exits the application....
	 */
	private void handleButtonCancelWidgetSelected() 
	{
		// Ends the whole JVM with status 0. Cancelling the login exits the application rather than
		// returning from init.
		getSplash().getDisplay().close();
		System.exit(0);
	}

	/**
	 * Used to add a listener to the OK button
	 */
	private void createUIListenersButtonOK() 
	{
		fButtonOK.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(final SelectionEvent e) 
			{
				handleButtonOKWidgetSelected();
			}
		});
	}

	/**
	 * listener method (on login) to see if the user can login
	 * user has to enterr a decet size of password and usern ame before it return true
	 * otherwise returns false
	 * @return
	 */
	private boolean isLoginPossible() {
		String password = fTextPassword.getText();
		String username = fTextUsername.getText();

		if ((password != null) && (username != null)) {
			// Needs at least 6 password characters and a non-empty user name; the comb code is
			// optional.
			if (password.length() > 5) {
				if (username.length() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void setupLoginListeners() {
		ModifyListener listener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				fButtonOK.setEnabled(isLoginPossible());
			}
		};

		// The comb code field re-evaluates the OK button too, although its content does not change
		// the result.
		fTextCombCode.addModifyListener(listener);
		fTextPassword.addModifyListener(listener);
		fTextUsername.addModifyListener(listener);

		fTextPassword.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {

				// Enter in the password field acts like OK, but only when OK would be enabled.
				if (((e.keyCode == SWT.CR)
					|| (e.keyCode == SWT.LF) 
					|| (e.keyCode == SWT.KEYPAD_CR)) && 
					isLoginPossible()) {
					handleButtonOKWidgetSelected();
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

	}

	/**
	 * User has clicked the OK button
	 * Starts the login sequence
	 */
	private void handleButtonOKWidgetSelected() {
		// A press while the progress row shows a running login is ignored, and Proceed needs a
		// chosen customer.
		if (progressBar.getVisible() || (needToSelectCustomer && customerCombo.getSelectionIndex() < 0)) {
			return;
		}
		final String username = fTextUsername.getText();
		final String combcode = fTextCombCode.getText();
		final String password = fTextPassword.getText();
		final boolean loadCustomers = fButtonLoadCustomers.getSelection();
		final IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

		//grab the actual proxy details
		String proxyAddress = fTextProxyAddress.getText();
		// An empty or unparsable port keeps 8080. Digits-only input can still overflow int, e.g.
		// "99999999999", which also falls back to 8080.
		int proxyPort = 8080;
		String portStr = fTextProxyPort.getText();
		if ((portStr != null) && (portStr.length() > 0)) {
			try {
				proxyPort = Integer.parseInt(portStr);
			} catch (Exception e) {
				e.printStackTrace();
				// port must be invalid so keep default port
			}
		}

		// save whether or not the user wants to use a proxy
		boolean useProxy = fButtonUseProxy.getSelection();
		// Proxy settings are saved before the login attempt, so they persist whether or not it
		// succeeds.
		String proxySet = (useProxy) ? YES : NO;
		System.out.printf("Saving proxy address as %s and port to %d with useProxy = %s \n ",proxyAddress,proxyPort,proxySet);
		preferenceStore.setValue(USE_PROXY,proxySet);
		preferenceStore.setValue(PROXY_ADDRESS,proxyAddress);
		preferenceStore.setValue(PROXY_PORT,proxyPort);

		System.out.printf("UseProxy was %s \n",preferenceStore.getString(USE_PROXY));
		System.out.printf("ProxyAddress was %s and ProxyPort was %d \n",preferenceStore.getString(PROXY_ADDRESS),preferenceStore.getInt(PROXY_PORT));

		String proxy = null;
		if ((fButtonUseProxy.getSelection() == true)) {
			proxy = "http://" + proxyAddress + ":" + proxyPort + "/";
		}

		final String proxyURI = proxy;

		toggleCheckProgress(true);

		Thread t = new Thread() {
			@Override
			public void run()
			{
				// The first press logs in over the network. Once needToSelectCustomer is set, a
				// later press (Proceed) only reports success with a customer chosen.
				try {
					if (!needToSelectCustomer) {
						if (login(username,combcode,password,proxyURI,loadCustomers))
						{
							loginStatus = 1;
							// Set here so that a second OK press never repeats the login.
							needToSelectCustomer = true;
						} else {
							loginStatus = 2;
						}
					} else {
						// The flag is written before the status, so the UI loop sees it with the status
						haveSelectedCustomer = true;
						loginStatus = 1;
					}
				} catch (ClientHandlerException e) {
					// The server or the proxy could not be reached
					e.printStackTrace();
					loginStatus = 2;
				}
			}
		};

		t.start();
	}

	public void setLoginStatus(String status) {
		Application.printLine("New status [" + status + "]");
		progressText = status;
		Application.printLine("Status [" + status + "] set");
	}

	/**
	 * method to login to comb and check the validity of the data
	 * 
	 * @param username
	 * @param combcode
	 * @param password
	 * @param proxyURI
	 * @param loadCustomers
	 * @return
	 */
	protected boolean login(String username, String combcode, String password,
		String proxyURI, boolean loadCustomers) {

		final IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

		// get the address of the server from the preference store
		String server = preferenceStore.getString("SERVER");
		Application.printLine("Server = ["+server+"]");

		// A stored server shorter than 3 characters counts as unset. The default is both
		// registered and stored, so later reads find it.
		if ((server == null) || (server.length() < 3)) {
			Application.printLine("Setting server to default server");
			preferenceStore.setDefault("SERVER", "api.remote-service.example");
			preferenceStore.setValue("SERVER","api.remote-service.example");
			server = "api.remote-service.example";
		}

		Application.printLine("Trying to log on using [" + username + "] , ["
			+combcode+ "] and [****], loadCustomers = " + loadCustomers);
		
		String userIdentifier = username;
		// User name "ops" with comb code "7" gives "ops@7". With no comb code, the user name is
		// sent alone.
		if ((combcode != null) && (combcode.length() > 0)) {
			userIdentifier = userIdentifier + "@" + combcode;
		}

		boolean status = OrganisationModel.login("https://" + server, userIdentifier, password, proxyURI);

		// Organisations are fetched only on success with Load Customer ticked; otherwise the field
		// keeps its earlier value.
		if ((status == true) && (loadCustomers == true)) {
			OrganisationModel.sortCustomers();
			organisations = OrganisationModel.getAvailableOrganisations();
		}
		return status;
	}

	/**
	 * method to create the user interface
	 */
	private void createUI() 
	{
		// Creation order fixes the grid cells of the 3-column layout. Each label takes one column
		// and its control spans the other two.
		createUICompositeLogin();
		// This spacer spans all columns and grabs the spare space, pushing the form to the bottom
		// of the splash.
		createUICompositeBlank();
		createUILabelUserName();
		createUITextUserName();
		createUILabelCombCode();
		createUITextCombCode();
		createUILabelPassword();
		createUITextPassword();
		createUIButtonLoadCustomers();

		createUIProxySettings();

		createUICustomersCombo();

		// The hidden blank label fills the first column, so OK and Cancel land in the second and
		// third.
		createUILabelBlank();
		createUIButtonOK();
		createUIButtonCancel();
		createProgressInfo();
		createUILabelBlank();

		final IProduct product = Platform.getProduct();
		String version = product.getName()+" "+product.getDefiningBundle().getVersion();

		createUILabelVersion(version); 

		// Called last because the listeners need the text fields and the OK button to exist.
		setupLoginListeners();
	}


	/**
	 * Creates the fields and buttons associated with the Proxy panel.
	 * There is a label and a checkbox all on the same line.
	 * Following this are two lines, each consisting of a label and a text box.
	 */
	private void createUIProxySettings() {

		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		
		GridData data;

		fLabelUseProxy = new Label(fCompositeLogin,SWT.NONE);
		fLabelUseProxy.setText("Use Pro&xy:");
		fLabelUseProxy.setForeground(textColour);
		data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelUseProxy.setLayoutData(data);


		boolean useProxy = false;
		String proxySet = preferenceStore.getString(USE_PROXY);
		// Only the exact string "YES" turns the proxy on; any other stored value, or none, leaves
		// it off.
		if (proxySet.equals(YES) == true) {
			useProxy = true;
		}

		System.out.printf("Setting Use Proxy to %s based on %s \n ",useProxy,proxySet);
		System.out.printf("UseProxy was %s \n",preferenceStore.getString(USE_PROXY));
		
		fButtonUseProxy = new Button(fCompositeLogin, SWT.CHECK);
		data = new GridData();
		data.horizontalSpan = 2;
		fButtonUseProxy.setLayoutData(data);
		fButtonUseProxy.setSelection(useProxy);
		fButtonUseProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The proxy address and port rows follow the checkbox as it is toggled.
				setProxyFieldsVisible(fButtonUseProxy.getSelection());
			}
		});

		//now the proxy address in a label and text box
		fLabelProxyAddress = new Label(fCompositeLogin, SWT.NONE);
		fLabelProxyAddress.setText("P&roxy Address:");
		fLabelProxyAddress.setForeground(textColour);
		data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelProxyAddress.setLayoutData(data);
		fLabelProxyAddress.setVisible(useProxy);

		fTextProxyAddress = new Text(fCompositeLogin, SWT.BORDER);
		data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		fTextProxyAddress.setLayoutData(data);
		fTextProxyAddress.setVisible(useProxy);

		// and now the proxy port in a label and text box
		fLabelProxyPort = new Label(fCompositeLogin, SWT.NONE);
		fLabelProxyPort.setText("Pr&oxy Port:");
		fLabelProxyPort.setForeground(textColour);
		data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelProxyPort.setLayoutData(data);
		fLabelProxyPort.setVisible(useProxy);

		fTextProxyPort = new Text(fCompositeLogin, SWT.BORDER);
		data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		fTextProxyPort.setLayoutData(data);
		fTextProxyPort.setVisible(useProxy);

		String address = preferenceStore.getString(PROXY_ADDRESS);
		int port = preferenceStore.getInt(PROXY_PORT);
		// An unset integer preference reads as 0, so 0 falls back to 8080.
		if (port == 0)
		{
			port = 8080;
		}

		System.out.printf("Setting proxy address to %s and port to %d \n ",address,port);
		
		fTextProxyAddress.setText(address);
		// The port text is set before the verify listener is added. If the listener were added
		// first, it would veto this programmatic text, whose event carries no typed character.
		fTextProxyPort.setText(""+port);

		// this listener only lets digits and editing/navigation keys into the text field
		fTextProxyPort.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {

				// Editing and navigation keys pass. Anything else must be a digit, so pasted text,
				// whose event has no single character, is vetoed too.
				switch (event.keyCode) {
				case SWT.BS:
				case SWT.DEL:
				case SWT.HOME:
				case SWT.END:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
					return;
				}
				if (!Character.isDigit(event.character)) {
					event.doit = false;
				}
			}

		});

	}

	/**
	 * method to create the cancel button
	 * 
	 */
	private void createUIButtonCancel()
	{
		fButtonCancel = new Button(fCompositeLogin, SWT.PUSH);
		fButtonCancel.setText("Cancel");
		final GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_BUTTON_WIDTH_HINT;
		data.verticalIndent = 10;
		fButtonCancel.setLayoutData(data);
	}

	/**
	 * method to create the login button
	 * 
	 */
	private void createUIButtonOK() 
	{
		fButtonOK = new Button(fCompositeLogin, SWT.PUSH);
		fButtonOK.setText(OK_BUTTON_LOGIN);
		final GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_BUTTON_WIDTH_HINT;
		data.verticalIndent = 10;
		fButtonOK.setLayoutData(data);
		// OK starts disabled and is enabled only while isLoginPossible holds.
		fButtonOK.setEnabled(false);
	}

	/**
	 * method to create the user filed label and checkbok (for loading customer lists)
	 * 
	 */
	private void createUIButtonLoadCustomers()
	{
		fLabelLoadCustomers = new Label(fCompositeLogin, SWT.NONE);
		fLabelLoadCustomers.setText("&Load Customer:");
		fLabelLoadCustomers.setForeground(textColour);
		GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelLoadCustomers.setLayoutData(data);

		fButtonLoadCustomers = new Button(fCompositeLogin, SWT.CHECK);
		data = new GridData();
		data.horizontalSpan = 2;
		fButtonLoadCustomers.setLayoutData(data);
		
		// Load Customer starts ticked, so by default a login with more than one organisation goes
		// through the customer picker.
		fButtonLoadCustomers.setSelection(true);
	}

	/**
	 * method to create UI combo box for selcting customer after 
	 * successful login
	 * 
	 */
	private void createUICustomersCombo() 
	{

		customerLabel = new Label(fCompositeLogin, SWT.NONE);
		customerLabel.setText("C&hoose Customer:");
		customerLabel.setForeground(textColour);
		GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		customerLabel.setLayoutData(data);
		customerLabel.setVisible(false);

		// READ_ONLY limits the combo to the listed organisations, which keeps its index in step
		// with the list.
		customerCombo = new Combo(fCompositeLogin, SWT.DROP_DOWN | SWT.READ_ONLY);
		customerCombo.setEnabled(true);
		data = new GridData();
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		customerCombo.setLayoutData(data);
		customerCombo.setVisible(false);
	}

	/**
	 * method to create dummy label  (as spacers on the login screen)
	 * 
	 */
	private void createUILabelBlank()
	{
		final Label label = new Label(fCompositeLogin, SWT.NONE);
		label.setVisible(false);
	}

	/**
	 * method to create the password text field for login
	 * 
	 */
	private void createUITextPassword() 
	{
		int style = SWT.BORDER | SWT.PASSWORD;
		
		fTextPassword = new Text(fCompositeLogin, style);
		final GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		fTextPassword.setLayoutData(data);
	}

	/**
	 * method to create the password label for login
	 * 
	 */
	private void createUILabelPassword() 
	{
		fLabelPassword = new Label(fCompositeLogin, SWT.NONE);
		fLabelPassword.setText("&Password:");
		fLabelPassword.setForeground(textColour);
		final GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelPassword.setLayoutData(data);
	}

	/**
	 * method to create the username text field for login
	 * 
	 */
	private void createUITextUserName() 
	{
		fTextUsername = new Text(fCompositeLogin, SWT.BORDER);
		final GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		fTextUsername.setLayoutData(data);
	}

	/**
	 * method to create the comb code label for login
	 * 
	 */
	private void createUILabelCombCode()
	{
		fLabelCombCode = new Label(fCompositeLogin, SWT.NONE);
		fLabelCombCode.setText("&Comb Code:");
		fLabelCombCode.setForeground(textColour);
		final GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelCombCode.setLayoutData(data);
	}

	/**
	 * method to create the comb code  text field for login
	 * 
	 */
	private void createUITextCombCode() 
	{
		fTextCombCode = new Text(fCompositeLogin, SWT.BORDER);
		final GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		fTextCombCode.setLayoutData(data);
	}

	/**
	 * method to create the username label for login
	 * 
	 */
	private void createUILabelUserName() 
	{
		fLabelUsername = new Label(fCompositeLogin, SWT.NONE);
		fLabelUsername.setText("&User Name:");
		fLabelUsername.setForeground(textColour);
		final GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		fLabelUsername.setLayoutData(data);
	}

	/**
	 * method to create the comb version label
	 * 
	 * @param version
	 *            the version of comb running on this machine
	 */
	private void createUILabelVersion(String version) 
	{
		fLabelVersion = new Label(fCompositeLogin, SWT.NONE);
		fLabelVersion.setText("Comb " + version);
		fLabelVersion.setForeground(textColour);

		GridData data = new GridData();
		// 275 + 100 gives an indent of 375 pixels.
		data.horizontalIndent = (F_LABEL_HORIZONTAL_INDENT + 100);
		data.horizontalAlignment = SWT.END;
		data.horizontalSpan = F_COLUMN_COUNT;
		fLabelVersion.setLayoutData(data);
	}

	/**
	 * method to create  a blank composite 
	 * 
	 */
	private void createUICompositeBlank() 
	{
		final Composite spanner = new Composite(fCompositeLogin, SWT.NONE);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = F_COLUMN_COUNT;
		spanner.setLayoutData(data);
	}

	/**
	 * method to create the login composite
	 * 
	 */
	private void createUICompositeLogin() 
	{
		fCompositeLogin = new Composite(getSplash(), SWT.BORDER);
		final GridLayout layout = new GridLayout(F_COLUMN_COUNT, false);
		fCompositeLogin.setLayout(layout);
	}

	/**
	 * method to create the UI for the splash screen..
	 * 
	 */
	private void configureUISplash() 
	{
		final FillLayout layout = new FillLayout();
		getSplash().setLayout(layout);
		getSplash().setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	/**
	 * create a label and progree indicator // to  be disiplayed
	 * while the splash screen is logging in
	 * 
	 */
	private void createProgressInfo() {
		progressLabel = new Label(fCompositeLogin, SWT.NONE);
		progressText = "Attempting Login";
		progressLabel.setText(progressText);
		progressLabel.setForeground(textColour);
		GridData data = new GridData();
		data.horizontalIndent = F_LABEL_HORIZONTAL_INDENT;
		progressLabel.setLayoutData(data);
		progressLabel.setVisible(false);

		progressBar = new ProgressBar(fCompositeLogin, SWT.INDETERMINATE);
		data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.widthHint = F_TEXT_WIDTH_HINT;
		data.horizontalSpan = 2;
		progressBar.setLayoutData(data);
		progressBar.setVisible(false);
	}

	/**
	 * make both the progress bar and the label either visible or invivisble
	 * (ie ture to see it on the UI, false to hide)
	 * @param state
	 */
	private void toggleCheckProgress(boolean state) {
		progressLabel.setVisible(state);
		progressBar.setVisible(state);

		// Lays the composite out again so the visibility change is drawn.
		fCompositeLogin.layout();
	}
}
