/*
 * Shows the configuration resources stored on a user or role managed bean as a table of name and
 * last-modified time, and lets them be added, deleted and edited. setMOID picks the bean proxy
 * from the object's class name and reloads the rows from the bean's "Resources" table. Add, delete
 * and edit go through whichever proxy is set, user before role, and then update the table model
 * directly. Editing opens a text editor whose saves route back through fileOps, which checks the
 * text as an Env before storing it. setApplicationContext must come before any selection or double
 * click, since both listeners use appContext.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.appl.tedit.TextEditor;
import no.dravivio.client.appl.usermgt.cmd.AddResourceAction;
import no.dravivio.client.appl.usermgt.cmd.DeleteResourceAction;
import no.dravivio.client.appl.usermgt.cmd.EditResourceAction;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.sdi.UndoableTextDocument;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableHelper;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.coreim.usermgt.RoleMBean;
import no.dravivio.coreim.usermgt.UserMBean;
import no.dravivio.mgt.AxxMBTableMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;

public class ResourcePanel extends JPanel
{
  static Logger log = Logger.getLogger(ResourcePanel.class);
  /**
   * Serves both as the column title and as the key in each row map, so the names fetched by
   * attFilter, the rows added here and the lookup in deleteResource must all use this same string.
   */
  private static String RESOURCE = "Name";
  private static String LAST_MODIFIED = "LastModified";
  /**
   * Prefix of the editor file name that marks a location as a bean resource, not a disk file;
   * fileOps.save strips it off to get the resource id.
   */
  private static String RES_PROTOCOL = "user://";
  AxxTable table = new AxxTable();
  AxxScrollPane scrollPane = new AxxScrollPane(table);
  RoleMBean role;
  UserMBean user;
  MOID moid;
  Toolbar toolbar = new Toolbar("Configuration", "Configuration");
  AxxTableModel model = new AxxTableModel();
  ApplicationContext appContext;
  TextEditor textEditor;

  public ResourcePanel()
  {
    setName("Configuration Files");
    this.setLayout(new BorderLayout());
    scrollPane.setBorder(new CompoundBorder(
        new EmptyBorder(4, 4, 4, 4), scrollPane.getBorder()));
    add(scrollPane, BorderLayout.CENTER);
    model.addColumn(RESOURCE);
    model.addColumn(LAST_MODIFIED);
    table.setModel(model);
    // The files are stored at once, so rows shown or added are never pending changes.
    model.setMonitorAdd(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(selectionListener);
    table.installDefaultCells(false);
    table.addMouseListener(tableMouseListener);
  }

  MouseListener tableMouseListener = new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)
    {
      // Only a left-button double click opens the editor, through the shared Edit action rather
      // than by calling editResource directly.
      if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0 && e.getClickCount() == 2)
      {
        appContext.getAction(EditResourceAction.class).actionPerformed(null);
      }
    }
  };
  ListSelectionListener selectionListener = new ListSelectionListener()
  {
    public void valueChanged(ListSelectionEvent e)
    {
      int row = table.getSelectedRow();
      if (row != -1)
      {
        // Column 0 holds the resource name because RESOURCE was the first column added; the name
        // is stored in the context under "selectedResource" for the actions to read.
        String sel = (String)model.getValueAt(row, 0);
        appContext.add("selectedResource", sel);
        appContext.setActionEnabled(DeleteResourceAction.class, true);
        appContext.setActionEnabled(EditResourceAction.class, true);
      } else
      {
        // When the selection is cleared, delete and edit are disabled, but the last
        // "selectedResource" entry stays in the context.
        appContext.setActionEnabled(DeleteResourceAction.class, false);
        appContext.setActionEnabled(EditResourceAction.class, false);
      }
    }
  };
  /**
   * Limits each row fetch in initTable to the two shown attributes.
   */
  Filter attFilter = new Filter(0,
      new String[]{RESOURCE, LAST_MODIFIED});

  public void setApplicationContext(ApplicationContext appContext)
  {
    this.appContext = appContext;
    // The toolbar is filled here, not in the constructor, because the actions exist only in the
    // application context; their order sets the button order.
    toolbar.add(appContext.getAction(AddResourceAction.class));
    toolbar.add(appContext.getAction(DeleteResourceAction.class));
    toolbar.addSeparator();
    toolbar.add(appContext.getAction(EditResourceAction.class));
  }

  public Toolbar getToolbar()
  {
    return toolbar;
  }

  /**
   * Both user and role are cleared before the proxy for the new MOID is set, since user is
   * checked first everywhere.
   */
  public void setMOID(MOID moid)
  {
    try
    {
      this.moid = moid;
      user = null;
      role = null;
      // The class-name suffix chooses the proxy type. For any other class both fields stay null,
      // so later add, delete and edit calls only change the table.
      if (moid.getClassname().endsWith(".User"))
      {
        user = (UserMBean)MgtUtil.getInstance().getMBeanProxy(moid);
      }
      else if (moid.getClassname().endsWith(".Role"))
      {
        role = (RoleMBean)MgtUtil.getInstance().getMBeanProxy(moid);
      }
      else
      {
        log.error("Unsupported MOID");
      }
    }
    catch (ClassNotFoundException e)
    {
      log.error("Unable to create mbean proxy!", e);
    }
    // Runs even when proxy creation failed, so the table still shows whatever the object's
    // "Resources" attribute holds.
    initTable();
  }

  private void initTable()
  {
    try
    {
      TableRef table = null;
      // Rows are cleared first, so an object without a "Resources" constraint, or one whose load
      // fails, shows an empty table.
      model.removeAll();
      if (MgtUtil.getInstance().getConstraints(moid).containsKey("Resources"))
        table = (TableRef)MgtUtil.getInstance().getAttribute(moid, "Resources");
      if(table!=null)
      {
        // The attribute is only a reference, so a proxy for the table object is created to list
        // its rows. Each row is itself an object whose two filtered attributes become one row map.
        AxxMBTableMBean tableBean = (AxxMBTableMBean)MBeanProxy.createInstance(table.getMoid(),
            MgtUtil.getInstance().getMgtService());
        MOID[] rows = tableBean.getRows();
        for (int i = 0; i < rows.length; i++)
        {
          Map atts = MgtUtil.getInstance().getAttributes(rows[i], attFilter);
          model.add(atts);
        }
        // Fired once, after all rows are in.
        model.fireTableDataChanged();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void addResource(String fn)
  {
    File f = new File(fn);
    // Only existing files whose name ends in ".xml" in any case, such as "Main.XML", are taken;
    // anything else is ignored without a message.
    if (f.exists() && fn.toLowerCase().endsWith(".xml"))
    {
      try
      {
        FileReader fr = new FileReader(fn);
        // Read until the file ends into a buffer sized by the file length in bytes; with
        // multi-byte text fewer chars are read, hence the trimming below.
        char[] buffer = new char[(int)f.length()];
        int len = 0, n;
        while (len < buffer.length && (n = fr.read(buffer, len, buffer.length - len)) > 0) len += n;
        // The resource id is the bare file name, so "/tmp/main.xml" is stored as "main.xml" and
        // would overwrite an existing resource of that name.
        String resourceId = f.getName();
        // only the characters actually read; the buffer is sized in bytes
        String data = new String(buffer, 0, Math.max(len, 0));
        if (user != null)
        {
          user.setResource(resourceId, data);
        }
        else if (role != null)
        {
          role.setResource(resourceId, data);
        }
        fr.close();
        HashMap atts = new HashMap();
        atts.put(RESOURCE, resourceId);
        // The row shows the client's current time, not a value read back from the bean.
        atts.put(LAST_MODIFIED, new java.util.Date());
        model.add(atts);
      }
      catch (Exception e)
      {
        log.error("Unable to add configuration!", e);
      }
    }
  }

  public void deleteResource(String resourceId)
  {
    try
    {
      if (user != null)
      {
        // A null value removes the resource on the bean. If this call throws, the catch skips the
        // row removal, so the table still shows the resource.
        user.setResource(resourceId, null);
      }
      else if (role != null)
      {
        role.setResource(resourceId, null);
      }
      Map[] rows = model.getRows();
      for (int r = 0; r < rows.length; r++)
      {
        // Only the first row with a matching name is removed.
        if (resourceId.equals(rows[r].get(RESOURCE)))
        {
          model.removeRow(rows[r]);
          break;
        }
      }
    }
    catch (Exception e)
    {
      log.error("Unable to delete configuration!", e);
    }
  }

  public void setConfig(Env config)
  {
    // Table settings live under the "resourceTable" key, the same key getConfig writes; without it
    // the table keeps its current settings.
    Env env = config.getEnv("resourceTable");
    if (env != null)
      TableHelper.setTableSettings(table, env);
  }

  public Env getConfig()
  {
    Env config = new Env();
    Env env = TableHelper.getTableSettings(table);
    config.set("resourceTable", env);
    return config;
  }

  public void editResource(String resourceId)
  {
    // res stays null when no proxy is set or the bean has no such resource, and then no editor is
    // opened.
    String res = null;
    if (user != null)
    {
      res = user.getResource(resourceId);
    }
    else if (role != null)
    {
      res = role.getResource(resourceId);
    }
    if (res != null)
    {
      // textEditor is replaced on each edit, and fileOps always works on the editor most recently
      // opened.
      textEditor = (TextEditor)CommandManager.getInstance().execute("TextEditor.Run(views:single,onClose:dispose,name:EditConfiguration,title:'Edit configuration')",
          null).getResultObject();
      textEditor.setFileName("User configuration: " + resourceId);
      textEditor.getApplicationContext().add("filename", RES_PROTOCOL+resourceId);
      // Installing fileOps makes the editor's open and save go through this panel instead of the
      // file system.
      textEditor.getApplicationContext().setActive(IFileOperations.class, fileOps);
      textEditor.setText(res);
    }
    else
    {
      log.error("Unable to edit configuration!");
    }
  }

  private IFileOperations fileOps = new IFileOperations()
  {
    public void open(String location) throws IOException
    {
      textEditor.open(location);
    }

    public void save(String location) throws IOException
    {
      if (location.startsWith(RES_PROTOCOL))
      {
        try
        {
          String resourceId = location.substring(RES_PROTOCOL.length());
          String data = textEditor.getText();
          // check if the data is correct first
          StringReader sr = new StringReader(data);
          Env readConfig = new Env();
          int r = readConfig.load(sr, resourceId);
          // A load result of 2 counts as a structural error: nothing is stored and the document
          // keeps its changed state, so the user can fix the text and save again.
          if(r==2)
          {
            textEditor.showErrorDialog("Configuration data has structural errors!");
            log.error("Error in configuration data!");
            return;
          }
          else if (user != null)
          {
            user.setResource(resourceId, data);
          }
          else if (role != null)
          {
            role.setResource(resourceId, data);
          }
          // The document is marked unchanged once the data is stored.
          UndoableTextDocument doc = textEditor.getDocument();
          doc.setChanged(false);
        }
        catch (Exception e)
        {
          log.error("Unable to save configuration!", e);
        }
      }
      else
        textEditor.save(location);
    }
  };
}
