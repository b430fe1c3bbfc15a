package com.zerog.ia.installer.util.mrj;

/**
 * A failure of the Mac OS file services.
 */
public class MRJUtilsHelperException extends Exception {
}
