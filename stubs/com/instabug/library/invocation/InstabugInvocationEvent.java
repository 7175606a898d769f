// Stand-in for com.instabug.library.invocation.InstabugInvocationEvent (Instabug).
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    SHAKE
}
