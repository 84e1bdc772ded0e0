package com.evmenia.remoteapp.editor;

import com.evmenia.remoteapp.editor.commands.StartCaptureCommandHandler;
import com.evmenia.remoteapp.editor.commands.StopCaptureCommandHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's
 * execution
 */
public class Application implements IApplication
{
  /**
   * Both flags are static and set from the launch arguments in start(); printLine only prints when
   * runningInDebugEnvironment is true.
   */
  public static boolean runningInTestEnvironment = false;
  public static boolean runningInDebugEnvironment = false;

  /**
   * @return the capturingRemotes
   */
  public static boolean isCapturingRemotes()
  {
    return capturingRemotes;
  }

  /**
   * @param amCapturingRemotes the capturingRemotes to set
   */
  public static void setCapturingRemotes(boolean amCapturingRemotes)
  {
    // The handlers are told to re-evaluate their enabled state only on a real change. Both handler
    // fields must be set by then, or this throws a NullPointerException.
    if (capturingRemotes != amCapturingRemotes)
    {
      capturingRemotes = amCapturingRemotes;
      stopCaptureHandler.fireChanged();
      startCaptureHandler.fireChanged();
    }
    Application.capturingRemotes = amCapturingRemotes;
  }

  private static boolean capturingRemotes = false;

  public static StopCaptureCommandHandler stopCaptureHandler;
  public static StartCaptureCommandHandler startCaptureHandler;

  public Object start(IApplicationContext context)
  {
    // Return code from createAndRunWorkbench()
    int returnCode;

    // The display used by the workbench
    Display display;

    display = PlatformUI.createDisplay();
    try
    {
      // Every argument is checked against each option, so "-test" can be combined with "-server=",
      // "-verbose" or "-port=" in any order.
      String[] args = (String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
      for (String arg : args)
      {
        if (arg.equals("-test"))
        {
          runningInTestEnvironment = true;
        }
       if (arg.startsWith("-server="))
        {
          // Skips the 8 characters of "-server=", so "-server=host1" gives "host1".
          String server = arg.substring(8);
          // This prints only when "-verbose" came earlier in the list, because the debug flag is
          // still false until then.
          printLine("Server given is {" + server + "}");
          // This sets only the default, so a value the user has stored in preferences still takes
          // precedence.
          Activator.getDefault().getPreferenceStore().setDefault("SERVER", server);
        }
       else if (arg.equals("-verbose"))
       {
         runningInDebugEnvironment = true;
       }
       else if (arg.startsWith("-port="))
       {
         // Skips the 6 characters of "-port=", so "-port=4000" gives the string "4000".
         String port = arg.substring(6);
         printLine("Port given is {" + port + "}");
         Activator.getDefault().getPreferenceStore().setDefault("PORT", port);
       }
      }

      returnCode = PlatformUI.createAndRunWorkbench(display,
          new ApplicationWorkbenchAdvisor());
      // A restart request from the workbench is passed on so the launcher starts the application
      // again; every other code is treated as a normal exit.
      if (returnCode == PlatformUI.RETURN_RESTART)
      {
        return IApplication.EXIT_RESTART;
      }
      return IApplication.EXIT_OK;
    }
    finally
    {
      // The display is disposed even if argument parsing or the workbench throws.
      display.dispose();
    }
  }

  public void stop()
  {
    final IWorkbench workbench = PlatformUI.getWorkbench();
    if (workbench == null)
      return;
    final Display display = workbench.getDisplay();
    // The workbench has to be closed on the UI thread, so this blocks until that thread runs the
    // close.
    display.syncExec(new Runnable() {
      public void run()
      {
        if (!display.isDisposed())
          workbench.close();
      }
    });
  }

  /**
   * Provide a simple debugging system for this application.  These versions
   * only actually print the command if the debugging mode in this application
   * has been set to on.
   */
  static public void printLine(String line)
  {
    if (runningInDebugEnvironment)
      System.out.println(line);
    return;
  }

  static public void printLine(Object object)
  {
    if (runningInDebugEnvironment)
      System.out.println(object);
    return;
  }
 
  static public void printLine()
  {
    if (runningInDebugEnvironment)
      System.out.println();
    return;
  }
  
  static public void setStatusLine(final String string)
  {
    // The update is queued on the UI thread, so this can be called from any thread, such as the
    // serial handler.
    Display.getDefault().asyncExec(new Runnable()
    {
      @Override
      public void run()
      {
        ApplicationWorkbenchWindowAdvisor.getStatusLineManager().setMessage(null, string);
      }
    });
  }
  /**
   * findUSBSerialComPort gets the COM port to use for the USB serial port
   * from the Windows tapinstall program and returns it or null indicating
   * failure
   * @return String    The com port resource string or null
   */
  static public String findUSBSerialComPort()
  {
    if (Platform.getOS().equals(Platform.OS_WIN32))
    {
      // Start by trying to get the path to the tapinstall.exe program
      String dir = new File(".").getAbsolutePath();
      System.out.println(dir);
      System.out.println(System.getProperty("user.dir")); 
      String statusLine = null;
      try
      {
        URL relativeURL = Activator.getDefault().getBundle().getEntry("/");
        printLine("Relative URL = " + relativeURL);
        URL localURL = FileLocator.toFileURL(relativeURL);
        printLine("Local URL = " + localURL);
        String dirString = localURL.getPath();
        printLine("Local Path = " + dirString);
        // A match at index 0 is ignored; the path is only cut when the marker comes after some
        // prefix, leaving the install directory.
        int idx = dirString.indexOf("configuration/org.eclipse.osgi");
        if (idx > 0)
        {
          String shortened = dirString.substring(0, idx);
          printLine("Shortened string is " + shortened);
          dirString = shortened;
        }
       
        BufferedReader in;
        String line = null;
        // The program path and the device query go to exec as separate arguments, so an install
        // path that contains spaces stays whole.
        String[] program = {dirString + "tapinstall.exe", "find", "FTDIBUS\\COMPORT&VID_0403&PID_6001"};
        System.out.println(String.join(" ", program));
        Process child = Runtime.getRuntime().exec(program);

        // Get the input stream and read from it
        in = new BufferedReader(new InputStreamReader(child.getInputStream()));
        while ((line = in.readLine()) != null)
        {
          // A line that starts with the marker gives index 0 and is skipped, because only
          // positions greater than 0 count.
          if (line.indexOf("USB Serial Port (") > 0)
          {
            statusLine = line;
            break;
          }
        }
        in.close();
        System.out.println("statusLine = " + statusLine);

        if (statusLine != null)
        {
          // Finally we should be able to extract the COMnn parameter we need
          int index = statusLine.indexOf("USB Serial Port (");
          // 17 is the length of "USB Serial Port (". For "... USB Serial Port (COM5)" the result
          // is "COM5".
          String COMPORT = statusLine.substring(index + 17,statusLine.indexOf(')',index));
          System.out.println("COMPORT = " + COMPORT);
          return COMPORT;
        }
      }
      catch(Exception e)
      {
        // Any failure, including a missing executable or no matching line, ends in a null return.
        e.printStackTrace();
      }
    }
    else
    {
      printLine("Not running Windows, cannot use tapinstall.exe to detect USB Serial path");
    }
    return null;
  }
}
