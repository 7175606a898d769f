// Stand-in for com.instabug.library.ui.onboarding.WelcomeMessage (Instabug).
package com.instabug.library.ui.onboarding;

public class WelcomeMessage {
    public enum State {
        DISABLED
    }
}
