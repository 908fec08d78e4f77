package io.intercom.android.sdk.identity;

/** Stand-in for the Intercom SDK's user registration (not served): the identified user's email. */
public class Registration {

    public String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }
}
