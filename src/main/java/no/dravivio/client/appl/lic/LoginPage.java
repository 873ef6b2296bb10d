package no.dravivio.client.appl.lic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.as.ServiceLocator;
import no.dravivio.common.lm.ILM;
import no.dravivio.mgt.security.NameChoiceCallback;

/**
 * Wizard page to select server for license installation.
 */
public class LoginPage extends WizardPage {

    static {
        // Make sure default path to JAAS configuration file is set
        final String loginConfigKey = "java.security.auth.login.config";
        // The JAAS config path is only defaulted when the property is unset or empty, so a path
        // given on the command line always wins; the relative default resolves against the working
        // directory.
        String loc = System.getProperty(loginConfigKey);
        if (null == loc || loc.length() == 0) {
            String defaultLoc = "../res/config/login.config";
            System.setProperty(loginConfigKey, defaultLoc);
        }
    }
    private JRadioButton localButton = new JRadioButton("Local");
    private JRadioButton remoteButton = new JRadioButton("Remote");
    private JLabel loginInfo = new JLabel();
    private JProgressBar progressBar = new JProgressBar();
    private boolean isLoggedIn = false;
    private LoginContext lc = null;
    private LoginPanel loginPanel = null;
    private ILM remoteLm = null;
    private ILM localLm = null;

    /**
     * Creates a new LoginPage with the default title and description.
     */
    public LoginPage() {
        super("Destination", "Select server where the license will be installed." +
                " Select Remote if you want to connect to a server that is currently running.");
        setUp();
    }

    /**
     * Creates a new LoginPage with the specified title and description.
     */
    public LoginPage(String title, String description) {
        super(title, description);
        setUp();
    }

    private void setUp() {
        setLayout(new GridBagLayout());

        add(localButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(remoteButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        localButton.addActionListener(localAction);
        localButton.setSelected(true);
        remoteButton.addActionListener(remoteAction);
        remoteButton.setSelected(false);

        loginPanel = new LoginPanel();
        loginPanel.setEnabled(false);
        loginPanel.addLoginListener(loginListener);
        add(loginPanel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        Dimension dimension = new Dimension(200, 18);
        loginInfo.setPreferredSize(dimension);   // So the panel stays in same size when text is added.
        add(loginInfo,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        progressBar.setBorderPainted(false);
        progressBar.setMaximum(100);
        add(progressBar,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Handles local radio button being pressed.
     */
    private void localSelected() {
        localButton.setSelected(true);
        remoteButton.setSelected(false);
        // Refreshed after the selection change, because isNextEnabled reads the local button.
        getNextButton().setEnabled(isNextEnabled());

        // Disabling the panel also disables its login button whatever the fields contain.
        loginPanel.setEnabled(false);
    }

    /**
     * Handles remote radio button being pressed
     */
    private void remoteSelected() {
        remoteButton.setSelected(true);
        localButton.setSelected(false);
        // Enabling the panel re-checks its fields, so Login becomes clickable only when user and
        // server are filled in.
        loginPanel.setEnabled(true);
        getNextButton().setEnabled(isNextEnabled());
    }

    /**
     * Formally logs out previous logged in user.
     */
    public void logOff() {
        if (lc != null) {
            try {
                lc.logout();
            } catch (LoginException e) {
            }
        }
    }

    /**
     * Starts the login process on the event thread; the login itself runs in its own thread.
     */
    private void login() {
            // Next stays disabled while the login runs, so the user cannot leave the page with a
            // half-finished login.
            getNextButton().setEnabled(false);
            progressBar.setBorderPainted(true);
            progressBar.setValue(10);
            loginInfo.setText("");
            loginInfo.setForeground(Color.BLACK);
            // The login runs off the event thread so the network round trip does not block it;
            // its result is shown on the event thread.
            new Thread("Logon thread") {
                public void run() {
                    ILM lm = null;
                    LoginException fail = null;
                    try {
                        // Any earlier session is logged out before a new context replaces it.
                        logOff();
                        // The name must match an entry in the JAAS configuration; the handler
                        // below supplies server, user and password from the panel.
                        lc = new LoginContext("NMClient", cbh);
                        lc.login();
                        // Login is successful so locate the license manager
                        lm = (ILM)ServiceLocator.getInstance().lookup("LicenseManager", false);
                    } catch (LoginException e) {
                        fail = e;
                    }
                    final ILM found = lm;
                    final LoginException failure = fail;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            loggedIn(found, failure);
                        }
                    });
                }
            }.start();
    }

    /**
     * Shows the result of a login on the event thread.
     */
    private void loggedIn(ILM lm, LoginException failure) {
        if (failure == null) {
            remoteLm = lm;
            if (remoteLm != null) {
                progressBar.setValue(100);
                loginInfo.setText("Logged on to " + loginPanel.getServer());
            } else {
                DesktopWindow.getDesktopWindow(this).showErrorDialog("Could not find License Manager");
            }

            // Being logged in requires both a JAAS login and a found license manager; a login that
            // finds no manager leaves Next disabled on the remote path.
            isLoggedIn = remoteLm != null;
            getNextButton().setEnabled(isNextEnabled());
            progressBar.setBorderPainted(false);
            progressBar.setValue(0);
        } else {
            DesktopWindow.getDesktopWindow(this).showErrorDialog(failure.getMessage());
            loginInfo.setForeground(Color.RED);
            progressBar.setBorderPainted(false);
            progressBar.setValue(0);
            isLoggedIn = false;
            getNextButton().setEnabled(isNextEnabled());
        }
    }

    /** Handles actions on the local radio button. */
    ActionListener localAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                localSelected();
            }
        };

    /** Handles actions on the remote radio button. */
    ActionListener remoteAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                remoteSelected();
            }
        };

    /**
     * This method is reimplemented to include a check for series of selected radio buttons.
     *
     * @return true if local radio button is selected or a succesful remote login has been performed, false otherwise.
     * @see no.dravivio.client.gui.wizard.WizardPage#isNextEnabled()
     */
    @Override
    public boolean isNextEnabled() {
        // Local needs no login, so Next is always allowed for it; remote needs a completed login.
        return localButton.isSelected() || isLoggedIn;
    }

    /** Listen for logins. */
    private LoginListener loginListener = new LoginListener() {

            @Override
            public void loggedIn(boolean loggedIn) {
                login();
            }
        };

    /** Handles the callbacks for login. */
    private CallbackHandler cbh = new CallbackHandler() {

            @Override
            public void handle(Callback[] callbacks)
                    throws IOException, UnsupportedCallbackException {
                for (int i = 0; i < callbacks.length; i++) {
                    if (callbacks[i] instanceof TextOutputCallback) {
                        TextOutputCallback toc = (TextOutputCallback)callbacks[i];
                    } else if (callbacks[i] instanceof NameChoiceCallback) {
                        NameChoiceCallback ncc = (NameChoiceCallback)callbacks[i];
                        // Prompts other than "server" and "user id" are left unanswered, so the
                        // login module gets no name for them.
                        if (ncc.getPrompt().equals("server")) {
                            String host = loginPanel.getServer();
                            ncc.setName(host);
                        } else if (ncc.getPrompt().equals("user id")) {
                            String name = loginPanel.getUser();
                            ncc.setName(name);
                        }
                    } else if (callbacks[i] instanceof PasswordCallback) {
                        PasswordCallback pwc = (PasswordCallback)callbacks[i];
                        // The array comes from the password field and is passed on as is.
                        char[] passwd = loginPanel.getPasswd();
                        pwc.setPassword(passwd);
                    }
                }
            }
        };

    /**
     * Updates license manager in wizard when the page is no longer visible.
     * @see no.dravivio.client.gui.wizard.WizardPage#pageWillBecomeInvisible(int)
     */
    @Override
    protected void pageWillBecomeInvisible(int step) {
        super.pageWillBecomeInvisible(step);
        LicenseWizard wizard = (LicenseWizard)getWizard();
        // The license manager chosen follows the selected button, not the login state, so a remote
        // selection without login passes a null manager. The local manager is the
        // "LicenseManager" service of this process.
        if (remoteButton.isSelected()) {
            wizard.setCurrentLm(remoteLm);
        } else if (localButton.isSelected()) {
            if (localLm == null) {
                localLm = (ILM)ServiceLocator.getInstance().lookup("LicenseManager", false);
            }
            wizard.setCurrentLm(localLm);
        }
    }
}
