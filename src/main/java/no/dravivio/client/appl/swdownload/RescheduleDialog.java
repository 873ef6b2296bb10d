/*
 * Dialog for changing the download time, activation time and NR commit delay of an existing
 * download data set. initUI adds a row only for each of DownloadTime, ActivationTime and
 * NrCommitTime that is already present in the set. apply writes the choices back into that same
 * map before passing it to the callback. Relative time choices are measured from the network
 * element's clock as reported by the SWDownloadMBean.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.ICallback;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.MOID;

public class RescheduleDialog extends DialogWindow
	{
		/**
		 * Replaced in initUI by a populated combo, or set to null when the matching key is absent;
		 * apply uses null to skip that field.
		 */
		private RestartCombo downloadCombo = new RestartCombo();
		private RestartCombo activationCombo = new RestartCombo();
		private JComboBox commitCombo;
		private ICallback callback;
		private DownloadDataSet dds;
		private ImageIcon icon = ResourceService.getInstance().getImage("48x48/Calendar.gif");
		private SWDownloadMBean swdl;

		public static final String[] DL_NAMES = 
		{
			"No change",
			"Immediate",
			"15 minutes later",
			"1 hour later",
			"12:00 at night",
			"Select date/time..."
		};
		/**
		 * Paired by position with DL_NAMES and handed to RestartCombo, which interprets the codes.
		 */
		public static final String[] DL_TYPES = 
		{
			"1",
			"0",
			"15",
			"60",
			"24:00",
			"SELECT",
			"CUSTOM"
		};
		public static final String[] COMMIT_NAMES = 
		{
			"No change",
			"Manual",
			"1 minute",
			"15 minutes",
			"1 hour",
			"6 hours",
			"12 hours",
			"24 hours"
		};
		/**
		 * Commit delays in minutes, parallel to COMMIT_NAMES; for example, "6 hours" at index 5
		 * stores 60*6 = 360, and "Manual" stores -1. The index 0 value is never stored, because
		 * apply removes the key instead.
		 */
		public static final int[] COMMIT_VALUES = 
		{
			0,
			-1,
			1,
			15,
			60,
			60*6,
			60*12,
			60*24
		};
		
		/**
		 * Keeps the MBean from the parent so that time resolution can query the element's clock.
		 */
		public RescheduleDialog(DownloadDataSet dds, SoftwareDownload parent, ICallback cb)
		{
			super("Reschedule", parent, true);
			this.dds = dds;
			this.callback = cb;
			swdl = parent.getSWDownloadMBean();
		}

		public void initUI()
		{
			this.setIcon(icon);
			DownloadModuleId module = (DownloadModuleId) dds.get("DownloadModuleId");
			MOID neMoid = module.getNe();
			GUIMOID guiMoid = GUIMOID.getInstance(neMoid);
			this.setText("Adjust date/time and press ok to perform a\n"+
									 "rechedule on '"+guiMoid.getLabel()+"'");
			this.setButtons(2);			
			this.setModified(true);
			this.setLayout(new GridBagLayout());
			
			// Row counter, so the rows that are present stack without gaps and the filler lands
			// after the last one.
			int y = 0;
			if (dds.containsKey("DownloadTime"))
			{
				downloadCombo = new RestartCombo(DL_NAMES,DL_TYPES);
				this.add(new JLabel("Download Time:"),
							new GridBagConstraints(0,y, 1, 1, 1.0, 0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
				this.add(downloadCombo,
									new GridBagConstraints(1,y, 1, 1, 1.0, 0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
				y++;
			}
			else
				downloadCombo = null;
				
			if (dds.containsKey("ActivationTime"))
			{
				activationCombo = new RestartCombo(DL_NAMES,DL_TYPES);
				this.add(new JLabel("Activation Time:"),
								new GridBagConstraints(0,y, 1, 1, 1.0, 0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
				this.add(activationCombo,
									new GridBagConstraints(1,y, 1, 1, 1.0, 0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
				y++;
			}
			else
				activationCombo = null;

			if (dds.containsKey("NrCommitTime"))
			{
				commitCombo = new JComboBox(COMMIT_NAMES);
				this.add(new JLabel("Commit After:"),
								new GridBagConstraints(0,y, 1, 1, 1.0, 0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
				this.add(commitCombo,
									new GridBagConstraints(1,y, 1, 1, 1.0, 0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
				y++;
			}
			else
				commitCombo = null;
				
			//	Filler
			this.add(new JPanel(),
						new GridBagConstraints(0,y, 2, 1, 0.0, 0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		}
	
	
	
		/**
		 * Choosing the first entry, No change, removes the key from the data set rather than
		 * keeping its value. The callback receives the same mutated map before the base class
		 * apply result is returned.
		 */
		@Override
		public boolean apply()
		{
			if (downloadCombo != null)
			{
				if (downloadCombo.getSelectedIndex() == 0)
					dds.remove("DownloadTime");
				else
					dds.put("DownloadTime", resolveTimeSetting(downloadCombo));
			}
			if (activationCombo != null)
			{
				if (activationCombo.getSelectedIndex() == 0)
					dds.remove("ActivationTime");
				else			
					dds.put("ActivationTime", resolveTimeSetting(activationCombo));
			}
			if (commitCombo != null)
			{
				if (commitCombo.getSelectedIndex() == 0)
					dds.remove("NrCommitTime");
				else
				{
					dds.put("NrCommitTime", new Integer(COMMIT_VALUES[commitCombo.getSelectedIndex()]));
				}
			}
				
			if (callback != null)
				callback.call(dds);

			return super.apply();
		}
		
		private Date resolveTimeSetting(RestartCombo timecombo)
		{
			Date restartTime = null;
			DownloadModuleId module = (DownloadModuleId) dds.get("DownloadModuleId");
			long relativeTime = timecombo.getRelativeRestartTime();
			
			// -1 means an absolute date and time chosen in the combo.
			if (relativeTime == -1)
			{
				restartTime = timecombo.getRestartTime();
			}
			else if (relativeTime == -10)
			{
			//	Move to 24:00 of "today"
				Date neTime = swdl.getNeTime(module.getNe());
				// Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over into the next day, so
				// an NE time of 14:37:12 gives 00:00:01 on the following day. Milliseconds are
				// kept from the NE time, and the day boundary is taken in the client's default
				// time zone.
				Calendar cal = Calendar.getInstance();
				cal.setTime(neTime);
				cal.set(Calendar.HOUR_OF_DAY, 24);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 1);
				restartTime = cal.getTime();
			}
			else
			{
				Date neTime = swdl.getNeTime(module.getNe());
				// Any other value is an offset in milliseconds added to the NE time; for example,
				// 900000 gives a time 15 minutes after the element's current time.
				restartTime = new Date(neTime.getTime() + relativeTime);
			}
			if (restartTime == null)
				restartTime = timecombo.getRestartTime();//	The fall back if everything else fail
			return restartTime;
		}
	}
