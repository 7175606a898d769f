// Stand-in for com.instabug.library.Instabug (Instabug bug reporting). There is no Instabug
// service here: it is set up and shown as a no-op.
package com.instabug.library;

import android.app.Application;

import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;

public class Instabug {
    public static void setWelcomeMessageState(WelcomeMessage.State state) {
    }

    public static void setUserAttribute(String key, String value) {
    }

    public static void show() {
    }

    public static class Builder {
        public Builder(Application application, String token) {
        }

        public Builder setInvocationEvents(InstabugInvocationEvent... events) {
            return this;
        }

        public Instabug build() {
            return new Instabug();
        }
    }
}
