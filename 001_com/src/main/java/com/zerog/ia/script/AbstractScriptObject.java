package com.zerog.ia.script;

/**
 * Base of the objects that a project stores and exposes to scripting as beans.
 */
public abstract class AbstractScriptObject {
}
