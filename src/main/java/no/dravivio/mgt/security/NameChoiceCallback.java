package no.dravivio.mgt.security;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Asks the caller of a login for a name, such as the "server" or the "user id"; the prompt tells
 * which.
 */
public class NameChoiceCallback implements Callback, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The prompt has no setter, so it stays as constructed; the name stays null until setName is
     * called.
     */
    private String prompt;

    private String name;

    public NameChoiceCallback(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    /** @return the name given, or null when none was */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
