/*
 * Shows download modules as hyperlinks grouped into collapsible context lists inside a scrollable
 * context bar, plus an information list that holds the info link and, depending on the module
 * type, server links. setModules rebuilds every list, saving each list's expanded state by title
 * before clearing and reapplying it as lists are recreated, then restores the previous selection.
 * Clicking a link selects its list, records the module when the link is refreshable, and hands the
 * module id to the callback. refreshStatus swaps the LED overlay on matching module links, and
 * getConfig and setConfig carry the expand states in an Env.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.client.gui.AxxContextBar;
import no.dravivio.client.gui.AxxContextList;
import no.dravivio.client.gui.AxxContextListDescription;
import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.gui.AxxOverlayIcon;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.resource.ResourceService;

public class DestinationPanel extends JPanel {

	/**
	 * Indexed by DownloadModuleId.getType() in addModule when a new list is created, so the type
	 * of any such module must fall in 0 to 5.
	 */
	public static String[] typeNames = {
		"Network Release",
		"Software",
		"Firmware",
		"License",
		"Management",
		"Configuration"
	};
	
    private ICallback callback;
    private AxxContextBar contextBar = new AxxContextBar();
    private AxxScrollPane scrollPane = new AxxScrollPane(contextBar);
    private DownloadModuleId selected;
    private AxxContextList selectedList;
    private ArrayList<AxxHyperlink> hyperlinkList = new ArrayList<AxxHyperlink>();
    /**
     * Survives every rebuild; setModules re-registers it in cLists under key 10, so modules of
     * type 10 land in this list rather than in a new one.
     */
    private AxxContextListDescription infoList = new AxxContextListDescription("Information",4); 
    private ImageIcon infoIcon = ResourceService.getInstance().getImage("tiny/Information.gif");
    private ImageIcon tftpIcon = ResourceService.getInstance().getImage("hw/Server.gif");
    private ImageIcon progressIcon = ResourceService.getInstance().getImage("16x16/Progress.gif");
    /**
     * List title to shown flag; it outlives rebuilds, so a list's expanded or collapsed state
     * follows its title across setModules calls.
     */
    private HashMap<String, Boolean> expandStates = new HashMap<String, Boolean>();
    /**
     * Module type to the list holding that type's links; replaced with a fresh map on each
     * setModules call with a non-null list.
     */
    private HashMap<Integer, AxxContextList> cLists = new HashMap<Integer, AxxContextList>();
    private AxxHyperlink infoLink;
    private AxxHyperlink tftpLink;
    private AxxHyperlink sshdLink;

    public DestinationPanel(ICallback callback) {
        this.callback = callback;
        setLayout(new BorderLayout());
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
        
        contextBar.setBackground(new Color(0xee, 0xed, 0xed));
        contextBar.setOpaque(true);
        infoList.setOpaque(true);
        infoList.setBackground(Color.WHITE);
        
        // The info link is not refreshable, so clicking it only fires the callback and leaves the
        // remembered selection alone; the two server links are refreshable and share the server
        // icon.
        infoLink = new DestinationHyperLink(SoftwareDownload.infoModule, infoIcon, false);
        infoLink.addActionListener(linkSelection);
        infoList.add(infoLink);

        tftpLink = new DestinationHyperLink(SoftwareDownload.tftpServerModule, tftpIcon, true);
        tftpLink.addActionListener(linkSelection);

        sshdLink = new DestinationHyperLink(SoftwareDownload.sshdServerModule, tftpIcon, true);
        sshdLink.addActionListener(linkSelection);

        initDefaults();
    }

    /**
     * The link's grandparent is taken to be its context list (the link sits in the list's content
     * panel). Only refreshable links update selected and selectedList, so refreshSelected and
     * recallSelection always replay the last refreshable link, never the info link.
     */
    public ActionListener linkSelection = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            DestinationHyperLink hl = (DestinationHyperLink)e.getSource();
            AxxContextList list = (AxxContextList)hl.getParent().getParent();
            contextBar.setSelected(list);
            if (hl.isRefreshable()) {
                selected = hl.moduleId;
                selectedList = list;
            }
            callback.call(hl.moduleId);
        }
    };

    /**
     * Used at construction and when setModules gets a null list: the information list is shown
     * without its text.
     */
    private void initDefaults() {
        infoList.setTextVisible(false);
        contextBar.addContext(infoList);
    }
    
    public DownloadModuleId getSelected() {
    	return selected;
    }

    /**
     * Negative status is ignored; otherwise status indexes iconList, e.g. 2 gives a red LED, 7
     * green and 0 no overlay. Only links in hyperlinkList, which are the module links made by
     * addModule, are searched, and every one whose index equals the id's index is updated.
     */
    public void refreshStatus(DownloadModuleId id, int status)  {
        if (status > -1) {
            Iterator<AxxHyperlink> i = hyperlinkList.iterator();
            while (i.hasNext()) {
                DestinationHyperLink hl = (DestinationHyperLink)i.next();
                
                if (hl.moduleId.getIndex() == id.getIndex()) {
                    AxxOverlayIcon icon = (AxxOverlayIcon)hl.getIcon();
                    icon.setOverlayImage(iconList[status], 3);
                    hl.repaint();
                }
            }
        }
    }

    // Status LED overlay images, indexed by download status
    static Image[] iconList = {
        null,
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedRed.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedGreen.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedRed.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
        ResourceService.getInstance().getImage("LedYellow.gif").getImage(),
    };

    /**
     * The link text is the module name, which recallSelection compares against the selected
     * module's name.
     */
    class DestinationHyperLink extends AxxHyperlink {
        boolean refreshable = true;
        DownloadModuleId moduleId;
        public DestinationHyperLink(DownloadModuleId id, Icon icon, boolean refreshable) {
            super(id.getName(), icon, false);
            this.refreshable = refreshable;
            moduleId = id;
        }

        public boolean isRefreshable() {
            return refreshable;
        }
    }
    
    /**
     * Expand states must be read before removeAllContexts, because rememberExpandStates reads them
     * from the bar's current lists. type picks the server links: 0 adds both, tftp at 2 and sshd
     * at 3; 1 adds tftp; 2 adds sshd; any other value adds neither. Animation on the information
     * list stays off until the rebuild is done.
     */
    public void setModules(List<DownloadModuleId> moduleIds, int type) { 
        infoList.setAnimate(false);
        rememberExpandStates();
        contextBar.removeAllContexts();
        hyperlinkList.clear();
        
        if (moduleIds != null) {
            infoList.removeAll();
            cLists  =  new HashMap<Integer, AxxContextList>();
            cLists.put(new Integer(10), infoList);
            infoList.setTextVisible(true);
            infoList.setText("Select module from the lists to display module information.");
            infoList.add(infoLink);
            if (type == 0) {
				infoList.add(tftpLink, 2);
				infoList.add(sshdLink, 3);
            } else if (type == 2) {
				infoList.add(sshdLink, 2);
            } else if (type == 1) {
            	infoList.add(tftpLink, 2);
            }
            
            Iterator<DownloadModuleId> i = moduleIds.iterator();
            while (i.hasNext()) {
                addModule(i.next());
            }
            // The information list is added to the bar only after all module lists.
            contextBar.addContext(infoList);
        } else {
            initDefaults();
        }

        // Selection is restored only after the new links exist, since recallSelection searches the
        // rebuilt lists.
        if (moduleIds != null) {
            recallSelection();
        }
        revalidate();
        repaint();
        infoList.setAnimate(true);
    }

    /**
     * Finds or creates the list for the module's type, then builds an overlay icon from the module
     * name. Names starting with "Detailed Progress" get the progress icon and a non-refreshable
     * link; "Slot" or "Native" map to hw/Module.gif; names containing "Card" or "System" map to
     * Equipment_small; names starting with "App" map to Station_small; any other name has spaces
     * replaced, e.g. "Power Unit" becomes hw/Power_Unit.gif. A null name yields no icon and a
     * refreshable link.
     */
    private void addModule(DownloadModuleId id) {
        int type = id.getType();
        AxxContextList contextList = cLists.get(new Integer(type));
        if (contextList == null) {
            String title = typeNames[type];
            contextList = new AxxContextList(title, 4);

            // reuse saved expand state
            Boolean expand = expandStates.get(title);
            if (expand != null) {
                contextList.setShown(expand.booleanValue());
            }
            
            contextList.setOpaque(true);
            contextList.setBackground(Color.WHITE);
            
            cLists.put(new Integer(type), contextList);
            contextList.setAnimate(false);
            contextBar.addContext(contextList);
        } else {
            contextList.setAnimate(false);
        }

        AxxOverlayIcon icon = null;
        String iconName = id.getName();
        if (iconName != null) {
        	ImageIcon icon1;
            if (iconName.startsWith("Detailed Progress")) {
				icon1 = progressIcon;
			} else {
				if (iconName.startsWith("Slot") || iconName.startsWith("Native")) {
				    iconName = "Module";
				} else if (iconName.indexOf("Card") > -1) {
				    iconName = "Equipment_small";
				} else if (iconName.indexOf("System") > -1) {
				    iconName = "Equipment_small";
				} else if (iconName.startsWith("App")) {
				    iconName = "Station_small";
				} else {
				    iconName = iconName.replace(' ', '_');
				}            
				icon1 = ResourceService.getInstance().getImage("hw/"+iconName+".gif");
			}
			icon = new AxxOverlayIcon(icon1.getImage(), null, 3);
        }
 
        // The progress branch leaves iconName unchanged, so this test still sees the prefix; the
        // other branches rewrite it, so those links are refreshable.
        boolean refreshable = (iconName == null || !iconName.startsWith("Detailed Progress"));
        AxxHyperlink hl = new DestinationHyperLink(id, icon, refreshable);

        hyperlinkList.add(hl);

        hl.addActionListener(linkSelection);
        contextList.add(hl);
        // Animation is switched off while the link is added, whether the list is new or reused,
        // and switched back on here.
        contextList.setAnimate(true);
    }

    public AxxContextBar getContextBar() {
        return contextBar;
    }

    /**
     * Sends the last refreshable module to the callback again; does nothing before any such link
     * was clicked.
     */
    public void refreshSelected() {
        if (selected != null) {
            callback.call(selected);
        }
    }

    private void rememberExpandStates() {
        Component[] comps = contextBar.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AxxContextList) {
                AxxContextList c = (AxxContextList)comps[i];
                String title = c.getTitle();
                expandStates.put(title, new Boolean(c.isShown()));
            }
        }
    }

    /**
     * Finds the rebuilt list whose title matches the previously selected list and marks it
     * selected, then looks in its content panel for a link whose text equals the selected module's
     * name. A refreshable match is clicked through linkSelection, which points selected and
     * selectedList at the new objects and fires the callback. It returns after the first list
     * whose title matches, whether or not a link matched. selected is non-null here because
     * linkSelection sets it together with selectedList.
     */
    private void recallSelection() {
        if (selectedList != null) {
            String name = selectedList.getTitle();
            Component[] comps = contextBar.getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof AxxContextList) {
                    AxxContextList c = (AxxContextList)comps[i];
                    String title = c.getTitle();
                    if (title.equals(name)) {
                        c.setSelected(true);
                        name = selected.getName();
                        comps = c.getContentPanel().getComponents();
                        for (i = 0; i < comps.length; i++) {
                            if (comps[i] instanceof DestinationHyperLink) {
                                DestinationHyperLink hl = (DestinationHyperLink)comps[i];
                                if (name.equals(hl.getText())) {
                                    if (hl.isRefreshable()) {
                                        // If not information, and refreshable
                                        linkSelection.actionPerformed(new ActionEvent(hl, 0, null));
                                    }
                                    return;
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Writes an "expand" Env of title to Boolean taken from the states recorded at the last
     * rebuild or by setConfig, not from the live lists, and a "selected" value of the form list
     * title, slash, module name, e.g. "Software/Slot 3". A null config gets a new Env.
     */
    public Env getConfig(Env config) {
        if (config == null) {
            config = new Env();
        }

        Env expand = new Env();
        Iterator<String> i = expandStates.keySet().iterator();
        while (i.hasNext()) {
            String name = i.next();
            expand.set(name, expandStates.get(name));
        }
        config.set("expand", expand);
        
        if (selected != null) {
            config.set("selected", selectedList.getTitle() + "/" + selected.getName());
        }
        return config;
    }
    
    /**
     * Reads back only the "expand" entries and merges them into expandStates; they take effect
     * when the next setModules recreates lists with those titles.
     */
    public void setConfig(Env config) {
        if (config != null) {
            Env expand = config.getEnv("expand");
            if (expand != null) {
                Iterator<String> i = expand.getKeySet().iterator();
                while (i.hasNext()) {
                    String name = i.next();
                    expandStates.put(name, new Boolean(expand.getBoolean(name)));
                }
            }
        }
    }
}
