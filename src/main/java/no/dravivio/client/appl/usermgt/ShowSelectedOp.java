/*
 * Switches the user manager's right-hand view to the plugin registered for the selected object's
 * class. execute stores the outgoing plugin's settings under its id, picks the new plugin or the
 * default one, restores that plugin's settings and passes it the object. The panels and the plugin
 * toolbar are then swapped later on the Swing event thread. The operation also tracks unsaved
 * edits: for users, listeners on text fields and combo boxes set changed, and hasChanges also
 * checks the tables in the active plugin's panels. Most state is kept in fields of the shared
 * UserManager.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import no.dravivio.client.appl.usermgt.cmd.DeleteResourceAction;
import no.dravivio.client.appl.usermgt.cmd.DeleteUserAction;
import no.dravivio.client.appl.usermgt.cmd.EditResourceAction;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxViewport;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.util.UserMgtUtil;
import no.dravivio.common.Env;
import no.dravivio.mgt.MOID;

public class ShowSelectedOp extends AppOperation
{
  MOID moid;
  UserManager um;
  private boolean changed = false;

  public ShowSelectedOp(MOID moid, UserManager userManager)
  {
    this.moid = moid;
    this.um = userManager;
  }

  private boolean isUser(MOID moid)
  {
    // Matches class names ending in "im.usermgt.User", such as "no.dravivio.coreim.usermgt.User";
    // a name ending in "Users" does not match.
    return moid.getClassname().endsWith("im.usermgt.User");
  }

  private boolean canDelete(MOID moid)
  {
    // The object with id "admin" can never be deleted; any other object can be deleted only if it
    // is a user.
    if ("admin".equals(moid.getObjectId().toString()))
      return false;
    return isUser(moid);
  }

  public boolean hasChanges()
  {
    if (um.activePlugin != null)
    {
      // The scan can only set changed to true; it is cleared only through setChanged.
      checkForTableChanges(um.activePlugin.getPanels());
    }
    return changed;
  }

  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }

  /**
   * Walks nested panels and scroll pane children recursively and listens to every text document
   * and combo box found, so any typing or item change marks the operation as changed.
   */
  private void addListeners(Component[] component)
  {
    for (int i = 0; i < component.length; i++)
    {
      Component c = component[i];
      if (c instanceof JPanel)
      {
        addListeners(((JPanel)c).getComponents());
      }
      else if (c instanceof JScrollPane)
      {
        JScrollPane jsp = (JScrollPane)c;
        int count = jsp.getComponentCount();
        // The scroll pane's children are copied into an array so the same recursive method can
        // handle them.
        Component[] scrollPaneComponent = new Component[count];
        for (int k = 0; k < count; k++)
          scrollPaneComponent[k] = jsp.getComponent(k);
        addListeners(scrollPaneComponent);
      }
      else
      if (c instanceof JTextComponent)
      {
        Document d = ((JTextComponent)c).getDocument();
        d.addDocumentListener(docListener);
      }
      else
      if (c instanceof JComboBox)
      {
        ((JComboBox)c).addItemListener(itemListener);
      }
    }
  }

  private void checkForTableChanges(Component[] component)
  {
    for (int i = 0; i < component.length; i++)
    {
      Component c = component[i];
      if (c instanceof JPanel)
      {
        checkForTableChanges(((JPanel)c).getComponents());
      }
      else if (c instanceof JScrollPane)
      {
        JScrollPane jsp = (JScrollPane)c;
        int count = jsp.getComponentCount();
        Component[] scrollPaneComponent = new Component[count];
        for (int k = 0; k < count; k++)
          scrollPaneComponent[k] = jsp.getComponent(k);
        checkForTableChanges(scrollPaneComponent);
      }
      else if (c instanceof AxxViewport)
      {
        // Only the table inside the viewport is checked.
        checkForTableChanges(new Component[]{((AxxViewport)c).getTable()});
      }
      else
      if (c instanceof AxxTable)
      {
        ((AxxTable)c).editingStopped(null);
        AxxTableModel m = (AxxTableModel)((AxxTable)c).getModel();
        if (m.hasChanges())
        {
          changed = true;
        }
      }
    }
  }

  ActionListener actionListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      changed = true;
    }
  };

  ItemListener itemListener = new ItemListener()
  {
    public void itemStateChanged(ItemEvent e)
    {
      changed = true;
    }
  };

  DocumentListener docListener = new DocumentListener()
  {
    // Attribute-only changes do not count as edits; only inserted or removed text does.
    public void changedUpdate(DocumentEvent e)
    {
    }

    public void insertUpdate(DocumentEvent e)
    {
      changed = true;
    }

    public void removeUpdate(DocumentEvent e)
    {
      changed = true;
    }
  };

  public Object execute()
  {
    um.setStatusText("Showing selection...");
    um.setCursor(Frame.WAIT_CURSOR);
    um.setStatusProgress(-2);
    ApplicationContext appContext = um.getApplicationContext();
    // The Delete action is only updated for users allowed to create users; for others its state is
    // left as it was.
    boolean canCreate = UserMgtUtil.getInstance().getActiveUser().isAuthorized("create_user");
    if (canCreate)
      appContext.setActionEnabled(DeleteUserAction.class, canDelete(moid));
    String moidClass = moid.getClassname();
    if (um.activePlugin != null)
    {
      // remember the old plugin setup
      Env config = um.activePlugin.getConfig();
      if (config != null)
      {
        um.pluginConfig.set(um.activePlugin.getPluginId(), config);
      }
    }
    // The lookup uses the full class name; classes without a plugin fall back to defaultPlugin,
    // which may also be null.
    um.activePlugin = (MOIDPlugin)um.pluginMap.get(moidClass);
    if (um.activePlugin == null)
      um.activePlugin = um.defaultPlugin;
    if (um.activePlugin != null)
    {
      // get the saved plugin configuration
      Env config = um.pluginConfig.getEnv(um.activePlugin.getPluginId());
      if (config != null)
      {
        um.activePlugin.setConfig(config);
      }
      appContext.setActionEnabled(SaveAction.class, um.activePlugin.canSave());
      // The object is passed on before the panels and toolbar are read, so the plugin can prepare
      // them for it.
      um.activePlugin.setMOID(moid);
      // Final copies captured for the later event-thread task.
      final JPanel[] panels = um.activePlugin.getPanels();
      final Toolbar t = um.activePlugin.getToolbar();
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          if (panels != null)
          {
            // Edit listeners are attached only when a user is shown.
            if(isUser(moid))
              addListeners(panels);
            // Compared by identity, so showing another object of the same plugin keeps the current
            // layout and does not add the tabs again.
            if (um.lastPanels != panels)
            {
              um.userPane.removeAll();
              if (um.pluginToolbar != null)
              {
                um.removeToolbar(um.pluginToolbar);
                // The old toolbar's constraints are kept in tcons so the new toolbar takes the
                // same place.
                um.tcons = um.pluginToolbar.getConstraints();
              }
              if (t != null)
              {
                um.pluginToolbar = t;
                t.setName(um.activePlugin.getPluginId());
                if (um.tcons != null)
                  um.addToolbar(t, um.tcons);
                else
                  um.addToolbar(t);
              }
              // A single panel without a name goes straight into the split pane. Named or multiple
              // panels go into the tabbed pane, titled by name; for example ResourcePanel, named
              // "Configuration Files", becomes a tab.
              if (panels.length == 1 &&
                  (panels[0].getName() == null || panels[0].getName().length() == 0))
              {
                panels[0].setMinimumSize(new Dimension(50, 50));
                um.split.setRightComponent(panels[0]);
              }
              else
              {
                um.split.setRightComponent(um.bgPanel);
                for (int i = 0; i < panels.length; i++)
                  um.userPane.add(panels[i].getName(), panels[i]);
                um.userPane.addChangeListener(new ChangeListener()
                {
                  public void stateChanged(ChangeEvent e)
                  {
                    JTabbedPane tabPane = (JTabbedPane)e.getSource();
                    Object tab = tabPane.getSelectedComponent();
                    // Delete and edit are enabled only while the shown tab is a ResourcePanel with
                    // a row selected, matching that panel's own selection listener.
                    if (tab instanceof ResourcePanel &&
                        ((ResourcePanel)tab).table.getSelectedRow() != -1)
                    {
                      appContext.setActionEnabled(DeleteResourceAction.class, true);
                      appContext.setActionEnabled(EditResourceAction.class, true);
                    }
                    else
                    {
                      appContext.setActionEnabled(DeleteResourceAction.class, false);
                      appContext.setActionEnabled(EditResourceAction.class, false);
                    }
                  }
                });
              }
              um.lastPanels = panels;
            }
          }
          else
          {
            um.userPane.removeAll();
            // Cleared so that the next plugin that does have panels always rebuilds the view.
            um.lastPanels = null;
            if (um.pluginToolbar != null)
            {
              um.removeToolbar(um.pluginToolbar);
              um.tcons = um.pluginToolbar.getConstraints();
            }
          }
          um.split.repaint();
        }
      });
    }
    else
    {
      // With no plugin at all, saving is disabled and an empty panel is shown.
      appContext.setActionEnabled(SaveAction.class, false);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          um.lastPanels = null;
          um.split.setRightComponent(um.emptyPanel);
          um.split.repaint();
        }
      });
    }
    // These run as soon as the task is scheduled, so the panel swap may still be pending on the
    // event thread when the status is reset.
    um.setStatusText("");
    um.setStatusProgress(100);
    um.setCursor(Frame.DEFAULT_CURSOR);
    return null;
  }
}
