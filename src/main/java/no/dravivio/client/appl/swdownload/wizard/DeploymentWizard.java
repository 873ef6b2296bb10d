/*
 * Runs a wizard that installs a selected package or configuration file into the management
 * system's software store. The file selection page supplies the chosen path, and the summary page
 * shows it. Finish queues one Operation on a private OpThread, which is started in initUI and
 * released in cleanUp. In craft mode that operation copies the file into the local product storage
 * directory; otherwise it reads the file into memory and inserts it into the "swdl" storage
 * dataview. Progress and errors are reported on the progress page, and an optional callback runs
 * after a successful install.
 */
package no.dravivio.client.appl.swdownload.wizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import no.dravivio.client.appl.swdownload.deploy.BundleInfoPage;
import no.dravivio.client.appl.swdownload.deploy.DCSummaryPage;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.ProgressPage;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.FileUtil;
import no.dravivio.common.Globals;
import no.dravivio.common.ICallback;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.db.IDataview;
import no.dravivio.common.db.Storage;
import no.dravivio.common.resource.ResourceService;

public class DeploymentWizard extends Wizard {
  public static final String TITLE = "Package Installer";

  private FileSelectionPage fileSelectionPage = new FileSelectionPage();
  private BundleInfoPage bundleInfoPage = new BundleInfoPage();

  /**
   * The %Name% and %FileType% tokens match the env keys that FileSelectionPage sets; getContext
   * below resolves env values by id.
   */
  private DCSummaryPage summaryPage = new DCSummaryPage("Summary", "A %FileType% will be installed into the management system",
      "The '%Name%' %FileType% will now be installed. This might take some time depending on the size of the file.\n\nPress Finish to start installation.", this);
  private ProgressPage progressPage = new ProgressPage("Progress", "Package install");

  /**
   * Holds the install Operation queued in finish; it must be started in initUI before finish can
   * run it.
   */
  private OpThread thread = new OpThread("Package Installer", 1);
  private ICallback successCallback;
  
  public DeploymentWizard(String title, DesktopWindow parent, boolean modal) {
    super(title, parent, modal);
    this.setConfigMode(1, 1);
  }

  public DeploymentWizard() {
    this(TITLE, null, true);
  }    

  public void initUI() {
    super.initUI();
    this.setWelcomeText("Welcome to the Package Installer",
        "This wizard will help you install software into the management system.\n\n"
        + "You will select a package you have received or downloaded from \n"
        + "the suppliers site and add this to the central software \n"
        + "repository. New software for the equipment will then be available \nfrom the Software Download application.\n\n"
        + "You can also add equipment configuration files (*.CDB) with this wizard.\n\n"
        + "Click Next to continue.");
    this.setImage(ResourceService.getInstance().getImage("wizard/Deploy.gif"));
    this.setCaptionIcon(ResourceService.getInstance().getImage("CaptionIcon.gif"));
    this.setPages(new WizardPage[] {
        fileSelectionPage,
        summaryPage        
    });
    this.setProgressPage(progressPage);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    thread.start();
  }
  
  protected void finish() {
    super.finish();
    // Two steps are listed; each tickNext(1) below advances to the next one.
    progressPage.setList(new String[] {
        "Initializing",
        "Installing package"        
    });
    // Cancel is disabled while installing and re-enabled after the operation, whether it succeeded
    // or failed, because every exception is caught inside.
    this.getCancelButton().setEnabled(false);
    
    thread.addOp(new Operation() {
      public Object execute() {
        String err = null;
        Exception ex = null;
        try {
          progressPage.setProgress(10);          
          {
            String storageId = "swdl";
            String fullFilename = fileSelectionPage.getFileName();
            File f = new File(fullFilename);
            String subDir;
            // The suffix check ignores case. For example, "Site.CDB" goes to subDir "CFG" and
            // "r5.zip" goes to "NR".
            if (f.getName().toLowerCase().endsWith(".cdb")) subDir = "CFG";
            else subDir = "NR";
            if (MgtUtil.isCraft()) {
              File prodRoot = Globals.getProductStorageDir(subDir);
              File target = new File(prodRoot, f.getName());
              progressPage.setProgress(40);          
              progressPage.tickNext(1);          
              FileUtil.copyFile(f, target, true);              
            }
            else {
              // The storage key is the subdirectory plus the bare file name, for example
              // "NR/r5.zip", so any source directory is dropped.
              String path = subDir+"/"+f.getName(); 
              byte[] data = new byte[(int)f.length()];
              FileInputStream fis = new FileInputStream(f);
              int read = 0;
              int ofs = 0;
              while (ofs < data.length && (read = fis.read(data, ofs, data.length - ofs)) > 0) ofs += read;
              fis.close();
              progressPage.setProgress(40);          
              progressPage.tickNext(1);
              IDataview dataview = Storage.getInstance().getDataview(storageId);
              dataview.insert(path, data, true);
            }
          }
          progressPage.setProgress(90);          
          progressPage.tickNext(1);
          // The callback runs on the operation thread and only when no exception occurred.
          if (successCallback != null) successCallback.call(null);
        } catch (FileNotFoundException e) {
          err = "Initialisation failed!";
          ex = e;          
        } catch (IOException e) {
          err = "Initialisation failed!";
          ex = e;
        } catch (Exception e) {
          err = "Installation failed!";
          ex = e;          
        }
          
        getCancelButton().setEnabled(true);                    
        progressPage.setProgress(100);          
                
        if (err != null) {          
          DeploymentWizard.this.log.error(err, ex);
          showErrorDialog(err);
          return ERROR;
        }
        return SUCCESS;
      }      
    });            
  }

  public void cleanUp() {
    super.cleanUp();
    thread.cleanUp();
  }
    
  /**
   * The config is also stored under the env key "Config", where FileSelectionPage reads and
   * updates the last used "Path".
   */
  public void setConfig(Env config) {
    super.setConfig(config);
    setEnv("Config", config);
  }
  
  /**
   * Merges the "Config" env values into the parent's config, or into a new Env if the parent has
   * none.
   */
  public Env getConfig() {
    Env env = super.getConfig();
    if (env == null) env = new Env();
    Env cfg = (Env)this.getEnv("Config");
    env.copy(cfg);
    return env;
  }

  /**
   * Env values take priority over the parent's context, so keys set by the pages, such as Name and
   * FileType, resolve here.
   */
  public String getContext(String id) {
    Object data = this.getEnv(id);
    if (data != null) return data.toString();
    return super.getContext(id);
  }
  
  public void setSuccessCallback(ICallback cb) {
    successCallback = cb;
  }
  
}
