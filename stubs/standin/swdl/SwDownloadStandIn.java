/*
 * Simulates software download for network elements: an element's modules, equipment entries,
 * features and clock offset are read from the management server's store on first use and cached by
 * resource id, with null cached for an element without download data. The operations that start
 * work refuse a busy element, build a DownloadDataSet and run a Job on its own thread. The job
 * sleeps TICK ms per step, putting each status on the element, its module's SwdlProgress row when
 * one exists, and the registered listeners. It ends when it finishes, fails, is interrupted or
 * sees the cancelled flag that invoke sets.
 */
package standin.swdl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.gui.MessageService;
import no.dravivio.common.Globals;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.common.msg.Msg;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.TableRef;

/**
 * The software download service of the management server stand-in (its operations on the object
 * no.dravivio.bs.swdl.SWDownload come here), standing in for the server's download of software
 * and configuration to the network elements. An element's download data is read from the stand-in's
 * store: the Device object "device" of the element points (attribute SwDownload) at its SwDownload
 * object (DownloadFeatures, FileTransferServiceType, TimeOffset in ms, the SwdlProgress table), whose
 * DownloadModule children (Type, CanRestart) hold the SoftwareEntry children on the equipment
 * (Version, Date, Location, Type, Status). The repository is the RepositoryFile children of the
 * SWDownload object (ModuleType, Version, Date, Size) and the files of the product storage
 * folders NR (types 0 to 4) and CFG (configuration). A download, switch, backup, restart or
 * command runs as a job that walks the element through its statuses, tells the status listeners
 * (setStatus("REFRESH", entry)), updates the progress table and logs the file transfers as
 * TFTP and SSH server messages.
 */
public class SwDownloadStandIn {

    static final String[] STATUS = {"Idle", "Active", "Error", "Downloading", "Flashing", "Restarting",
        "Switching", "Finished", "Uploading", "Administrative", "Awaiting Download", "Awaiting Upload",
        "Awaiting Activation", "Activating", "Rollback", "Standby", "NR mismatch", "Initiating Download",
        "Cancelling", "Aligning NR", "Awaiting NR commit"};

    private static final String[] FOLDER = {"NR", "NR", "NR", "NR", "NR", "CFG"};

    /** How long a step of a job takes, in ms. */
    static final long TICK = 250;

    private final ManagementServer ms;
    private final MOID service;
    private final Map nes = new HashMap();
    private final Map listeners = new HashMap();

    /** An element with download: its modules, their entries on the equipment, its status, its job. */
    private class Ne {
        MOID ne;
        MOID swdl;
        int features;
        int transferType;
        long timeOffset;
        List modules = new ArrayList();
        Map entries = new HashMap();
        SoftwareEntry status;
        DownloadModuleId statusModule;
        Job job;
    }

    public SwDownloadStandIn(ManagementServer ms, MOID service) {
        this.ms = ms;
        this.service = service;
    }

    /** The element's download data, read from the store on first use; null without download. */
    private synchronized Ne ne(MOID ne) {
        if (ne == null) {
            return null;
        }
        RID rid = ne.getResourceId();
        if (nes.containsKey(rid)) {
            return (Ne) nes.get(rid);
        }
        Ne n = null;
        try {
            MOID device = new MOID("no.dravivio.im.AXXEDGE.device.Device", "device", rid);
            n = new Ne();
            n.ne = ne;
            n.swdl = ((AttRef) ms.getAttribute(device, "SwDownload")).getMoid();
            Map a = ms.getAttributes(n.swdl, null);
            n.features = ((Integer) a.get("DownloadFeatures")).intValue();
            n.transferType = ((Integer) a.get("FileTransferServiceType")).intValue();
            n.timeOffset = a.get("TimeOffset") == null ? 0 : ((Long) a.get("TimeOffset")).longValue();
            MOIDList mods = ms.getChildren(n.swdl, "no.dravivio.bs.swdl.DownloadModule");
            int index = 100;
            for (int i = 0; i < mods.size(); i++) {
                MOID m = mods.getMOID(i);
                Map ma = ms.getAttributes(m, null);
                DownloadModuleId id = new DownloadModuleId(ne, m.getName(), ((Integer) ma.get("Type")).intValue(),
                        Boolean.TRUE.equals(ma.get("CanRestart")), i + 1);
                n.modules.add(id);
                List list = new ArrayList();
                MOIDList es = ms.getChildren(m, "no.dravivio.bs.swdl.SoftwareEntry");
                for (int j = 0; j < es.size(); j++) {
                    Map ea = ms.getAttributes(es.getMOID(j), null);
                    SoftwareEntry e = new SoftwareEntry(id, index++, es.getMOID(j).getName(), (String) ea.get("Version"),
                            (Date) ea.get("Date"), (String) ea.get("Location"), ((Integer) ea.get("Type")).intValue());
                    e.setStatus(((Integer) ea.get("Status")).intValue(), -1, "");
                    list.add(e);
                }
                n.entries.put(id, list);
            }
            n.status = new SoftwareEntry(null, 0, String.valueOf(ms.getAttribute(ne, "RunningSoftwareRevision")), "",
                    null, "", SoftwareEntry.TYPE_FILE);
            n.status.setStatus(0, -1, "Ready for download");
            n.status.setFeatures(n.features);
            n.statusModule = n.modules.isEmpty() ? null : (DownloadModuleId) n.modules.get(0);
        } catch (MBeanException e) {
            n = null;
        } catch (RuntimeException e) {
            n = null;
        }
        nes.put(rid, n);
        return n;
    }

    /** The element of a module; a module of no element (a page of the client) is refused. */
    private Ne neOf(DownloadModuleId m) {
        Ne n = m == null ? null : ne(m.getNe());
        if (n == null) {
            throw new AxxRuntimeException("Select a module of the network element first");
        }
        return n;
    }

    /** The element's own module that matches a module id (by index). */
    private DownloadModuleId module(Ne n, DownloadModuleId m) {
        for (int i = 0; i < n.modules.size(); i++) {
            DownloadModuleId id = (DownloadModuleId) n.modules.get(i);
            if (id.getIndex() == m.getIndex()) {
                return id;
            }
        }
        throw new AxxRuntimeException("No module " + m.getName() + " on the network element");
    }

    /** The element's status as a file entry of the module it is about. */
    private synchronized SoftwareEntry statusEntry(Ne n) {
        SoftwareEntry e = new SoftwareEntry(n.statusModule, 0, n.status.name, "", null, "", SoftwareEntry.TYPE_FILE);
        e.setStatus(n.status.getStatusInt(), n.status.getProgress(), n.status.getAdditionalStatusInfo());
        e.setFeatures(n.features);
        return e;
    }

    private static SoftwareEntry copy(SoftwareEntry e) {
        SoftwareEntry c = new SoftwareEntry(e.getModuleId(), e.getIndex(), e.name, e.version, e.date, e.location, e.type);
        c.setStatus(e.getStatusInt(), e.getProgress(), e.getAdditionalStatusInfo());
        c.setFeatures(e.getFeatures());
        return c;
    }

    private static List copies(List list) {
        List l = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            l.add(copy((SoftwareEntry) list.get(i)));
        }
        return l;
    }

    //
    // The operations of SWDownloadMBean
    //

    public synchronized void addStatusListener(MOID ne, IStatusFeedback l) {
        List list = (List) listeners.get(ne.getResourceId());
        if (list == null) {
            list = new ArrayList();
            listeners.put(ne.getResourceId(), list);
        }
        if (!list.contains(l)) {
            list.add(l);
        }
    }

    public synchronized void removeStatusListener(IStatusFeedback l) {
        for (Iterator i = listeners.values().iterator(); i.hasNext();) {
            ((List) i.next()).remove(l);
        }
    }

    public Date getNeTime(MOID ne) {
        Ne n = ne(ne);
        return new Date(System.currentTimeMillis() + (n == null ? 0 : n.timeOffset));
    }

    public List getDownloadModuleIds(MOID ne) {
        Ne n = ne(ne);
        return n == null ? null : new ArrayList(n.modules);
    }

    public int getDownloadFeatures(MOID ne) {
        Ne n = ne(ne);
        return n == null ? 0 : n.features;
    }

    public int getFileTransferServiceType(MOID ne) {
        Ne n = ne(ne);
        return n == null ? -1 : n.transferType;
    }

    /** The SSH server serves every element here. */
    public MOID getFileTransferService(MOID ne) {
        MOIDList l = ms.queryMBeans(new MOID("no.dravivio.ssh.SFTP", null, null));
        return l.size() == 0 ? null : l.getMOID(0);
    }

    /** The element's status, read again: the listeners are told it first. */
    public SoftwareEntry getNeStatusInfo(MOID ne) {
        Ne n = ne(ne);
        if (n == null) {
            return null;
        }
        tell(n, statusEntry(n));
        return statusEntry(n);
    }

    /** @param source 0: the entries on the equipment, 1: the repository files of the module's type */
    public synchronized List getSoftwareEntries(DownloadModuleId m, int source) {
        Ne n = neOf(m);
        m = module(n, m);
        return source == 0 ? copies((List) n.entries.get(m)) : repository(m);
    }

    /** The repository files for a module: those of the store, then those of its storage folder. */
    private List repository(DownloadModuleId m) {
        List list = new ArrayList();
        int index = 10000;
        try {
            MOIDList files = ms.getChildren(service, "no.dravivio.bs.swdl.RepositoryFile");
            for (int i = 0; i < files.size(); i++) {
                Map a = ms.getAttributes(files.getMOID(i), null);
                if (((Integer) a.get("ModuleType")).intValue() == m.getType()) {
                    String path = files.getMOID(i).getName();
                    int slash = path.indexOf('/');
                    list.add(new SoftwareEntry(m, index++, path.substring(slash + 1), (String) a.get("Version"),
                            (Date) a.get("Date"), path.substring(0, slash + 1), SoftwareEntry.TYPE_FILE));
                }
            }
        } catch (MBeanException e) {
            throw new AxxRuntimeException("Unable to list the repository: " + e.getMessage());
        }
        String folder = FOLDER[Math.min(m.getType(), 5)];
        File[] files = Globals.getProductStorageDir(folder).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(m.getType() == 5 ? ".cdb" : ".zip")) {
                list.add(new SoftwareEntry(m, index++, files[i].getName(), "", new Date(files[i].lastModified()),
                        folder + "/", SoftwareEntry.TYPE_FILE));
            }
        }
        return list;
    }

    /** The size in bytes of a repository file. */
    private int size(SoftwareEntry file) {
        try {
            MOID seed = new MOID("no.dravivio.bs.swdl.RepositoryFile", file.location + file.name, service.getResourceId());
            return ((Integer) ms.getAttribute(seed, "Size")).intValue();
        } catch (MBeanException e) {
            String folder = file.location.endsWith("/") ? file.location.substring(0, file.location.length() - 1) : file.location;
            return (int) new File(Globals.getProductStorageDir(folder), file.name).length();
        }
    }

    /**
     * The options of a download as the element offers them, with the module and the file; refused
     * while the element is busy or when the file does not suit the module.
     */
    public synchronized DownloadDataSet initDownload(DownloadModuleId m, SoftwareEntry file) {
        Ne n = neOf(m);
        m = module(n, m);
        if (n.job != null) {
            throw new AxxRuntimeException("The network element is busy: " + n.status.getAdditionalStatusInfo());
        }
        if (file == null || !file.isFile()) {
            throw new AxxRuntimeException("Select a file of the repository");
        }
        if ((m.getType() == 5) != file.name.toLowerCase().endsWith(".cdb")) {
            throw new AxxRuntimeException(file.name + " does not suit the module " + m.getName());
        }
        DownloadDataSet ds = new DownloadDataSet();
        ds.put("DownloadModuleId", m);
        ds.put("SoftwareEntry", file);
        ds.put("DownloadSize", new Integer(size(file)));
        if ((n.features & 0x1) != 0 && m.canRestart()) {
            ds.put("Restart", new Date(0));
        }
        if ((n.features & 0x100) != 0) {
            ds.put("DownloadTime", new Date(0));
        }
        if ((n.features & 0x200) != 0 && m.getType() != 5) {
            ds.put("ActivationTime", new Date(0));
        }
        if ((n.features & 0x10000) != 0 && m.getType() == 0) {
            ds.put("NrCommitTime", new Integer(-1));
        }
        if ((n.features & 0x2) != 0 && bank(n, m, false) != null) {
            ds.put("AutoSwitchBank", Boolean.TRUE);
        }
        if (m.getType() == 0) {
            // the slots whose traffic a network release download interrupts
            HashMap slots = new HashMap();
            for (int i = 0; i < n.modules.size(); i++) {
                DownloadModuleId mod = (DownloadModuleId) n.modules.get(i);
                if (mod.getType() == 1 || mod.getType() == 2) {
                    AttributeList atts = new AttributeList();
                    MOID slot = new MOID("no.dravivio.bs.swdl.DownloadModule", mod.getName(), n.ne.getResourceId());
                    atts.add("SlotNo", slot);
                    atts.add("TrafficInterruption", Boolean.valueOf(mod.getType() == 2));
                    slots.put(slot, atts);
                }
            }
            ds.put("SlotResult", slots);
        }
        return ds;
    }

    public synchronized boolean startDownload(DownloadDataSet ds) {
        DownloadModuleId m = (DownloadModuleId) ds.get("DownloadModuleId");
        Ne n = neOf(m);
        if (n.job != null) {
            return false;
        }
        start(n, new Job(n, module(n, m), Job.DOWNLOAD, ds));
        return true;
    }

    /** Switches to a bank, restarting at the restart time (null: no restart). */
    public synchronized boolean startDownload(DownloadModuleId m, SoftwareEntry bank, Date restart, boolean switchBank) {
        Ne n = neOf(m);
        m = module(n, m);
        if (n.job != null) {
            throw new AxxRuntimeException("The network element is busy: " + n.status.getAdditionalStatusInfo());
        }
        DownloadDataSet ds = new DownloadDataSet();
        ds.put("SoftwareEntry", bank);
        ds.put("Restart", restart);
        ds.put("AutoSwitchBank", Boolean.valueOf(switchBank));
        start(n, new Job(n, m, Job.SWITCH, ds));
        return true;
    }

    /** Drops a download prepared by initDownload; nothing was started for it. */
    public void cancelDownload(DownloadModuleId m, SoftwareEntry file) {
        message("tftp.common.Repository", "INFO", "Download of " + (file == null ? "?" : file.name) + " to "
                + (m == null ? "?" : m.getName()) + " cancelled before start");
    }

    /** Backs the configuration up into the repository as CFG/&lt;Filename&gt;.cdb. */
    public synchronized boolean startUpload(DownloadModuleId m, SoftwareEntry entry, DownloadDataSet ds) {
        Ne n = neOf(m);
        m = module(n, m);
        if (n.job != null) {
            throw new AxxRuntimeException("The network element is busy: " + n.status.getAdditionalStatusInfo());
        }
        String name = (String) ds.get("Filename");
        if (name == null || name.trim().length() == 0) {
            name = n.ne.getResourceId() + "_" + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(getNeTime(n.ne));
        }
        ds.put("Filename", name.endsWith(".cdb") ? name : name + ".cdb");
        ds.put("SoftwareEntry", entry);
        start(n, new Job(n, m, Job.UPLOAD, ds));
        return true;
    }

    public synchronized boolean restart(DownloadModuleId m) {
        Ne n = neOf(m);
        m = module(n, m);
        if (!m.canRestart() || n.job != null) {
            return false;
        }
        start(n, new Job(n, m, Job.RESTART, new DownloadDataSet()));
        return true;
    }

    /** Runs an element command: cancel, rollback, align NR, clear CDB, NR commit or reschedule. */
    public synchronized Object invoke(DownloadDataSet ds) {
        DownloadModuleId m = (DownloadModuleId) ds.get("DownloadModuleId");
        Ne n = neOf(m);
        int cmd = ((Integer) ds.get("Command")).intValue();
        Job job = n.job;
        if (cmd == 0x400) {
            if (job == null) {
                throw new AxxRuntimeException("There is no operation to cancel");
            }
            job.cancelled = true;
        } else if ((cmd & 0x10300) != 0) {
            if (job == null || job.kind != Job.DOWNLOAD) {
                throw new AxxRuntimeException("There is no scheduled download to reschedule");
            }
            job.reschedule(ds);
        } else if (cmd == 0x8000) {
            if (job == null || !job.awaitingCommit) {
                throw new AxxRuntimeException("No network release awaits commit");
            }
            job.commit = true;
        } else if (cmd == 0x1000 || cmd == 0x2000 || cmd == 0x4000) {
            if (job != null) {
                throw new AxxRuntimeException("The network element is busy: " + n.status.getAdditionalStatusInfo());
            }
            start(n, new Job(n, module(n, m), cmd, ds));
        } else {
            throw new AxxRuntimeException("Unknown command " + cmd);
        }
        return null;
    }

    private void start(Ne n, Job job) {
        n.job = job;
        new Thread(job, "SWDL " + n.ne.getName()).start();
    }

    //
    // What the jobs use
    //

    /** The active bank of a module (active: true), or its first inactive one; null without banks. */
    SoftwareEntry bank(Ne n, DownloadModuleId m, boolean active) {
        List list = (List) n.entries.get(m);
        for (int i = 0; i < list.size(); i++) {
            SoftwareEntry e = (SoftwareEntry) list.get(i);
            if (e.isBank() && (e.getStatusInt() == 1) == active) {
                return e;
            }
        }
        return null;
    }

    /** Sets the element's status and updates the progress table, then tells the listeners. */
    void status(Ne n, DownloadModuleId m, int status, int progress, String info) {
        SoftwareEntry e;
        synchronized (this) {
            n.status.setStatus(status, progress, info);
            n.statusModule = m;
            e = statusEntry(n);
        }
        try {
            TableRef t = (TableRef) ms.getAttribute(n.swdl, "SwdlProgress");
            MOID row = new MOID("no.dravivio.bs.swdl.SwdlProgressEntry", m.getName(), n.ne.getResourceId());
            MOIDList rows = ms.getChildren(t.getMoid(), null);
            boolean found = false;
            for (int i = 0; i < rows.size(); i++) {
                found |= rows.getMOID(i).equals(row);
            }
            if (found) {
                ms.setAttribute(row, "Status", STATUS[status]);
                ms.setAttribute(row, "Progress", new Integer(Math.max(progress, 0)));
                ms.setAttribute(row, "Information", info);
            }
        } catch (MBeanException ex) {
            // an element without a progress table
        }
        tell(n, e);
    }

    /** Tells the listeners of the element that an entry changed. */
    void tell(Ne n, SoftwareEntry e) {
        Object[] ls;
        synchronized (this) {
            List list = (List) listeners.get(n.ne.getResourceId());
            ls = list == null ? new Object[0] : list.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            try {
                ((IStatusFeedback) ls[i]).setStatus("REFRESH", copy(e));
            } catch (RuntimeException ex) {
                org.apache.log4j.Category.getInstance(getClass().getName()).error("Status listener failed", ex);
            }
        }
    }

    synchronized void end(Ne n) {
        n.job = null;
    }

    /** Writes a backup file into the CFG folder of the product storage. */
    void store(String name, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(Globals.getProductStorageDir("CFG"), name));
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    String ip(Ne n) {
        try {
            return String.valueOf(ms.getAttribute(n.ne, "IpAddress"));
        } catch (MBeanException e) {
            return n.ne.getName();
        }
    }

    /** Logs a message of the SSH server. */
    public static void sshMessage(String text) {
        message("common.ssh.SshDaemon", "INFO", text);
    }

    /** Logs a server message (attributes Module, Severity, Time, Message) to the client. */
    static void message(String module, String severity, String text) {
        Msg msg = new Msg(text);
        msg.getAttributes().put("Module", module);
        msg.getAttributes().put("Severity", severity);
        msg.getAttributes().put("Time", new Long(System.currentTimeMillis()));
        msg.getAttributes().put("Message", text);
        MessageService.getInstance().post(msg);
    }

    /** A job on an element: it runs through its statuses in its own thread. */
    private class Job implements Runnable {
        static final int DOWNLOAD = 1;
        static final int SWITCH = 2;
        static final int UPLOAD = 3;
        static final int RESTART = 4;

        final Ne n;
        final DownloadModuleId m;
        final int kind;
        final DownloadDataSet ds;
        volatile boolean cancelled;
        volatile boolean commit;
        volatile boolean awaitingCommit;

        Job(Ne n, DownloadModuleId m, int kind, DownloadDataSet ds) {
            this.n = n;
            this.m = m;
            this.kind = kind;
            this.ds = ds;
        }

        synchronized void reschedule(DownloadDataSet r) {
            String[] keys = {"DownloadTime", "ActivationTime", "NrCommitTime"};
            for (int i = 0; i < keys.length; i++) {
                if (r.get(keys[i]) != null) {
                    ds.put(keys[i], r.get(keys[i]));
                }
            }
        }

        private synchronized Date time(String key) {
            Object o = ds.get(key);
            return o instanceof Date ? (Date) o : null;
        }

        /** One step; false when the job was cancelled. */
        private boolean tick() {
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
                cancelled = true;
            }
            return !cancelled;
        }

        /** Waits in a status until the element's time reaches the time of a key (Date(0): now). */
        private boolean await(String key, int status, String what) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (Date t = time(key); t != null && t.after(getNeTime(n.ne)); t = time(key)) {
                status(n, m, status, -1, what + " at " + f.format(t));
                if (!tick()) {
                    return false;
                }
            }
            return true;
        }

        private boolean steps(int status, int count, String info) {
            for (int i = 1; i <= count; i++) {
                status(n, m, status, count > 2 ? 100 * i / count : -1, info);
                if (!tick()) {
                    return false;
                }
            }
            return true;
        }

        public void run() {
            String done;
            try {
                done = kind == DOWNLOAD ? download() : kind == SWITCH ? switchBank() : kind == UPLOAD ? upload()
                        : kind == RESTART ? restart() : command();
            } catch (Exception e) {
                end(n);
                status(n, m, 2, -1, "Failed: " + e.getMessage());
                return;
            }
            end(n);
            if (done == null) {
                status(n, m, 18, -1, "Cancelling");
                status(n, m, 0, -1, "Operation cancelled");
            } else {
                status(n, m, 7, 100, done);
            }
        }

        /** Restarts at the Restart time: Date(0) at once, null not at all (a text tells). */
        private String restartAfter(String done) {
            Date r = time("Restart");
            if (r == null) {
                return done + "; restart the module to take it into use";
            }
            if (!await("Restart", 9, "Restart") || !steps(5, 3, "Restarting " + m.getName())) {
                return null;
            }
            return done;
        }

        private String download() throws IOException {
            SoftwareEntry file = (SoftwareEntry) ds.get("SoftwareEntry");
            status(n, m, 17, -1, "Initiating download of " + file.name);
            if (!tick() || !await("DownloadTime", 10, "Download")) {
                return null;
            }
            String server = n.transferType == 2 ? "common.ssh.SftpSubsystem" : "tftp.axxtftp.TFTPServer";
            message(server, "INFO", "Read request for " + file.location + file.name + " from " + ip(n));
            if (!steps(3, 10, "Downloading " + file.name)) {
                message(server, "WARN", "Transfer of " + file.name + " to " + ip(n) + " aborted");
                return null;
            }
            message(server, "INFO", "Sent " + size(file) + " bytes of " + file.name + " to " + ip(n));
            if (m.getType() != 5 && !steps(4, 2, "Flashing " + m.getName())) {
                return null;
            }
            if (!await("ActivationTime", 12, "Activation") || !steps(13, 1, "Activating " + file.name)) {
                return null;
            }
            String version = file.version == null || file.version.length() == 0 ? file.name : file.version;
            SoftwareEntry target = bank(n, m, false);
            List list = (List) n.entries.get(m);
            synchronized (SwDownloadStandIn.this) {
                if (target == null) {
                    target = list.isEmpty() ? null : (SoftwareEntry) list.get(0);
                }
                if (m.getType() == 3 && (target == null || target.type != 9 || !target.name.equals(file.name))) {
                    target = new SoftwareEntry(m, 900 + list.size(), file.name, version, null, "Equipment", 9);
                    target.setStatus(1, -1, "");
                    list.add(target);
                }
                if (target != null) {
                    target.version = version;
                    target.date = getNeTime(n.ne);
                    target.setStatus(target.getStatusInt(), -1, "");
                }
            }
            if (target != null) {
                tell(n, target);
            }
            if (Boolean.TRUE.equals(ds.get("AutoSwitchBank")) && target != null && target.isBank()) {
                if (!steps(6, 2, "Switching to " + target.name)) {
                    return null;
                }
                activate(target);
            }
            String done = "Download of " + file.name + " finished";
            if (m.getType() == 0 && ds.get("NrCommitTime") instanceof Integer) {
                int minutes = ((Integer) ds.get("NrCommitTime")).intValue();
                long at = getNeTime(n.ne).getTime() + minutes * 60000L;
                awaitingCommit = true;
                while (!commit && (minutes < 0 || getNeTime(n.ne).getTime() < at)) {
                    status(n, m, 20, -1, "Awaiting NR commit of " + version);
                    if (!tick()) {
                        return null;
                    }
                }
                awaitingCommit = false;
                done = "Network release " + version + " committed";
            }
            return restartAfter(done);
        }

        /** Makes a bank the active one of its module. */
        private void activate(SoftwareEntry bank) {
            List list = (List) n.entries.get(m);
            synchronized (SwDownloadStandIn.this) {
                for (int i = 0; i < list.size(); i++) {
                    SoftwareEntry e = (SoftwareEntry) list.get(i);
                    if (e.isBank()) {
                        e.setStatus(e == bank || e.getIndex() == bank.getIndex() ? 1 : 0, -1, "");
                    }
                }
                if (m.getType() == 0) {
                    n.status.name = bank.version;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                tell(n, (SoftwareEntry) list.get(i));
            }
        }

        private String switchBank() {
            SoftwareEntry bank = (SoftwareEntry) ds.get("SoftwareEntry");
            if (bank == null || !bank.isBank()) {
                throw new AxxRuntimeException("Select a bank to switch to");
            }
            if (!steps(6, 3, "Switching to " + bank.name)) {
                return null;
            }
            List list = (List) n.entries.get(m);
            for (int i = 0; i < list.size(); i++) {
                if (((SoftwareEntry) list.get(i)).getIndex() == bank.getIndex()) {
                    activate((SoftwareEntry) list.get(i));
                }
            }
            return restartAfter("Switched to " + bank.name);
        }

        private String upload() throws IOException {
            String name = (String) ds.get("Filename");
            SoftwareEntry entry = (SoftwareEntry) ds.get("SoftwareEntry");
            message("common.ssh.SftpSubsystem", "INFO", "Upload of CFG/" + name + " from " + ip(n) + " started");
            if (!steps(8, 8, "Uploading configuration to " + name)) {
                return null;
            }
            store(name, "Configuration of " + n.ne + (entry == null ? "" : ": " + entry.name + " " + entry.version) + "\n");
            message("common.ssh.SftpSubsystem", "INFO", "Received CFG/" + name + " from " + ip(n));
            return "Backup stored as CFG/" + name;
        }

        private String restart() {
            return steps(5, 4, "Restarting " + m.getName()) ? m.getName() + " restarted" : null;
        }

        private String command() {
            int cmd = ((Integer) ds.get("Command")).intValue();
            if (cmd == 0x1000) {
                DownloadModuleId nr = (DownloadModuleId) n.modules.get(0);
                SoftwareEntry prev = bank(n, nr, false);
                if (prev == null) {
                    throw new AxxRuntimeException("No previous network release to roll back to");
                }
                if (!steps(14, 4, "Rolling back to " + prev.version) || !steps(5, 2, "Restarting")) {
                    return null;
                }
                new Job(n, nr, SWITCH, ds).activate(prev);
                return "Rolled back to " + prev.version;
            }
            if (cmd == 0x2000) {
                return steps(19, 4, "Aligning the modules to the network release") ? "Network release aligned" : null;
            }
            List cfg = null;
            for (int i = 0; i < n.modules.size(); i++) {
                if (((DownloadModuleId) n.modules.get(i)).getType() == 5) {
                    cfg = (List) n.entries.get(n.modules.get(i));
                }
            }
            if (cfg == null || cfg.isEmpty()) {
                throw new AxxRuntimeException("The network element has no configuration database");
            }
            if (!steps(9, 2, "Clearing the configuration database")) {
                return null;
            }
            SoftwareEntry e = (SoftwareEntry) cfg.get(0);
            synchronized (SwDownloadStandIn.this) {
                e.version = "";
                e.date = getNeTime(n.ne);
            }
            tell(n, e);
            return steps(5, 2, "Restarting") ? "Configuration database cleared" : null;
        }
    }
}
