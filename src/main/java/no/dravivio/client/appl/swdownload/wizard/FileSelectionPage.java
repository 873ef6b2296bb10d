/*
 * Builds the first wizard page, where the user picks a package zip or a .cdb configuration file
 * through a browse field filtered to those types. Each change of the field publishes the path into
 * the shared wizard env and enables Next only for a non-empty path. It also remembers the parent
 * directory as "Path" in the Config env, so the next visit starts there. An info line then
 * describes the selection: for .cdb files, the file name; for other files, the bundle name,
 * customer and entry count read by Bundle.getBundle, along with the Name and FileType env values
 * that the summary page uses.
 */
package no.dravivio.client.appl.swdownload.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

import no.dravivio.client.appl.swdownload.deploy.Bundle;
import no.dravivio.client.gui.AxxBrowseTextfield;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.Env;

public class FileSelectionPage extends WizardPage {

  private JPanel panel = new JPanel(new GridBagLayout());
  private Insets insets = new Insets(0, 0, 0, 0);
  private JLabel fileLabel = new JLabel("File: ");
  private JLabel infoLabel = new JLabel("");
  /**
   * The absolute form of "." keeps the trailing dot, for example "/opt/app/.".
   */
  private String defaultPath = new File(".").getAbsolutePath();
  private AxxBrowseTextfield fileField = new AxxBrowseTextfield(defaultPath);
  /**
   * The next free grid row; each addItem call places its component there and then increments it,
   * stacking the components vertically.
   */
  private int ypos = 0;
  
  private FileFilter fileFilter = new FileFilter() {
      public boolean accept(File pathname) {             
        // Directories are accepted so the chooser can navigate. The "*.package.zip" in the
        // description is already covered by the plain ".zip" check.
        return pathname.isDirectory() || (pathname.isFile() && pathname.getName().toLowerCase().endsWith(".zip"));
      }

      public String getDescription() {
        return "Packages and Network Releases (*.package.zip;*.zip)";
      }    
    }; 

  private FileFilter cdbFilter = new FileFilter() {
      public boolean accept(File pathname) {             
        return pathname.isDirectory() || (pathname.isFile() && pathname.getName().toLowerCase().endsWith(".cdb"));
      }

      public String getDescription() {
        return "Configuration DataBase files (*.cdb)";
      }    
    };   
  
  public FileSelectionPage() {
    super("Select", "Select the package you want to add to the management system");
    this.init();    
    this.add(panel);
  }
  
  /**
   * This expects a Config Env to be present under "Config". Calling the listener with a null event
   * refreshes the Next button and the info line for the text already in the field.
   */
  protected void pageWillBecomeVisible(int direction) {
    super.pageWillBecomeVisible(direction);
    Env env = (Env)getEnv("Config");
    String path = env.getString("Path", defaultPath);
    fileField.setStartDir(path);
    fileListener.actionPerformed(null);
  }

  protected void pageWillBecomeInvisible(int direction) {
    super.pageWillBecomeInvisible(direction);
    // The path is also stored under "Filename" on leaving the page; DeploymentWizard reads the
    // path through getFileName instead.
    setEnv("Filename", fileField.getText());        
  }

  

  private void init() {
    fileField.addActionListener(fileListener);
    fileField.setPreferredSize(new Dimension(350, 20));
    fileField.setFilters(new FileFilter[] { fileFilter, cdbFilter });
    JPanel p = new JPanel();
    p.add(fileLabel);
    p.add(fileField);    
    addItem(p);
    addItem(new JSeparator(), 10);
    addItem(infoLabel);
  }
  
  ActionListener fileListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      String file = fileField.getText();
      setEnv("File", file);
      getNextButton().setEnabled(file.length() > 0);
      if (file.length() > 0) {        
        File f = new File(file);        
        // For "/tmp/pkgs/r5.zip" the stored Path becomes "/tmp/pkgs". A bare name such as "r5.zip"
        // has no parent, so Path is left unchanged.
        f = f.getParentFile();
        if (f != null) {
          Env env = (Env)getEnv("Config");
          env.set("Path", f.getAbsolutePath());
        }
      }      
      showSelectionInfo(file);
    }    
  };
  
  private void showSelectionInfo(String file) {
    String text = null;
    // Empty input leaves text null, which clears the label.
    if (file != null && file.length() > 0) {
      if (file.toLowerCase().endsWith(".cdb")) {
        text = "Configuration database file";
        setEnv("Name", new File(file).getName());
        setEnv("FileType", "configuration");        
      }
      else {
        // Any file not ending in .cdb is treated as a package. If no bundle descriptor is found,
        // only an error line is shown, and Name and FileType keep the values from the previous
        // selection.
        Env bundle = Bundle.getBundle(file);
        if (bundle != null) {
          text = bundle.getString("name");
          setEnv("Name", text);
          setEnv("FileType", "package");
          String customer = bundle.getString("customer");
          if (customer != null) text += " - " + customer;
          ArrayList list = bundle.getList("entries");
          int count = 0;
          if (list != null ) count = list.size();
          setEnv("Count", new Integer(count));            
          // For example, name "R5", customer "X" and 3 entries give "R5 - X - 3 files". A missing
          // entries list counts as 0.
          text += " - " + count + " files";            
        }
        else {
          text = "File is missing the '" + Bundle.DEPLOY_XML + "' descriptor!";
        }
      }
    }
    infoLabel.setText(text);
  }

  /**
   * The gap is applied as both top and bottom inset.
   */
  private void addItem(JComponent comp, int gap) {
    panel.add(comp, new GridBagConstraints(0, ypos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, 0, gap, 0), 0, 0));
    ypos++;   
  }
  
  private void addItem(JComponent comp) {
    panel.add(comp, new GridBagConstraints(0, ypos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    ypos++;   
  }

  public String getFileName() {
    return fileField.getText();    
  }  
}
