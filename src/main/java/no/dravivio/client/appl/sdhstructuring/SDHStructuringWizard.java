/*
 * Lets the user change the structure of an SDH object and then apply the change on a background
 * thread. setParams must run first: it resolves the selected MOID, looks up its structure manager,
 * and stores the MOID, manager and current structure in the wizard environment, where the pages
 * and finish read them back. The kind of root point decides which pages are shown. finish passes
 * the structure to the manager on opThread and reports the outcome on the progress page.
 * setVisible keeps the wizard hidden for an MSP protection port, and cleanUp ends the worker
 * thread.
 */
package no.dravivio.client.appl.sdhstructuring;

import java.awt.Cursor;
import java.util.List;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.common.StructureManagerMBean;
import no.dravivio.im.common.struct.AUG1Point;
import no.dravivio.im.common.struct.AUG4Point;
import no.dravivio.im.common.struct.PortPoint;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.im.common.struct.StructurePoint;
import no.dravivio.mgt.MOID;

/**
 * Wizard for changing the structure of an SDH port
 */
public class SDHStructuringWizard
  extends Wizard
  implements IEnvParam, ICleanUp
{
  /**
   * Keys for the wizard environment; setParams stores values under SELECTED_MOID, MANAGER and
   * STRUCTURE, and the pages read them with getEnv, so a renamed key must change on both sides.
   * SELECTED_LABEL and ROOT_STRUCTURE are never set in this class.
   */
  public static final String  SELECTED_MOID   = "moid";     // MOID
  public static final String  SELECTED_LABEL  = "label";    // String
  public static final String  STRUCTURE       = "structure";
  public static final String  ROOT_STRUCTURE  = "rootStructure";
  public static final String  MANAGER         = "manager";

  public static final String  TITLE           = "SDH Structuring Wizard";

  /**
   * Single worker that runs the apply operation queued by finish; it is started in the constructor
   * and ended in cleanUp.
   */
  private OpThread            opThread        = new OpThread("SDHWizard", 1);
  /**
   * Filled in by setParams from the manager, where a null answer counts as false; while true,
   * setVisible refuses to show the wizard.
   */
  private boolean             hasMSP          = false;

  /**
   * Creates an instance of this wizard
   */
  public SDHStructuringWizard()
  {
    this(null);
  }

  /**
   * Creates an instance of this wizard
   * 
   * @param parent the parent window
   */
  public SDHStructuringWizard(DesktopWindow parent)
  {
    super(TITLE, parent, true);
    // Started here so that finish can queue work on it at any later point.
    opThread.start();
  }

  /**
   * Initializes this wizard
   */
  public void initUI()
  {
    super.initUI();
    setWelcomeText("Welcome to the SDH Structuring Wizard",
                   "This wizard lets you to change the structure of an SDH\n" +
                   "object. The next steps let you set up the type of\n" +
                   "structure you want.\n\n" +
                   "No changes will be performed until you press Finish and\n" +
                   "you can abort the wizard at any given time by\n" +
                   "pressing the Cancel button.\n\n" +
                   "Click Next to continue.");
    setImage(ResourceService.getInstance().getImage("wizard/SDH.gif"));
    setCaptionIcon(ResourceService.getInstance().getImage("hw/SDH.gif"));
  }

  /**
   * Sets various parameters of this wizard
   * 
   * @param env the parameters. The following parameter used in this wizard
   * matches a constant defined in this class:<p> String moid
   */
  public void setParams(Env env)
  {
    // Stays null when env is null, so setPages then receives null.
    WizardPage[] pages = null;

    if (env != null)
    {
      String tmp = env.getString(SELECTED_MOID);

      // A value that is not a valid MOID is treated like a missing one, and the wizard starts at
      // SDHRootPage so the user can choose the object.
      if (tmp != null && MOID.isMOID(tmp))
      {
        MOID moid = MOID.createMOID(tmp);
        setEnv(SELECTED_MOID, moid);

        // STRUCTURE has to be stored before getRoot runs, because getRoot reads it back from the
        // environment.
        StructureManagerMBean mgr = (StructureManagerMBean)BSLookup.getSdhStructureManager(moid);
        setEnv(MANAGER, mgr);
        Structure structure = mgr.getStructure(moid);
        setEnv(STRUCTURE, structure);
        // The root point selects the page sequence: an AUG4, AUG1 or port root gets
        // SDHTemplatePage, and any other root gets an editable CurrentStructurePage(true) in its
        // place.
        StructurePoint point = getRoot();
        Boolean btmp = mgr.getHasMspProtection(moid);
        hasMSP = (btmp != null) ? btmp.booleanValue() : false;
        // This is AUG4, AUG1, or port

        if (point instanceof AUG4Point || point instanceof AUG1Point || point instanceof PortPoint)
          pages = new WizardPage[]
                  {
                    new CurrentStructurePage(false),
                    new SDHTemplatePage(),
                    new SDHSummaryPage(), };
        else
          pages = new WizardPage[]
                  {
                    new CurrentStructurePage(false),
                    new CurrentStructurePage(true),
                    new SDHSummaryPage(), };
      }
      else
        pages = new WizardPage[]
                {
                  new SDHRootPage(),
                  new CurrentStructurePage(false),
                  new SDHTemplatePage(),
                  new CurrentStructurePage(true),
                  new SDHSummaryPage(), };
    }

    // The progress page is registered apart from the normal pages, and finish fetches it again
    // with getProgressPage.
    setPages(pages);
    setProgressPage(new SDHProgressPage());
  }

  public Env getParams(Env env)
  {
    return null;
  }

  /**
   * Treats the first entry of the structure point list as the root; it needs STRUCTURE in the
   * environment and a non-empty list.
   */
  private StructurePoint getRoot()
  {
    Structure struct = (Structure)getEnv(STRUCTURE);
    return (StructurePoint)struct.getStructurePointList().get(0);
  }

  /**
   * Finishes this wizard
   */
  public void finish()
  {
    super.finish();
    setTitle(TITLE);
    // Cancel, Back and Finish stay disabled while the apply runs, so the user cannot leave or
    // change the wizard halfway through.
    setCursor(Cursor.WAIT_CURSOR);
    getCancelButton().setEnabled(false);
    getBackButton().setEnabled(false);
    getFinishButton().setEnabled(false);

    // Runs on opThread rather than the caller's thread. Any Throwable from applyStructure goes to
    // the progress page instead of propagating, and on either outcome Cancel becomes an enabled
    // Close button and the cursor is reset.
    opThread.addOp(new Operation()
    {
      public Object execute()
      {
        StructureManagerMBean mgr = (StructureManagerMBean)getEnv(MANAGER);
        SDHProgressPage progressPage = (SDHProgressPage)getProgressPage();
        Structure struct = (Structure)getEnv(STRUCTURE);
        MOID moid = (MOID)getEnv(SELECTED_MOID);

        try
        {
          mgr.applyStructure(moid, struct, progressPage);
          progressPage.showFinalMessage("You have successfully completed the SDH "+
                                        "Structuring Wizard and the structure you "+
                                        "selected has been applied.\n\n"+
                                        "\n\n\n\n"+
                                        "To close this wizard, press Close.");
        }
        catch (Throwable t)
        {
          progressPage.showFinalMessage("The SDH Structuring Wizard did not complete "+
                                        "successfully. Press the More Information button "+
                                        "to see the error report.");
          progressPage.setError(t);
        }
        getCancelButton().setText("Close");
        getCancelButton().setEnabled(true);
        setCursor(null);
        return null;
      }
    });
  }

  /**
   * Set to false once the MSP refusal has been shown, so that it shows only once.
   */
  boolean                   first           = true;

  /**
   * Makes this wizard (in)visible
   * 
   * @param visible true for visible
   */
  public void setVisible(boolean visible)
  {
    // An MSP protection port cannot be structured. Every setVisible call keeps the wizard hidden;
    // the first one shows the reason instead.
    if (hasMSP)
    {
      visible = false;
      String msg = "The selected SDH port is used as protection port in an MSP\n"+
                   "and this prevents it from being structured.";
      // The hint about deleting the MSP is added only when the "mspcreate" feature is enabled.
      if (MgtUtil.getInstance().isFeatureEnabled("mspcreate"))
        msg += "\n\nThe MSP object can be deleted by right-clicking the SDH object\n"+
               "and selecting the Delete menu item from the MSP menu.";
      if (first)
        showErrorDialog(msg);
      first = false;
    }
    // When hasMSP is true, visible has already been forced to false here, whatever the caller
    // passed.
    super.setVisible(visible);
  }

  public void cleanUp()
  {
    super.cleanUp();
    // Stops the worker after the base class has cleaned up.
    opThread.endThread();
  }

  /**
   * Checks only the first child: true when it is an AUG4Point, and false for a port with no
   * children.
   */
  protected static boolean hasAUG4(PortPoint sdh)
  {
    List list = sdh.getChildren();
    if (list.size() > 0)
      return (list.get(0) instanceof AUG4Point);
    return false;
  }

  /**
   * Looks the class up by name, so when it is not on the classpath the answer is false instead of
   * an error.
   */
  protected boolean isAXX155E()
  {
    StructureManagerMBean mgr = (StructureManagerMBean)getEnv(MANAGER);
    try
    {
      Class clazz = Class.forName("no.dravivio.im.AXX155E.sdh.struct.SDHStructureManagerMBean");
      return clazz.isInstance(mgr);
    }
    catch (ClassNotFoundException cnfe)
    {
      return false;
    }
  }
}
