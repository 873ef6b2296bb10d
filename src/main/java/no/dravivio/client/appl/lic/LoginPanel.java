package no.dravivio.client.appl.lic;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Panel to get login information from user.
 *
 */
public class LoginPanel extends JPanel {

    private static final int COLUMNS = 25;   // Number of columns in input field.
    private JLabel userLabel = new JLabel("User");
    private JTextField userInput = new JTextField();
    private JLabel passwdLabel = new JLabel("Password");
    private JPasswordField passwdInput = new JPasswordField();
    private JLabel serverLabel = new JLabel("Server");
    private JTextField serverInput = new JTextField();
    private JButton loginButton = new JButton("Login");
    /**
     * Listener stored as both key and value, so adding the same listener twice keeps a single
     * entry and notifies it once.
     */
    private Map loginListener = new HashMap();

    /**
     * Creates a new instance of LoginPanel
     */
    public LoginPanel() {
        setUp();
    }

    /**
     * Adds a login listener. This listener will be informed when the login button has been
     * pressed.
     *
     * @param listener
     *            the listener to add.
     */
    public void addLoginListener(LoginListener listener) {
        loginListener.put(listener, listener);
    }

    /**
     * Removes a login listener.
     *
     * @param listener
     *            the listener to remove.
     */
    public void removeLoginListener(LoginListener listener) {
        loginListener.remove(listener);
    }

    /**
     * Post an event about that the login button has been pushed.
     */
    private void loggedIn() {
        // Notification order follows the hash map and is not the order of registration.
        Iterator iter = loginListener.values().iterator();
        while (iter.hasNext()) {
            LoginListener element = (LoginListener)iter.next();
            element.loggedIn(true);
        }
    }

    /**
     * Sets up the user interface for the panel.
     */
    private void setUp() {
        setLayout(new GridBagLayout());
        setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 7, 5, 7)));
        // Add input fields for user/password/server
        setUpInputField();
        loginButton.addActionListener(loginAction);
        add(loginButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                5, 0, 0, 0), 0, 0));

    }

    /**
     * Sets up component for user/password/server input.
     */
    private void setUpInputField() {
        userInput.setColumns(COLUMNS);
        // Pins the minimum size to the 25-column preferred width so the grid does not shrink the
        // fields to nothing.
        userInput.setMinimumSize(userInput.getPreferredSize());
        userInput.setForeground(Color.BLUE);
        userInput.addKeyListener(inputListener);
        add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                0, 5, 0), 0, 0));
        add(userInput, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0));

        passwdInput.setColumns(COLUMNS);
        passwdInput.setMinimumSize(passwdInput.getPreferredSize());
        passwdInput.setForeground(Color.BLUE);
        passwdInput.addKeyListener(inputListener);
        add(passwdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                0, 5, 0), 0, 0));
        add(passwdInput, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));

        serverInput.setColumns(COLUMNS);
        serverInput.setMinimumSize(serverInput.getPreferredSize());
        serverInput.setForeground(Color.BLUE);
        serverInput.addKeyListener(inputListener);
        add(serverLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                0, 5, 0), 0, 0));
        add(serverInput, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 0), 0, 0));
    }

    /**
     * Handles the enabling of the visible components of the panel.
     *
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enable) {
        userLabel.setEnabled(enable);
        userInput.setEnabled(enable);
        passwdLabel.setEnabled(enable);
        passwdInput.setEnabled(enable);
        serverLabel.setEnabled(enable);
        serverInput.setEnabled(enable);

        // A disabled panel always disables Login; enabling derives its state from the field
        // contents instead of simply turning it on.
        if (!enable) {
            loginButton.setEnabled(false);
        } else {
            checkLoginEnable();
        }
    }

    /**
     * Handles when the login button should be enabled. Has to be done when text fields are enabled and toggled.
     */
    private void checkLoginEnable() {
        // Password may be empty; only user and server are required to enable Login.
        boolean e = userInput.getText().length() > 0
                && serverInput.getText().length() > 0;
        loginButton.setEnabled(e);
    }

    /**
     * Handles the color for the input components i.e connect colors to the components.
     */
    private void setInputColor(Color c) {
        userInput.setForeground(c);
        passwdInput.setForeground(c);
        serverInput.setForeground(c);
    }


    /** Listener to handle pressing of the keyboard */
    KeyListener inputListener = new KeyListener() {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Escape only resets colors to black and does not re-check the Login button.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                setInputColor(Color.BLACK);
            } else {
                // The cast holds because the listener is attached only to the three input fields,
                // and the password field is a text field subclass.
                JTextField f = (JTextField)e.getSource();
                f.setForeground(Color.BLUE);
                // Checked on key release so the field text already includes the typed character.
                checkLoginEnable();
            }
        }

    };

    /** Listener to handle the pressing of the login button */
    ActionListener loginAction = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Disabled before notifying listeners so a second click cannot start a parallel login;
            // it comes back only through a later key release or re-enabling.
            loginButton.setEnabled(false);
            // Black marks fields as submitted; typing turns the edited field blue again.
            setInputColor(Color.BLACK);
            loggedIn();
        }

    };

    /**
     * Accessor for the password
     *
     * @return password
     */
    public char[] getPasswd() {
        return passwdInput.getPassword();
    }

    /**
     * Accessor for the server
     *
     * @return server
     */
    public String getServer() {
        return serverInput.getText();
    }

    /**
     * Accessor for the user
     *
     * @return user
     */
    public String getUser() {
        return userInput.getText();
    }
}
