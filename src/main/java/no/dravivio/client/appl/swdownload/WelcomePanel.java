/*
 * Builds the static welcome page: a title paragraph above a scrollable, read-only body text.
 * Before display, initCustomizedText() may replace the subtitle and body with sections read from a
 * per-system file in ../res/config. convertText() then keeps or drops each {CMD}...{/CMD} section
 * according to a boolean branding property named CMD. The environment flag
 * clients.preventNESelection decides whether the sentence about choosing a network element is put
 * in front of the body.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxParagraph;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.resource.ResourceService;

/**
 * Welcome panel showing the introductory help text for NE Maintenance.
 */
public class WelcomePanel extends JPanel {

	private ImageIcon infoIcon = ResourceService.getInstance().getImage("large/Information.gif");
	private String title = "Welcome to NE Maintenance";
	/**
	 * Not final because initCustomizedText() may replace it before it is converted and shown.
	 */
	private String subTitle = "With this application you can download network releases, individual software "
			+ "or firmware, configuration backup/restore{EQ_LICENSE} and install licensed features{/EQ_LICENSE}.";
	/**
	 * Prefixed to the body only when network element selection is allowed; its trailing space
	 * separates it from the body.
	 */
	private String withNeSelectText = 
			"Select a network element on the toolbar to list the possible modules that you "
			+ "can download or upload software from. ";
	private String text = 
        "When the list appears to the left click the desired module to show the status "
        + "of the network element and the selected module. Some equipment will list software "
        + "for each bank and others will list software on different cards. Depending on "
        + "the selected module you will be able to swich banks or do other operations. "
        + "The toolbar will show your options based on the network element and module selected.\n\n"
        + "Press Download to start the download wizard which will guide you through the steps "
        + "needed for a download. The wizard will show you the files that are available in "
        + "the repository. To add software to the repository you need to either copy a package "
        + "(package.zip) into the repository manually, or run the package installer (available "
        + "on menu and in wizard).\n\n"
        + "Configuration is downloaded the same way as software. By selecting the configuration "
        + "module you will be able to do both Backup and Restore. "
        + "{EQ_LICENSE}Licenses are listed as features on "
        + "the equipment and new features can be installed if you have deployed licenses into "
        + "the repository. One license bundle can update more than one feature.{/EQ_LICENSE}\n\n"
        + "Network Releases are a special kind of download that will contain all the necessary "
        + "software needed for an equipment. The equipment will also request all the necessary "
        + "software to upgrade all the modules in the network element. This kind of download "
        + "can take a while depending " + "on the size of the network release.\n\n"
        + "Some equipment does not provide enough feedback for the system to display current status. "
        + "For these kinds of equipment it might be necessary to do a manual restart after downloading "
        + "new software, config or license for the downloaded file to take effect.\n\n"
        + "Pressing Refresh after a download will ensure that you are viewing the correct information "
        + "in the lists. Sometimes the refresh will not respond correctly if the network element is being "
        + "restarted. In these cases press refresh again after a while when the network element is online again.\n\n"
        + "Click a module to the left to show NE and module status.";

	public WelcomePanel() {
		setLayout(new GridBagLayout());
		setOpaque(true);
		setBackground(Color.WHITE);
		
		// Runs before any convertText() call, so customized text is filtered for commands too.
		initCustomizedText();
		subTitle = convertText(subTitle);

		AxxParagraph p = new AxxParagraph(infoIcon, title, subTitle);
		Font font = DesktopWindow.getFont();
		// The title keeps the desktop font's style and is 15 points larger.
		p.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 15));
		add(p, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

		JTextPane textLabel = new JTextPane();
		
		String txt;
		
		boolean neSelection = !(Env.getInstance().getBoolean("clients.preventNESelection"));
		if (neSelection) {
			txt = withNeSelectText + text;
		} else {
			txt = text;
		}
		
		txt = convertText(txt);
		
		textLabel.setText(txt);
		textLabel.setEditable(false);
		// Selection colours equal to the normal colours make selected text look unselected.
		textLabel.setSelectionColor(getBackground());
		textLabel.setSelectedTextColor(getForeground());
		JScrollPane scrollPane = new JScrollPane(textLabel);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 78, 0, 10), 0, 0));
	}
	
	/** The text may contain commands like {CMD}...{/CMD}.
	 * The text inside a command is kept when the function is enabled; otherwise
	 * the text after an {OR} tag inside the command is used, if there is one. */
	private String convertText(String txt) {
		// Worked example: "a{EQ_LICENSE}b{/EQ_LICENSE}c" gives "abc" when EQ_LICENSE is enabled
		// and "ac" otherwise. "{X}yes{OR}no{/X}" gives "yes" when X is enabled and "no" otherwise.
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		// Every '{' is taken to open a command with a matching {/CMD}; a '{' without a closing
		// '}' or a matching end tag is kept as plain text.
		while (pos < txt.length()) {
			int cp = txt.indexOf('{', pos);
			if (cp != -1) {
				// add text before command
				sb.append(txt.substring(pos, cp));
				// find command
				int cpe = txt.indexOf('}', cp);
				if (cpe == -1 || txt.indexOf("{/" + txt.substring(cp + 1, cpe) + "}", cpe) == -1) {
					sb.append('{');
					// For example "{x" has no closing brace, so "{" is copied and scanning resumes
					// right after it.
					pos = cp + 1;
					continue;
				}
				String cmd = txt.substring(cp + 1, cpe);
				String endcmd = "{/" + cmd + "}";
				// check if interalText should be included
				if (hasFunction(cmd)) {
					// The kept text runs only up to the next '{', so for "{X}yes{OR}no{/X}" only
					// "yes" is kept and everything after it up to the end tag is skipped.
					cp = txt.indexOf('{', cpe);
					sb.append(txt.substring(cpe + 1, cp));
				} else {
					// check for an OR tag inside the command
					cp = txt.indexOf('{', cpe);
					cpe = txt.indexOf('}', cp);
					cmd = txt.substring(cp + 1, cpe);
					if ("OR".equals(cmd)) {
						cp = txt.indexOf('{', cpe);
						sb.append(txt.substring(cpe + 1, cp));
					}
				}
				// Continues after the end tag, searching from the last brace reached; when the
				// function is off and there is no {OR}, nothing from the section is output.
				pos = txt.indexOf(endcmd, cp) + endcmd.length();
			} else {
				sb.append(txt.substring(pos));
				pos = txt.length();
			}
		}
		return sb.toString();
	}

	/** Uses the branding properties to see if a function should be enabled in the text */
	public boolean hasFunction(String id) {
		// A missing or non-Boolean branding property counts as disabled, so unknown commands are
		// dropped or fall back to their {OR} text.
		Object o = MgtUtil.getInstance().getBrandingProperty(id);
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		} else {
			return false;
		}
	}

	private void initCustomizedText() {
		StringBuilder holder = new StringBuilder();
		
		try {
			// The file name is the system id plus ".nemaint.txt"; the path is relative to the
			// working directory.
			String customtextfile = MgtUtil.getSystemId() + ".nemaint.txt";
			File f = new File("../res/config/" + customtextfile);
			if (f.exists()) {
				try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
					String line;
					while((line = reader.readLine()) != null) {
						// readLine() strips line breaks and lines are joined without a separator,
						// so the file expresses line breaks as %NL% instead.
						holder.append(line);
					}
				}
			}
		} catch (FileNotFoundException fnfe) {
			// Ignore this, just use default welcome-text
		} catch (IOException ioe) {
			// Ignore this, just use default welcome-text
		}

		String custtxt = holder.toString();

		// With no file the source is empty, both lookups return null, and the built-in texts
		// remain.
		String custsub = extractCustomText(custtxt, "SUBTITLE");
		String custmain = extractCustomText(custtxt, "MAINTEXT");
		
		if(custsub != null) {
			subTitle = custsub;
		}
		if(custmain != null) {
			text = custmain;
		}
	}

	/** Extracts the text between the KEY tags */
	private String extractCustomText(String src, String key) {
		if (src != null && key != null) {
			// Example: "%SUBTITLE%Hello%NL%World#SUBTITLE#" has start 0; skipping key length plus
			// 2 (10 characters) yields "Hello%NL%World", whose %NL% then becomes the platform line
			// separator.
			int start = src.indexOf("%" + key + "%");
			int end = src.indexOf("#" + key + "#");
			
			// The first occurrence of each marker is used, and the start marker must come before
			// the end marker; otherwise null is returned.
			if(start > -1 && end > -1 && start < end) {
				String rc = src.substring(start + key.length() + 2, end);
				rc = rc.replaceAll("%NL%",System.getProperty("line.separator"));
				return rc;
			}
		}
		
		return null;
	}
}
