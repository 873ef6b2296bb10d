/*
 * Shows a ProcessFeedbackPanel driven by three process statuses, two of which are advanced by
 * background threads. Each thread raises its status's progress by 10 per tick and hands the whole
 * MultiFeedback to the panel after every step. It then sets a final message and status and reports
 * once more. The panel's listener prints to standard output when an error is reported or all
 * processes finish.
 */
package no.dravivio.client.appl.test;

import java.awt.Color;

import no.dravivio.client.gui.feedback.FeedbackStateAdapter;
import no.dravivio.client.gui.feedback.ProcessFeedbackPanel;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.val.MultiFeedback;
import no.dravivio.common.val.ProcessStatus;
import no.dravivio.mgt.MOID;

/**
 * This is a test for the processfeedback classes
 */
public class FeedbackTest extends CommonWindow {

  public void initUI() {
    initUI(FeedbackTestAppContext.ACTIONS);

    String resRoot = "../res/";
    String datastoreRoot = "../datastore/";
    String configRoot = resRoot + "config/";

    MOID ne1 = MgtUtil.getInstance().getMOIDWithIP("192.168.0.29");
    MOID ne2 = MgtUtil.getInstance().getMOIDWithIP("192.168.0.34");
    MOID ne3 = MgtUtil.getInstance().getMOIDWithIP("192.168.0.47");

    getContentPane().setBackground(Color.WHITE);

    final ProcessFeedbackPanel pf = new ProcessFeedbackPanel();
    pf.addStateListener(new FeedbackStateAdapter() {
      public void errorOccurred(ProcessStatus[] failed) {
        System.out.println("ERROR in " + failed.length + " process(es)");
      }
      public void allProcessesFinished() {
        System.out.println("All finished");
      }
    });

    // All three statuses go into this one feedback object, so every panel update carries all of
    // them.
    final MultiFeedback mfb = new MultiFeedback();

    final ProcessStatus s1 = new ProcessStatus(ne1);
    s1.setMsg("Setting all your base = belong to us.");
    s1.setStatus(1);
    s1.setProgress(0);
    mfb.addStatus(s1);

    final ProcessStatus s2 = new ProcessStatus(ne2);
    s2.setMsg("Stripping off every Zig.");
    s2.setStatus(1);
    mfb.addStatus(s2);

    final ProcessStatus s3 = new ProcessStatus(ne3);
    mfb.addStatus(s3);

    new Thread(new Runnable() {
      public void run() {
        // Progress starts at 0 and climbs 10, 20, up to 100, one step per 800 ms: ten updates,
        // about eight seconds, before the final report.
        while(s1.getProgress() < 100) {
          try {
            Thread.sleep(800);
          } catch(Exception e) {
            e.printStackTrace();
          }
          s1.setProgress(s1.getProgress() + 10);
          pf.feedback(mfb);
        }
        s1.setMsg("Something error happens");
        s1.setStatus(3);
        // Set before the last feedback call, so the panel gets message, status and error
        // description together.
        s1.setErrorDescription("An error occured. Try turning your chair 10 degrees left and retry the operation.");
        pf.feedback(mfb);
      }
    }).start();

    new Thread(new Runnable() {
      public void run() {
        // Ticks once per second; s2's progress is never set first, so it starts from the value a
        // new ProcessStatus holds.
        while(s2.getProgress() < 100) {
          try {
            Thread.sleep(1000);
          } catch(Exception e) {
            e.printStackTrace();
          }
          s2.setProgress(s2.getProgress() + 10);
          pf.feedback(mfb);
        }
        s2.setMsg("Finished");
        s2.setStatus(2);
        pf.feedback(mfb);
      }
    }).start();

    // Set without a feedback call of its own; it reaches the panel with the workers' next update.
    s3.setStatus(2);

    pf.setDetailHeight(222);
    getContentPane().add(pf);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  public void setConfig(Env aEnv) {
  }

  public Env getConfig() {
    return new Env();
  }
}
