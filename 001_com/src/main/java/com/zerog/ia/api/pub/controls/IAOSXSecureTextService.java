/*
 * A thin front for the secure text-input service that ComponentFactory supplies. It reports
 * whether the service is supported and shows a text prompt, returning the string the service hands
 * back. An IOException from the service is logged and turned into a null return, so a caller must
 * treat null as no input.
 */
package com.zerog.ia.api.pub.controls;

import com.zerog.ui.gui.swing.OSXSecureTextInputServices;

import java.io.IOException;

import unnamed.ComponentFactory;
import unnamed.DebugLog;

public class IAOSXSecureTextService {
    private OSXSecureTextInputServices osxSecureServices = null;

    public IAOSXSecureTextService() {
        this.osxSecureServices = this.createOSXSecureService();
    }

    private OSXSecureTextInputServices createOSXSecureService() {
        return ComponentFactory.createOSXSecureTextInputServices();
    }

    public boolean isSecureTextServicesSupported() {
        return this.osxSecureServices.isSecureTextServicesSupported();
    }

    /**
     * Behaves like the six-argument form with showTyping passed as false.
     */
    public String showSecureTextFieldAndGetInput(String masterString, String subString, String defaultValue, String headline, String systemStatus) {
        String input = null;
        try {
            input = this.osxSecureServices.showTextFieldAndGetInput(masterString, subString, defaultValue, headline, systemStatus, false);
        } catch (IOException ex) {
            DebugLog.log("Secure text services exception: " + ex.getMessage());
        }
        return input;
    }

    public String showSecureTextFieldAndGetInput(String masterString, String subString, String defaultValue, String headline, String systemStatus, boolean showTyping) {
        String input = null;
        try {
            input = this.osxSecureServices.showTextFieldAndGetInput(masterString, subString, defaultValue, headline, systemStatus, showTyping);
        } catch (IOException ex) {
            DebugLog.log("Secure text services exception: " + ex.getMessage());
        }
        return input;
    }
}
