// Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (Firebase Dynamic Links):
// a holds the link data, whose a is the deep link.
package com.google.firebase.dynamiclinks;

public class PendingDynamicLinkData {
    public LinkData a;

    public static class LinkData {
        public String a;
    }
}
