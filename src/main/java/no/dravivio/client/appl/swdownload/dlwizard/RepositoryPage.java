/*
 * Lists the repository files that can be downloaded to the network element and lets the user pick
 * one, with options to force the download or overwrite MAC addresses. Each time the page is shown,
 * it reads the download service and module from the wizard environment and queues getRepOp on the
 * wizard's "thread" worker to fill the table. When the page is hidden, it stores the selected
 * entry as "SoftwareEntry" and its name as "Name" for the later pages. The "Add file to
 * repository" button opens a DeploymentWizard, and that wizard's success callback reloads the
 * list.
 */
package no.dravivio.client.appl.swdownload.dlwizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.swdownload.wizard.DeploymentWizard;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxSpace;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.swdl.FileTransferService;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;

/**
 * Wizard page for selecting software for download.
 */
public class RepositoryPage extends WizardPage
{
   private static final long serialVersionUID = 1272054815818370064L;
   private JPanel panel = new JPanel(new GridBagLayout());

   private AxxTableModel model = new AxxTableModel();
   private AxxTable table = new AxxTable(model);
   private AxxScrollPane scrollPane = new AxxScrollPane(table);
   /**
    * Set in pageWillBecomeVisible, so it stays null until the page is first shown; addFilePressed
    * and getRepOp rely on it.
    */
   private DownloadModuleId module;
   private SWDownloadMBean swdl;
   private JLabel infoLabel = new JLabel();
   private JButton pkgInsButton;
   /**
    * Disabled for the "configuration" module, and its value is copied into the entry only for the
    * "device" module.
    */
   JCheckBox fDCBox = new JCheckBox("Force Download");
   /**
    * Added to the layout only when the NE supports the feature, but pageWillBecomeInvisible still
    * reads it for "configuration" modules, where an unshown box reads as unselected.
    */
   private JCheckBox macBox;

   public RepositoryPage()
   {
      super("Select from repository", "Select the file you want to download to the network element");
      MOID moid;
      // The equipment MOID comes from the global Env rather than the wizard environment; its
      // "model_1_4_2" feature decides whether the MAC box is shown.
      moid = (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
      boolean supported = MgtUtil.getInstance().getMgtService().getFeatures(moid, false).isEnabled("model_1_4_2");
      init(supported);
      add(panel);
   }

   /**
    * Passed to DeploymentWizard as its success callback, so a newly added file appears by
    * rerunning the listing on the wizard's worker.
    */
   ICallback refreshCallback = new ICallback()
   {
      public void call(Object data)
      {
         AppThread thread = (AppThread)getEnv("thread");
         thread.addOp(getRepOp);
      }
   };

   /**
    * The table fills row 0 and takes all extra space; the button, spacer, info label and check
    * boxes share row 1.
    */
   public void init(boolean supported)
   {
      panel.setLayout(new GridBagLayout());
      table.installDefaultCells();
      scrollPane.setPreferredSize(new Dimension(500, 190));
      panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      
      pkgInsButton = new JButton("Add file to repository");
      pkgInsButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            addFilePressed();
         };
      });
      
      macBox = new JCheckBox("Overwrite MAC");
      macBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (macBox.isSelected())
            {
               // Any answer other than Yes, including closing the dialog, clears the box.
               int value = JOptionPane.showConfirmDialog(null, "Are you sure you would like to overwrite MAC addresses?\nMAC addresses will be changed if the restored CDB \nfile comes from another NE.", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
               
               if (value != JOptionPane.YES_OPTION)
               {
                  macBox.setSelected(false);
               }
            }
         }
      });
           
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.add(pkgInsButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(new AxxSpace(30, 0), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(infoLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(fDCBox, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));      
      
      if (supported)
      {
         buttonPanel.add(macBox, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      }
      panel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      
      ((AxxTableColumnModel)table.getColumnModel()).setFilter(
         new Filter(0, new String[] {"Name","Version","Date","Location"}));
      // Restores column settings saved under "RepositoryTable", the key written back in
      // pageWillBecomeInvisible.
      TableManager.getInstance().readTableSettings("RepositoryTable", null, table, true);

      // Single selection lets pageWillBecomeInvisible treat getSelectedRow as the one chosen
      // entry.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setEditable(false);
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Check for empty selection:
            if (table.getSelectedRow() > -1)
            {
               getWizard().getNextButton().setEnabled(true);
            }
         }
      });
   }

   /**
    * Looks up the File Transfer service for the module's NE. With no service it shows an error, an
    * embedded service opens the DeploymentWizard, and an external service only gets a warning.
    * Lookup exceptions are not caught here, unlike in getRepOp.
    */
   private void addFilePressed()
   {
      // Get hold of the needed services (the FileTransfer one):
      Object o = IMLookup.createProxy(swdl.getFileTransferService(module.getNe()));
      FileTransferService fts = (FileTransferService)o;
      if (fts == null)
      {
         getWizard().showErrorDialog("Server returned no File Transfer service!\n" +
                                   "Unable to add software to repository.");
      } else if (fts.getIsEmbeddedImplementation())
      {
         DeploymentWizard wizard = new DeploymentWizard();
         wizard.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         wizard.initUI();
         wizard.initConfig();
         wizard.setSuccessCallback(refreshCallback);
         wizard.setVisible(true);

      } else
      {
         // Do not use the Wizard, but notify the user that external implementation needs a manual operation:
         getWizard().showWarningDialog("The File Transfer service used for this NE is external.\n" +
                                     "You need to manually copy the files to the external server\n" +
                                     "or change the settings to use the internal server.");
      }
   }

   /**
    * Runs on the wizard's worker thread. It returns SUCCESS even when listing fails, because
    * failures are shown only through the table's view text and the info label.
    */
   AppOperation getRepOp = new AppOperation()
   {
      public Object execute()
      {
         // Set only on a server communication error, and then the table is left empty with the
         // error text.
         boolean failed = false;
         pkgInsButton.setEnabled(false);
         infoLabel.setText("");
         getWizard().setCursor(Cursor.WAIT_CURSOR);
         // Clearing the model and disabling Next keeps a row from a previous load from being
         // chosen while entries are fetched.
         model.removeAll();

         getWizard().getNextButton().setEnabled(false);
         table.setViewText("Getting repository entries...");

         List list = null;
         try
         {
            list = swdl.getSoftwareEntries(module, 1);
         } catch (Throwable ex)
         {
            log.error("Getting Software List failed!", ex);
            table.setViewText("Failed getting repository entries!");
         }

         // Get hold of the needed services (the FileTransfer one):
         Object o;
         FileTransferService fts = null;
         try
         {
            o = IMLookup.createProxy(swdl.getFileTransferService(module.getNe()));
            fts = (FileTransferService)o;
         } catch (Exception ex)
         {
            log.error("Getting FileTransferService failed!", ex);
         }

         // Check if successful:
         if (fts == null)
         {
            infoLabel.setText("No File Transfer Service is available!");
         } else if (!fts.isImplementationRunning())
         {
            String implInfo = fts.getImplementationInfo();
            if (implInfo != null && implInfo.indexOf("Trivial File Transfer") == -1)
            {
               String msg = "Listing failed due to server communication error. Check the SSH Server settings.";
               table.setViewText(msg);
               infoLabel.setText("Server communication error!");
               failed = true;
            } else
            {
               infoLabel.setText("Listing entries from internal server.");
               pkgInsButton.setEnabled(true);
            }
         } else if (fts.getIsEmbeddedImplementation())
         {
            infoLabel.setText("Listing entries from internal server.");
            pkgInsButton.setEnabled(true);
         } else
         {
            infoLabel.setText("Listing entries from external server.");
         }

         // Only entries reporting isFile become rows; for example, three entries where one is a
         // sub-directory give two rows.
         if (list != null && !failed)
         {
            Iterator i = list.iterator();
            while (i.hasNext())
            {
               SoftwareEntry swMod = (SoftwareEntry)i.next();
               // Check if file, as the repository may also contain directories (sub-dirs):
               if (swMod.isFile()) model.add(swMod);
            }
            // Check if we're getting anything:
            if (model.getRowCount() == 0)
            {
               table.setViewText("No software available");
            } else table.setViewText(null);
         }
         // Restores the default cursor on every path that does not throw, after the table text is
         // settled.
         getWizard().setCursor(null);
         return AppOperation.SUCCESS;
      }
   };

   //-----------------------------------------------------------------------------------

   /**
    * The page will be shown. Make it visible,
    * and configure the container according to the data.
    * @param step The step number in the MultiStep container.
    */
   protected void pageWillBecomeVisible(int step)
   {
      super.pageWillBecomeVisible(step);

      // When the wizard reports previous step 2, the download prepared on later pages is cancelled
      // through DownloadWizard.cancelInit, which runs in its own thread.
      if (getWizard().getPreviousStep() == 2)
      {
         ((DownloadWizard)getWizard()).cancelInit();
      }

      swdl = (SWDownloadMBean)getEnv("SWDownloadMBean");
      module = (DownloadModuleId)getEnv("DownloadModuleId");
      // The module name decides which option is unavailable: configuration files cannot be forced
      // and device software cannot overwrite MAC. Nothing here enables a box again after it has
      // been disabled.
      if (module.getName().equalsIgnoreCase("configuration"))
      {
         fDCBox.setEnabled(false);
      }
      else if (module.getName().equalsIgnoreCase("device"))
      {
         macBox.setEnabled(false);
      }
      AppThread thread = (AppThread)getEnv("thread");
      // The listing is queued on every showing, so going back to this page always refetches the
      // repository.
      thread.addOp(getRepOp);
   }


   /**
    * The page will be hidden. Make it invisible,
    * and collect the required data from the container and the thread.
    * @param step The step number in the MultiStep container.
    */
   protected void pageWillBecomeInvisible(int step)
   {
      super.pageWillBecomeInvisible(step);
      // Store the table settings:
      TableManager.getInstance().storeTableSettings("RepositoryTable", table, true);

      // Read the selected module:
      SoftwareEntry entry = null;
      int row = table.getSelectedRow();
      if (row != -1)
      {
         Map map = model.getRow(row);
         // Each model row is the SoftwareEntry added in getRepOp, so the row map can be cast back
         // to it.
         entry = (SoftwareEntry)map;
         setEnv("Name", entry.getName());
         
         // The chosen option is written onto the shared entry object itself, so later pages see it
         // through "SoftwareEntry".
         if (module.getName().equalsIgnoreCase("configuration"))
         {
            entry.setRewriteMAC(macBox.isSelected());
         }
         else if (module.getName().equalsIgnoreCase("device"))
         {
            entry.setForceDownload(fDCBox.isSelected());
         }
      }
      // With no selected row this stores null, which replaces any entry from an earlier pass.
      setEnv("SoftwareEntry", entry);
   }
}
