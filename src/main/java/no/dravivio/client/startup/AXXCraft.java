/*
 * Starts the craft client and logs it on to one piece of equipment, given its IP and community.
 * When the startup config has an "ip", logon runs at once and repeats after each failure until it
 * succeeds or the user picks Close. Otherwise a logon dialog with a community field and an
 * editable IP list is shown, and the dialog calls back into logon. logon checks the IP and saves
 * the user, IP list and, depending on passwordstore, the community to a local logon file. It then
 * connects through the root MBean, records the equipment in Env and starts the desktop.
 */
package no.dravivio.client.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.ILogonCallback;
import no.dravivio.client.gui.IStatus;
import no.dravivio.client.gui.LogonDialog;
import no.dravivio.client.gui.MessageDialog;
import no.dravivio.client.gui.SplashScreen;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.msg.AxxException;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.common.msg.Msg;
import no.dravivio.im.AXXCraftMBean;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;

public class AXXCraft extends BaseStartup implements ILogonCallback, ActionListener {

    /**
     * Community string typed by the user; its characters are read by logon and canLogon.
     */
    private JPasswordField communityField;

    /**
     * Editable IP list, filled from the saved ipList and written back to it on every logon attempt
     * that passes IP validation.
     */
    private JComboBox ipCombo;

    private MessageDialog errorDialog;

    /**
     * Monitor the startup thread waits on after a failed automatic logon; Retry and Close notify
     * it.
     */
    private Object errorLock = new Object();

    /**
     * Keeps the automatic logon loop going; it is cleared on success and by Close.
     */
    private boolean trying = true;

    public AXXCraft() {
        communityField = new JPasswordField();
        ipCombo = new JComboBox();
    }

    @Override
    public void startup(Env config) {
        super.startup(config);

        // system name & version

        initSystemName("AXXCraft", "1.1");

        // preventNESelection - ON

        Env.getInstance().set("clients.preventNESelection", new Boolean(true));

        // login

        String ip = config.getString("ip");

        if (ip != null) {
            if (log.isDebugEnabled()) {
                log.debug("startup: automatic logon");
            }

            // The user is fixed to "default", and the community falls back to "public" when the
            // config has none.
            String community = config.getString("community", "public");
            String user = "default";
            String provider = config.getString("register");
            String rminame = null;

            // A failed RMI registration is only logged; rminame then stays null and cleanupRMI is
            // skipped later.
            try {
                if (provider != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("startup: register in JNDI");
                    }
                    rminame = registerRMI(provider, ip);
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("startup: do not register in JNDI");
                    }
                }
            } catch (Exception e) {
                if (log.isDebugEnabled()) {
                    log.debug("startup: exception in registerRMI", e);
                }
                e.printStackTrace();
            }

            // The automatic dialog shows labels only, so nothing typed by the user takes part in
            // this logon.
            OrderedMap comps = new OrderedMap();
            comps.put("", new JLabel("Connecting to..."));
            comps.put("        Ip", new JLabel(ip));
            logonDialog = new LogonDialog(comps, (ILogonCallback) this, true);
            logonDialog.setFrameType("frame");
            logonDialog.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
            logonDialog.initUI();
            logonDialog.initConfig();
            logonDialog.setVisible(true);
            SplashScreen.setComponent(logonDialog);

            trying = true;
            // Each failure blocks this thread on errorLock until the dialog callback notifies it;
            // Retry loops again, Close ends the client.
            while (trying) {
                try {
                    logon(user, community, ip, logonDialog);
                    trying = false;
                } catch (Exception e) {
                    logonDialog.setStatusText("Logon failed");
                    logonDialog.setStatusProgress(0);

                    String error = "Connection to equipment failed!";
                    // An AxxException supplies its own message in place of the generic text. A
                    // failed connect, for example, shows the "Unable to connect to equipment!"
                    // text built in logon.
                    if (e instanceof AxxException) {
                        AxxException axxE = (AxxException) e;
                        error = axxE.getMsg().getMsg();
                    }

                    log.error("Logon failed", e);

                    // The callback matches the clicked label against this same array, so labels
                    // and branches must change together. Show log opens the log viewer without
                    // notifying, so the startup thread keeps waiting.
                    final String[] options = new String[] {
                        "Show log...",
                        "Retry",
                        "Close"
                    };

                    ICallback callback = new ICallback() {

                        public void call(Object data) {
                            if (options[0].equals(data)) {
                                CommandManager.getInstance().execute("LogViewer.Run(views:single,onClose:hide)", null);
                            } else if (options[1].equals(data)) {
                                errorDialog.dispose();
                                synchronized (errorLock) {
                                    errorLock.notify();
                                }
                            } else if (options[2].equals(data)) {
                                trying = false;
                                errorDialog.dispose();
                                synchronized (errorLock) {
                                    errorLock.notify();
                                }
                                // Close ends the client, as the logon window's close does.
                                shutdown();
                            }
                        }
                    };

                    errorDialog = new MessageDialog("Logon failed", JOptionPane.ERROR_MESSAGE, error, callback, options, logonDialog);
                    errorDialog.setAutoDispose(false);
                    // An interrupt is swallowed and, since trying is still true, acts like Retry.
                    synchronized (errorLock) {
                        try {
                            errorLock.wait();
                        } catch (InterruptedException eee) {
                        }
                    }
                }
            }

            logonDialog.dispose();

            // Cleanup only runs when registration returned a name.
            if (rminame != null) {
                cleanupRMI(rminame);
            }
        } else {
            // On this path the logon dialog drives logon through the ILogonCallback methods, and
            // the class pre-loader is started once the dialog is visible.
            if (log.isDebugEnabled()) {
                log.debug("startup: manual logon");
            }

            // show logon dialog

            OrderedMap comps = new OrderedMap();
            // Reads the same file that logon writes, so the last community, IP and IP list are
            // prefilled.
            Env logonEnv = new Env(desktopId + ".logon.xml", true);

            String community = "public";
            ip = "";

            if (logonEnv != null) {
                community = logonEnv.getString("community", community);
                // The stored community is passed through transmute with true; logon writes it
                // through transmute with false when passwordstore is 2.
                community = transmute(community, true);
                ip = logonEnv.getString("ip", ip);
            }

            ipCombo.setEditable(true);

            ArrayList ipList = logonEnv.getList("ipList");
            updateIpCombo(ipList);

            communityField.setText(community);
            ipCombo.setSelectedItem(ip);
            // The listener is added after the preset IP is selected, so that selection does not
            // reach actionPerformed and append it to the list.
            ipCombo.addActionListener(this);

            comps.put("community", communityField);
            comps.put("ip", ipCombo);

            logonDialog = new LogonDialog(comps, (ILogonCallback) this, false);
            logonDialog.setFrameType("frame");
            logonDialog.setDefaultCloseOperation(DesktopWindow.EXIT_ON_CLOSE);
            logonDialog.initUI();
            logonDialog.initConfig();
            logonDialog.setVisible(true);
            SplashScreen.setComponent(logonDialog);

            // start class pre-loader

            ClassPreLoader.start();
        }
    }

    /**
     * Sorts the given list in place, so its items must be mutually comparable; a null list leaves
     * the combo empty.
     */
    private void updateIpCombo(ArrayList ipList) {
        if (ipList != null) {
            Collections.sort(ipList);
            for (int i = 0; i < ipList.size(); i++) {
                ipCombo.addItem(ipList.get(i));
            }
        }
    }

    /**
     * Snapshot of the combo items in display order. Entries added by actionPerformed sit at the
     * end until the next startup sorts the saved list.
     */
    public ArrayList getIpList() {
        ArrayList list = new ArrayList();
        int cnt = ipCombo.getItemCount();
        for (int i = 0; i < cnt; i++) {
            list.add(ipCombo.getItemAt(i));
        }
        return list;
    }

    /**
     * Appends the typed entry unless an item equal to its text already exists, so repeating the
     * same entry adds it only once.
     */
    public void actionPerformed(ActionEvent event) {
        Object selected = ipCombo.getSelectedItem();
        if (selected != null) {
            String sel = selected.toString();
            boolean add = true;
            for (int i = 0; i < ipCombo.getItemCount(); i++) {
                if (ipCombo.getItemAt(i).equals(sel)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                ipCombo.addItem(sel);
            }
        }
    }

    /**
     * The IP is read from the combo editor's text, so an address typed but not yet committed to
     * the list is still used.
     */
    public void logon(Map components, IStatus status) throws Exception {
        String user = "default";
        String community = new String(communityField.getPassword());

        // get ip from combobox editor

        JTextComponent tc = (JTextComponent) ipCombo.getEditor().getEditorComponent();
        String ip = tc.getText();

        logon(user, community, ip, status);
    }

    /**
     * Steps run in order: check the IP, save settings, connect, record the equipment in Env, then
     * start the desktop. Any exception stops the remaining steps and reaches the caller.
     */
    public void logon(String user, String community, String ip, IStatus status) throws Exception {
        status.setStatusProgress(-2);

        if (ip == null || ip.length() == 0) {
            throw new Exception("IP field required!");
        }

        // The rejected entry is removed from the combo before getIpList runs, so it is not saved.
        if (!isValidIP(ip)) {
            ipCombo.removeItem(ip);
            throw new Exception("Invalid IP address!");
        }

        //
        // save info in .xml file
        //

        Env env = new Env();

        env.set("user", user);

        // With 0, the default, or any value other than 1 or 2, the community is left out of the
        // file; 1 saves it as typed and 2 saves the transmuted form.
        int storePassword = Client.getArguments().getInt("passwordstore", 0);
        if (storePassword == 1) {
            env.set("community", community);
        } else if (storePassword == 2) {
            String enc = transmute(community, false);
            env.set("community", enc);
        }

        env.set("ip", ip);

        ArrayList ipList = getIpList();
        env.set("ipList", ipList);

        // Settings are saved before connecting, so a failed connection still keeps the entered IP.
        env.saveLocal(desktopId + ".logon.xml");

        //
        // log on ...
        //

        initServices(user, community);
        MgtUtil.create();
        initSystemRoot("no.dravivio.im.AXXCraft");

        MOID eqMoid = null;

        if (log.isDebugEnabled()) {
            log.debug("Creating equipment: " + ip);
        }

        String errorStr = null;
        AXXCraftMBean rootBean;

        // An AxxRuntimeException contributes its message and any other exception is only logged;
        // both leave eqMoid null.
        try {
            rootBean = (AXXCraftMBean) MBeanProxy.createInstance(rootMoid, MgtUtil.getInstance().getMgtService());
            eqMoid = rootBean.connect(user, community, ip);
        } catch (AxxRuntimeException ex) {
            Msg msg = ex.getMsg();
            if (msg != null) {
                errorStr = msg.getMsg();
            }
            log.error("Exception", ex);
        } catch (Exception ex) {
            log.error("Exception", ex);
        }

        // A captured message "X" yields the error text "Unable to connect to equipment! X".
        if (eqMoid == null) {
            String err = "Unable to connect to equipment!";
            if (errorStr != null) {
                err += " " + errorStr;
            }
            log.error(err);

            throw new AxxException(err);
        }

        // set current NE

        MgtUtil.getInstance().setCurrentNe(eqMoid);
        Env.getInstance().set("EQUIPMENT.IP", ip);
        Env.getInstance().set("TREE.EQUIPMENT", eqMoid);

        // get equipment ID

        String id = null;
        Object obj = null;
        try {
            obj = MgtUtil.getInstance().getMgtService().getAttribute(eqMoid, "ProdName");
            log.info("ProdName: " + obj);
        } catch (MBeanException e) {
            log.error("Unable  to find 'ProdName' for equipment.", e);
        }

        if (obj != null) {
            id = obj.toString();
        }

        // Falls back to the simple class name: a classname "a.b.Foo" gives "Foo", and one with no
        // dot is kept whole because lastIndexOf returns -1.
        if (id == null || id.length() == 0) {
            id = eqMoid.getClassname();
            id = id.substring(id.lastIndexOf('.') + 1);
        }

        // get equipment type

        MgtUtil mgtUtil = MgtUtil.getInstance();
        String eqType = mgtUtil.getMgtService().getEquipmentType(eqMoid.getResourceId());
        Env.getInstance().set("EQUIPMENT.TYPE", eqType);

        Env.getInstance().set("EQUIPMENT.ID", id);

        // start desktop

        startDesktop(desktopId);

        status.setStatusProgress(100);
    }

    /**
     * Cancelling the logon shuts the client down.
     */
    public void cancelLogon() {
        shutdown();
    }

    /**
     * Logon is allowed only with a non-empty community and an editor text that passes isValidIP.
     */
    public boolean canLogon(Map logonComponents) {
        return communityField.getPassword().length > 0 && isValidIP(((JTextComponent) ipCombo.getEditor().getEditorComponent()).getText());
    }

}
