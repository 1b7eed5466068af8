// Stand-in for Reprint's failure reasons (not served): here the only failure is the missing hardware.
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE
}
