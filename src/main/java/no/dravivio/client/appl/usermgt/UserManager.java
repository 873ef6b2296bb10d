/*
 * Builds and runs the user-management window. initUI discovers MOIDPlugin implementations and maps
 * each to the MOID class names it reports. It then lays out a split pane with the management tree
 * on the left and a tabbed pane on the right, wires the toolbar and menu actions, and starts with
 * a selection on the event queue. Each tree selection goes through treeSelection, which may offer
 * to save pending changes and then queues a ShowSelectedOp that becomes selectedOp. save queues an
 * operation that saves activePlugin and clears selectedOp's change flag. getConfig and setConfig
 * round-trip the divider position, plugin toolbar constraints and plugin settings.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import no.dravivio.client.appl.mgttree.MOIDTreeNode;
import no.dravivio.client.appl.mgttree.ManagementTreePanel;
import no.dravivio.client.appl.mgttree.ManagementTreeSelectionListener;
import no.dravivio.client.appl.mgttree.cmd.Refresh;
import no.dravivio.client.appl.mgttree.cmd.Up;
import no.dravivio.client.appl.usermgt.cmd.DeleteResourceAction;
import no.dravivio.client.appl.usermgt.cmd.DeleteUserAction;
import no.dravivio.client.appl.usermgt.cmd.EditResourceAction;
import no.dravivio.client.appl.usermgt.cmd.NewUserAction;
import no.dravivio.client.appl.usermgt.cmd.UserSettingsAction;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.addressing.MOIDPath;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.util.UserMgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.PluginContainer;
import no.dravivio.common.PluginManager;
import no.dravivio.mgt.MOID;

public class UserManager extends CommonWindow
      implements ManagementTreeSelectionListener, IFileOperations
{
   protected ManagementTreePanel userTree;
   protected SplitPane split;

   // map of plugins by MOID class name
   protected HashMap pluginMap = new HashMap();

   protected PluginContainer plugins;
   protected JPanel emptyPanel = new JPanel();
   /**
    * Keyed by callback; each value is the NewListener that addNewListener attached to the tree
    * model for that callback.
    */
   protected HashMap listenerMap = new HashMap();
   /**
    * Set by setConfig and never left null there, so getConfig writes back either the stored plugin
    * settings or an empty Env.
    */
   protected Env pluginConfig;

   /**
    * Stays null until setConfig finds a "pluginToolbar" entry; getConfig writes that entry only
    * when this is set.
    */
   protected ToolbarConstraints tcons = null;

   protected JPanel bgPanel = new JPanel(new BorderLayout());

   protected JTabbedPane userPane = new JTabbedPane();
   /**
    * save calls save() on this only when it is non-null.
    */
   protected MOIDPlugin activePlugin;
   protected MOIDPlugin defaultPlugin = new DefaultPlugin();

   protected Toolbar pluginToolbar;
   protected JPanel[] lastPanels;
   /**
    * The last operation queued by treeSelection; while it is null, checkChanges never prompts.
    */
   private ShowSelectedOp selectedOp = null;
   /**
    * One-shot flag: when set, the next treeSelection skips the save prompt and clears it again.
    */
   private boolean deleting = false;

   public void initUI()
   {
      initUI(UserManagerApplicationContext.ACTIONS);

      bgPanel.add(userPane, BorderLayout.CENTER);

      appContext.add("filename", "Dummy");
      // Registers this window under its class in the shared context before any plugin is
      // initialized with that context.
      appContext.add(UserManager.class, this);
      // find all plugins
      plugins = PluginManager.getInstance().getPluginContainer("UserManager", "no.dravivio.client.appl.usermgt.MOIDPlugin", null, "no.dravivio.client.appl.usermgt");

      ArrayList plist = plugins.getPlugins();
      Iterator i = plist.iterator();

      // Plugins whose class list is null are skipped and never initialized. If two plugins claim
      // the same class name, the later one in list order wins, because put overwrites the earlier
      // entry.
      while(i.hasNext())
      {
         MOIDPlugin p = (MOIDPlugin)i.next();
         String[] classList = p.getClassList();

         if(classList != null)
         {
            p.init(appContext);
            for(int j = 0; j < classList.length; j++)
               pluginMap.put(classList[j], p);
         }
      }

      defaultPlugin.init(appContext);

      // create the user tree
      userTree = new ManagementTreePanel(appContext, "USERMGT");
      split = new SplitPane(SplitPane.HORIZONTAL_SPLIT, userTree, bgPanel);

      setLayout(new BorderLayout());
      add(split, BorderLayout.CENTER);

      toolbar.addSeparator();
      toolbar.add(appContext.getAction(Refresh.class));
      toolbar.add(appContext.getAction(Up.class));
      toolbar.addSeparator();
      toolbar.add(appContext.getAction(NewUserAction.class));
      toolbar.add(appContext.getAction(DeleteUserAction.class));
      addToolbar(toolbar);

      // Inserts at positions 0, 1 and 2, so New User, Delete User and a separator come before the
      // File menu's existing items.
      int fpos = 0;
      fileMenu.add(appContext.getAction(NewUserAction.class), fpos++);
      fileMenu.add(appContext.getAction(DeleteUserAction.class), fpos++);
      fileMenu.insertSeparator(fpos++);
      toolsMenu.add(appContext.getAction(UserSettingsAction.class));

      MOID userMgtRootMoid = UserMgtUtil.getInstance().getUserMgtRoot();

      // The root is published under "TREE.UserMgt" before the tree is built with
      // setTree("UserMgt") below.
      Env.getInstance().set("TREE.UserMgt", userMgtRootMoid);

      // Nothing is selected yet, so delete and resource actions start disabled; New User depends
      // only on the active user's create_user right.
      appContext.setActionEnabled(DeleteUserAction.class, false);
      appContext.setActionEnabled(EditResourceAction.class, false);
      appContext.setActionEnabled(DeleteResourceAction.class, false);
      boolean canCreate = UserMgtUtil.getInstance().getActiveUser().isAuthorized("create_user");
      appContext.setActionEnabled(NewUserAction.class, canCreate);

      // A default of 150 pixels; setConfig may move it if a saved "split" value is at least 0.
      split.setDividerLocation(150);
      userTree.setTree("UserMgt");
      userTree.setDefaultPath();
      userTree.setRootVisible(false);
      userTree.expandAll();

      userTree.addSelectionListener(this);

      setTitle("User Manager");
      setSize(500, 400);

      // Deferred to the event queue so the first selection happens after setup finishes; the
      // listener registered above turns it into a treeSelection call.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            userTree.setAddress(new MOIDPath("Path[MOID[no.dravivio.coreim.usermgt.UserMgt,UserMgt,DBResource]|MOID[no.dravivio.coreim.usermgt.Users,Users,DBResource]]"));
         }
      });

   }

   public void setDeleting(boolean deleting)
   {
      this.deleting = deleting;
   }

   /**
    * Unless a delete is in progress, offers to save the previous selection's changes, then queues
    * display of the new MOID and keeps that operation as selectedOp.
    */
   public void treeSelection(MOID moid)
   {
      if (!deleting)
      {
         checkChanges();
      }
      else
      {
         deleting = false;
      }

      appContext.addOp(selectedOp = new ShowSelectedOp(moid, this));
   }

   /**
    * Prompts only when a previous selection exists and reports changes; on a yes answer it runs
    * the shared SaveAction with no event.
    */
   private void checkChanges()
   {
      if (selectedOp != null && selectedOp.hasChanges() && showBooleanWarningDialog("Do you want to save the changes you made?"))
      {
         AxxAction save = appContext.getAction(SaveAction.class);
         save.execute(null);
      }
   }

   public void open(String location) throws IOException
   {
   }

   /**
    * The location is ignored and the work runs as a queued AppOperation. If activePlugin.save()
    * throws, the error is logged and shown and the change flag stays set, but SUCCESS is still
    * returned.
    */
   public void save(String location) throws IOException
   {
      appContext.addOp(new AppOperation()
      {
         public Object execute()
         {
            setStatusText("Saving settings...");
            // Progress -2 is set while saving runs and is reset to 100 afterwards, whether or not
            // saving succeeded.
            setStatusProgress(-2);

            try
            {
               if (activePlugin != null)
               {
                  activePlugin.save();
                  selectedOp.hasChanges();
               }

               if (selectedOp != null)
               {
                  selectedOp.setChanged(false);
               }
            }
            catch(Exception ex)
            {
               log.error("Saving failed", ex);
               showErrorDialog("Saving failed. Your changes were not saved.");
            }
            setStatusProgress(100);
            setStatusText("");
            return SUCCESS;
         }
      });
   }

   public MOID getSelectedMoid()
   {
      return userTree.getSelectedMOID();
   }

   /**
    * The callback fires when a node whose MOID equals moid is inserted into the tree model.
    * Registering the same callback twice replaces its map entry.
    */
   public void addNewListener(ICallback callback, MOID moid)
   {
      NewListener newListener = new NewListener(callback, moid);
      userTree.getModel().addTreeModelListener(newListener);

      listenerMap.put(callback, newListener);
   }

   public void removeNewListener(ICallback callback)
   {
      listenerMap.remove(callback);
   }

   /**
    * Selects the first node carrying moid; when no node matches, the current selection is kept.
    */
   public void setSelectedMoid(MOID moid)
   {

      ArrayList nodes = userTree.getModel().getAllNodesWith(moid);

      if(nodes != null && nodes.size() > 0)
      {
         MOIDTreeNode node = (MOIDTreeNode)nodes.get(0);
         MOIDPath address = userTree.getAddress(node);
         userTree.setAddress(address);
      }
   }

   /**
    * Watches the tree model only for inserts; the other three events are ignored.
    */
   class NewListener implements TreeModelListener
   {
      ICallback callback;
      MOID moid;

      public NewListener(ICallback callback, MOID moid)
      {
         this.callback = callback;
         this.moid = moid;
      }

      public void treeNodesChanged(TreeModelEvent e)
      {
      }

      public void treeStructureChanged(TreeModelEvent e)
      {
      }

      public void treeNodesRemoved(TreeModelEvent e)
      {
      }

      /**
       * Only the first inserted child is compared, so a matching node later in a multi-node insert
       * does not fire the callback.
       */
      public void treeNodesInserted(TreeModelEvent e)
      {
         e.getTreePath();
         Object[] o = e.getChildren();

         if(o != null && o.length > 0)
         {
            MOIDTreeNode node = (MOIDTreeNode)o[0];
            MOID m = node.getMOID();

            if(moid.equals(m))
            {
               callback.call(m);
            }
         }
      }
   }

   /**
    * Builds a fresh Env on every call, so callers may keep or change it without affecting the
    * window.
    */
   public Env getConfig()
   {
      Env config = new Env();
      config.set("split", new Integer(split.getDividerLocation()));

      if(tcons != null)
         config.set("pluginToolbar", tcons.getEnv());

      config.set("pluginConfig", pluginConfig);

      return config;
   }

   /**
    * A missing "split" reads as -1 and leaves the divider where it is; a missing "pluginConfig"
    * becomes an empty Env.
    */
   public void setConfig(Env env)
   {
      int splitPos = env.getInt("split", -1);

      if(splitPos > -1)
         split.setDividerLocation(splitPos);

      Env pt = env.getEnv("pluginToolbar");

      if(pt != null)
         tcons = new ToolbarConstraints(pt);

      pluginConfig = env.getEnv("pluginConfig");

      if(pluginConfig == null)
         pluginConfig = new Env();
   }

   /**
    * Gives the user a chance to save pending changes before the superclass closes the window.
    */
   public void windowClosing()
   {
      checkChanges();
      super.windowClosing();
   }
}
