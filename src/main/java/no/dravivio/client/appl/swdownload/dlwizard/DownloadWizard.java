package no.dravivio.client.appl.swdownload.dlwizard;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.deploy.DCSummaryPage;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.ProgressPage;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;

/**
 * Software Download wizard.
 */
public class DownloadWizard extends Wizard
{
   /**
    * Used as the window title prefix; the constructor appends the network element label after " -
    * ".
    */
   public static final String TITLE = "Download wizard";
   private RepositoryPage repositoryPage = new RepositoryPage();
   private SettingsPage settingsPage = new SettingsPage();
   /**
    * The %...% placeholders are filled through getContext(), so each name must match a key in the
    * wizard environment or one the superclass resolves.
    */
   private DCSummaryPage summaryPage = new DCSummaryPage("Summary",
                                                         "Download summary",
                                                         "The file '%Name%%Version%' will now be downloaded to the network element: %NELabel%.\n" +
                                                         "%FileSize% %Restart% %SwitchBank% %DownloadTime% %ActivationTime% %CommitTime% %AdditionalText% \n\n" +
                                                         "Please note that simultaneous downloads over DCC can clog the communication channel and result in timeout problems.\n\n" +
                                                         "\nPress Finish to start download.", this);
   private ProgressPage progressPage = new ProgressPage("Download Progress",
      "You can safely close this wizard now and watch the progress in the NE Maintenance window.");
   /**
    * Single worker for repository listing and download start, so these operations run off the
    * event thread and in the order they are queued.
    */
   private AppThread thread = new AppThread("SWDL Wizard", 2);
   /**
    * Decides whether cancel() still calls cancelInit(); once the server has accepted the download,
    * cancelling the wizard leaves it running.
    */
   private boolean downloading = false; // flag to see if actual download is running
   private DesktopWindow parentWindow;

   /** Cleanup to execute when the parent window gets closed. */
   private ICleanUp parentCloseCleanUp = new ICleanUp()
   {
      public void cleanUp()
      {
         dispose();
      }
   };

   /**
    * Private so every wizard is built with a network element and a separately tracked parent
    * window.
    */
   private DownloadWizard(String title, DesktopWindow parent, boolean modal)
   {
      super(title, parent, modal);
      setConfigMode(1, 1);
   }

   public DownloadWizard(MOID ne, DesktopWindow parent)
   {
      // The parent passed to the superclass is null, so closing the parent does not end the wizard
      // through ownership; the registered cleanup disposes it instead.
      this(TITLE + " - " + GUIMOID.getInstance(ne).getLabel(),
           null, // Let the parent be null, the parent window is kept separately below.
           true);
      parentWindow = parent;
      // The worker's operations report their errors to the parent's context.
      thread = new AppThread("SWDL Wizard", 2, parent.getApplicationContext());
      // Must be undone in cleanUp(), otherwise the parent keeps a reference to a disposed wizard
      // and calls dispose() on it again later.
      parentWindow.addCleanUp(parentCloseCleanUp);
   }

   /**
    * Initialize the UI objects: welcome text, images, pages and the worker thread.
    */
   public void initUI()
   {
      super.initUI();

      // Pages look up the worker thread through the environment, so it must be stored before any
      // page becomes visible.
      setEnv("thread", thread);
      setWelcomeText("Welcome to the Download wizard",
        "This wizard will guide you through the steps to download software,\n" +
        "configuration or licenses to a network element. The first page will let\n" +
        "you select a file from a repository. If you do not find the software you\n" +
        "want to download you can add new software to the repository by running\n" +
        "the Package Installer. The second page will show you details and\n" +
        "sometimes additional options for your download.\n\n" +
        "Click Next to continue.");
      setImage(ResourceService.getInstance().getImage("wizard/Deploy.gif"));
      setCaptionIcon(ResourceService.getInstance().getImage("CaptionIcon.gif"));
      WizardPage[] pages = {repositoryPage, settingsPage, summaryPage};
      // Order matters: RepositoryPage treats previous step 2 as coming back from the summary page.
      setPages(pages);
      setProgressPage(progressPage);

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Started only after the pages are set, so operations queued by the first page have a
      // running thread.
      thread.start();
   }

   protected void finish()
   {
      super.finish();
      // Set before the start operation runs so that a cancel during startup does not also send a
      // cancel request; it is reset if the server refuses.
      downloading = true; // now we are downloading
      final MOID ne = (MOID)getEnv("NE");

      final SWDownloadMBean swdl = (SWDownloadMBean)getEnv("SWDownloadMBean");
      // Removes any listener left from an earlier attempt so updates are not delivered twice.
      swdl.removeStatusListener(downloadFeedback);
      progressPage.setList(new String[] {"Initialization", "Download"});
      progressPage.setProgress(0);
      // Marks "Initialization" done and "Download" current; the server's completion status marks
      // "Download" done.
      progressPage.tickNext(1);
      // Cancel stays available while the download runs so the user can close the wizard.
      getCancelButton().setEnabled(true);
      thread.addOp(new AppOperation()
      {
         public Object execute()
         {
            DownloadDataSet dataset = (DownloadDataSet)DownloadWizard.this.getEnv("DDS");
            // The listener is added only after the server accepts the start, so no status arrives
            // for a download that never began.
            if (swdl.startDownload(dataset))
            {
               // Start listening for updates:
               swdl.addStatusListener(ne, downloadFeedback);
               return SUCCESS;
            } else
            {
               // Clearing the flag lets a later cancel clean up on the server through
               // cancelInit().
               appContext.error("Start download failed!");
               downloading = false;
               return ERROR;
            }
         }
      });

   }

   /**
    * Handles status changes from server.
    */
   IStatusFeedback downloadFeedback = new IStatusFeedback()
   {
      public void setStatusText(String status)
      {
         progressPage.setText(status);
      }

      public void setStatusText(String status, int mode)
      {
         progressPage.setText(status);
      }

      public void setStatusProgress(int value)
      {
      }

      // Only "REFRESH" events carrying a SoftwareEntry are handled; other names and null values
      // are ignored.
      public void setStatus(Object name, Object value)
      {
         if ("REFRESH".equals(name))
         {
            // Take a status and display some info:
            SoftwareEntry entry = (SoftwareEntry)value;
            if (entry != null)
            {
               String addInfo = entry.getAdditionalStatusInfo();
               progressPage.setText(addInfo);
               // Status 2 ends the bar at 100 without advancing the step list, while status 7 also
               // ticks to the next step; negative progress values leave the bar as it is.
               if (entry.getStatusInt() == 2)
               {
                  // Download or other operation failed:
                  progressPage.setProgress(100);
               } else if (entry.getStatusInt() == 7)
               {
                  // Download or other operation completed:
                  progressPage.setProgress(100);
                  progressPage.tickNext(1);
               } else if (entry.getProgress() >= 0)
               {
                  progressPage.setProgress(entry.getProgress());
               }
            }
         }
      }
   };

   /**
    * Runs when the wizard closes: detaches from the parent, stops status updates and stops the
    * worker thread.
    */
   public void cleanUp()
   {
      super.cleanUp();
      // Remove the parent's cleanup:
      parentWindow.removeCleanUp(parentCloseCleanUp);
      SWDownloadMBean swdl = (SWDownloadMBean)getEnv("SWDownloadMBean");
      swdl.removeStatusListener(downloadFeedback);
      thread.cleanUp();
   }

   /**
    * Configure from this environment, and keep it as "Config" in the wizard environment.
    * @param env The environment with input data for this window.
    */
   public void setConfig(Env env)
   {
      super.setConfig(env);
      setEnv("Config", env);
   }

   /**
    * Return the environment containing data for this window,
    * with the stored "Config" environment copied into it.
    */
   public Env getConfig()
   {
      Env env = super.getConfig();

      // Get the local context, and apply the env's mode to it:
      if (env == null) env = new Env();
      Env cfg = (Env)getEnv("Config");
      // The stored "Config" values are copied over the superclass result so the original modes
      // survive; a null superclass result gets a fresh Env.
      env.copy(cfg); // need to keep the original modes
      return env;
   }

   /**
    * Get a String replacement for a variable used in text that is passed to the starter text
    * of this window.<br>
    * This window's environment is checked for the id, and its toString() is used in that case.
    * Otherwise the super class implementation is asked.
    * @param id A value which identifies the data requested for a variable in a text.
    * @return The actual value for the id passed in.
    */
   public String getContext(String id)
   {
      // Wizard environment values take precedence over the superclass, so any env key can be used
      // as a %placeholder% in page texts.
      Object data = getEnv(id);
      if (data != null) return data.toString();
      return super.getContext(id);
   }

   protected void cancel()
   {
      // When a download is already running, only the wizard closes and the server-side job
      // continues.
      if (!downloading)
      {
         cancelInit();
      }
      super.cancel();
   }

   public void cancelInit()
   {
      // The server call runs on its own thread so the UI is not blocked; nothing is sent if no
      // "DDS" data set was prepared.
      Thread t = new Thread(new Runnable()
      {
         public void run()
         {
            DownloadDataSet ds = (DownloadDataSet)getEnv("DDS");
            if (ds != null)
            {
               SWDownloadMBean swdl = (SWDownloadMBean)getEnv("SWDownloadMBean");
               DownloadModuleId id = (DownloadModuleId)ds.get("DownloadModuleId");
               SoftwareEntry entry = (SoftwareEntry)ds.get("SoftwareEntry");
               swdl.cancelDownload(id, entry);
            }
         }
      });
      t.start();
   }


}
