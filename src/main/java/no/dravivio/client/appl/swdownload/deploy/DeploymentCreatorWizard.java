/*
 * Package-creation wizard with five pages in a fixed order and a separate progress page. It passes
 * itself as the summary page's context provider. getContext answers placeholder ids from the
 * wizard env, so "%Count%" becomes the row count that BundleInfoPage stores when it is hidden.
 * initUI starts the single background thread that finish later queues the package-writing
 * operation on. Configuration is also mirrored into the env under "Config" so getConfig can merge
 * it back.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.io.File;
import java.util.ArrayList;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.ProgressPage;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.Env;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;

/**
 * Wizard that creates a package of files with a descriptor.
 */
public class DeploymentCreatorWizard extends Wizard {
    public static final String TITLE = "Package Creator ";
    // pages
    private NewOrEditPage newOrEditPage = new NewOrEditPage();
    private NamePage namePage = new NamePage();
    private BundleInfoPage bundleInfoPage = new BundleInfoPage();
    private OutputToPage outputToPage = new OutputToPage();
    /**
     * The %...% placeholders are resolved through getContext below; Count comes from
     * BundleInfoPage.pageWillBecomeInvisible, and Name and ActualRoot are read from the same env
     * in finish.
     */
    private DCSummaryPage summaryPage = new DCSummaryPage("Summary", "The wizard will now create the package",
            "The package '%Name%.package.zip' will be created in the directory '%ActualRoot%' with %Count% files plus a 'package.xml' descriptor.\n\n" +
                    "Press finish to create file.", this);
    private ProgressPage progressPage = new ProgressPage("Progress", "Package creation progress");
    /**
     * Worker that runs the package creation off the event thread; it is started in initUI, so
     * finish needs initUI to have run first.
     */
    private OpThread thread = new OpThread("PackageCreatorWizard", 1);

    public DeploymentCreatorWizard(String title, DesktopWindow parent, boolean modal) {
        super(title, parent, modal);
        setConfigMode(1, 1);
    }

    /**
     * Default form used by DeploymentCreator: standard title, no parent window, modal.
     */
    public DeploymentCreatorWizard() {
        this(TITLE, null, true);
    }

    /**
     * The pages will be added in this method.
     */
    public void initUI() {
        super.initUI();
        setWelcomeText("Welcome to the " + TITLE,
                "This wizard will help you to create packages of software, firmware,\n" +
                        "licenses and configuration.\n\n" +
                        "You will select which resources you wish to bundle in the package\n" +
                        "and the wizard will create an xml file descriptor that\n" +
                        "will be embedded. You can also import information from existing\n" +
                        "Network Releases as well as edit old packages.\n\n" +
                        "Click Next to continue.");
        setImage(ResourceService.getInstance().getImage("wizard/Deploy.gif"));
        setCaptionIcon(ResourceService.getInstance().getImage("CaptionIcon.gif"));
        // add pages
        WizardPage[] pages = new WizardPage[]{newOrEditPage, namePage, bundleInfoPage, outputToPage, summaryPage};
        setPages(pages);
        setProgressPage(progressPage);
        // start background thread
        thread.start();
    }

    /**
     * Creates the package in the background thread.
     */
    protected void finish() {
        super.finish();
        // set list of operations
        progressPage.setList(new String[]{"Creating package", "Copying files", "Writing descriptor"});
        // Cancel stays disabled while the operation runs, and both the success and failure
        // branches enable it again.
        getCancelButton().setEnabled(false);
        // add operation
        thread.addOp(new Operation() {
            public Object execute() {
                try {
                    // ensure actual root exists
                    String root = (String) getEnv("ActualRoot");
                    File f = new File(root);
                    // The mkdirs result is ignored; a directory that cannot be created shows up as
                    // an exception when the zip is written.
                    f.mkdirs();
                    String name = (String) getEnv("Name");
                    // For Name "Demo" and ActualRoot "/tmp/out" this gives
                    // "/tmp/out/Demo.package.zip".
                    String filename = root + "/" + name + ".package.zip";
                    // Each element is a table row map, which already includes edits from the
                    // details panel because BundleInfoPage writes them back when it is hidden.
                    ArrayList data = bundleInfoPage.getData();
                    Bundle.writeBundle(filename, DeploymentCreatorWizard.this, data, progressPage);
                    getCancelButton().setEnabled(true);
                    setTitle(TITLE + " - Finished!");
                    return SUCCESS;
                } catch (Exception ex) {
                    log.error("Creating package failed!", ex);
                    getCancelButton().setEnabled(true);
                    setTitle(TITLE + " - Failed!");
                    return ERROR;
                }
            }
        });
    }

    /**
     * Sets configuration.
     *
     * @param env - the config.
     */
    public void setConfig(Env env) {
        super.setConfig(env);
        setEnv("Config", env);
    }

    /**
     * Gets the config.
     *
     * @return - the configuration.
     */
    public Env getConfig() {
        // Starts from the base config, or a new Env when there is none, and copies the stored
        // "Config" entry over it.
        Env env = super.getConfig();
        if (env == null) {
            env = new Env();
        }
        Env cfg = (Env) getEnv("Config");
        env.copy(cfg);
        return env;
    }

    public String getContext(String id) {
        // An env value wins over the base context; an Integer Count of 3 resolves as "3".
        Object data = getEnv(id);
        if (data != null) {
            return data.toString();
        }
        return super.getContext(id);
    }
}
