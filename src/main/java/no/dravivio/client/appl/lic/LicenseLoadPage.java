/*
 * A wizard page where the user picks a license file. The chosen file is kept for the wizard to
 * upload on Finish, and picking one also enables the Finish button.
 */
package no.dravivio.client.appl.lic;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.lm.LicenseInfo;

public class LicenseLoadPage extends WizardPage
{
   /**
    * Becomes true only after a file is chosen and then stays true, since nothing here resets it.
    */
   private boolean finished = false;
   /**
    * Stays null until the chooser is approved; a cancelled chooser keeps the earlier choice.
    */
   private File licenseFile = null;
   private JButton loadButton = new JButton("Select license file");
   private JLabel fileLabel = new JLabel();
   private LicensePanel loadedLicense = new LicensePanel();
   private JFileChooser fileChooser;

   /**
    * Constructor
    */
   public LicenseLoadPage()
   {
      super("Select license file",
         "Select a license file and press Finish to activate it.\n");
      setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      panel.add(loadButton);
      loadButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               loadLicense();
            }
         });
      JLabel label = new JLabel("File:");
      Font font = label.getFont().deriveFont(Font.BOLD);
      label.setFont(font);
      panel.add(label);
      panel.add(fileLabel);
      add(panel, BorderLayout.NORTH);
      add(loadedLicense, BorderLayout.CENTER);

   }

   /**
    * Return the selected license file.
    */
   public File licenseFile()
   {
      return licenseFile;
   }

    /**
     * Open the file chooser and remember the
     * chosen license file.
     */
    protected void loadLicense() {
       // The chooser is created once and reused, so it reopens in the folder the user last
       // browsed.
       if (fileChooser == null)
       {
          // It first opens in the parent of the working directory.
          fileChooser = new JFileChooser(new File(".."));
       }
       fileChooser.setFileFilter(new FileFilter() {
          public boolean accept(File f) {
			  if(f != null) {
				  // Directories are accepted so the user can move through folders; files are shown
				  // only when the name ends in ".lic", for example "site.lic" but not "site.txt".
				  return f.getName().endsWith(".lic") || f.isDirectory();
			  }
	          return false;
		  }
		  public String getDescription() {
		      return "License file (*.lic)";
		  }
	   });
       int returnValue = fileChooser.showOpenDialog(this);
       if (returnValue == JFileChooser.APPROVE_OPTION)
       {
          File file = fileChooser.getSelectedFile();
          try
          {
			  List<LicenseInfo> infoList = new ArrayList<LicenseInfo>();
             fileLabel.setText(file.getName());
             loadedLicense.clear();
             Iterator<LicenseInfo> it = infoList.iterator();
             while (it.hasNext())
             {
                LicenseInfo info = it.next();
                loadedLicense.showLicense(info);
             }
             licenseFile = file;
             // The button is enabled directly here and the flag is also set, so isFinishEnabled
             // agrees with it later.
             getFinishButton().setEnabled(true);
             finished = true;
          }
          catch (Exception e)
          {
             JOptionPane.showMessageDialog(this, e.getMessage(), "Load license",
                JOptionPane.ERROR_MESSAGE);
          }
       }
    }

    /**
     * Finish is only enabled when the user
     * has selected a license file.
     */
    public boolean isFinishEnabled() {
       return finished;
    }

}
